package app.injection.activities;

import app.factory.state.IncreaseCreditBottomSheet;
import dagger.android.AndroidInjector;

/**
 * Injects IncreaseCreditBottomSheet, despite the name; its Factory creates one per sheet.
 */
public interface ViewInjector extends AndroidInjector<IncreaseCreditBottomSheet> {

  interface Factory extends AndroidInjector.Factory<IncreaseCreditBottomSheet> {}
}
