/*
 * Declares the Dagger Android member injector for WalletActivity, with a nested factory type
 * producing it.
 */
package app.injection.activities;

import com.tornevo.cytevia.passenger.ui.wallet.WalletActivity;
import dagger.android.AndroidInjector;

public interface WalletActivityInjector extends AndroidInjector<WalletActivity> {

  interface Factory extends AndroidInjector.Factory<WalletActivity> {}
}
