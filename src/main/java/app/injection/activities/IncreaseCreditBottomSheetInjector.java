/*
 * Binds IncreaseCreditBottomSheet into Android member injection; the graph uses the nested Factory
 * when such a sheet needs injecting.
 */
package app.injection.activities;

import app.factory.state.IncreaseCreditBottomSheet;
import dagger.android.AndroidInjector;

/**
 * Member injector for IncreaseCreditBottomSheet; its Factory creates one per sheet.
 */
public interface IncreaseCreditBottomSheetInjector extends AndroidInjector<IncreaseCreditBottomSheet> {

  interface Factory extends AndroidInjector.Factory<IncreaseCreditBottomSheet> {}
}
