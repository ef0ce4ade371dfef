package app.injection.activities;

import app.ride.factories.PaymentTypeBottomSheet;
import dagger.android.AndroidInjector;

/**
 * Injects PaymentTypeBottomSheet, despite the name; its Factory creates one per sheet instance.
 */
public interface ModelInjector extends AndroidInjector<PaymentTypeBottomSheet> {

  interface Factory extends AndroidInjector.Factory<PaymentTypeBottomSheet> {}
}
