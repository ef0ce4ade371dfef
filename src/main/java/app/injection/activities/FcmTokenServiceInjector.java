/*
 * Declares the Dagger Android member injector for the FcmTokenService, plus the nested factory
 * type that produces it.
 */
package app.injection.activities;

import com.tornevo.cytevia.passenger.data.service.fcm.FcmTokenService;
import dagger.android.AndroidInjector;

public interface FcmTokenServiceInjector extends AndroidInjector<FcmTokenService> {

  interface Factory extends AndroidInjector.Factory<FcmTokenService> {}
}
