/*
 * Binds PaymentTypeBottomSheet into Android member injection; the graph uses the nested Factory
 * when such a sheet needs injecting.
 */
package app.injection.activities;

import app.ride.factories.PaymentTypeBottomSheet;
import dagger.android.AndroidInjector;

/**
 * Member injector for PaymentTypeBottomSheet; its Factory creates one per sheet instance.
 */
public interface PaymentTypeBottomSheetInjector extends AndroidInjector<PaymentTypeBottomSheet> {

  interface Factory extends AndroidInjector.Factory<PaymentTypeBottomSheet> {}
}
