/*
 * Declares the Dagger Android member injector for OngoingActivity, plus the nested factory type
 * that produces it.
 */
package app.injection.activities;

import com.tornevo.cytevia.passenger.ui.ongoing.OngoingActivity;
import dagger.android.AndroidInjector;

public interface OngoingActivityInjector extends AndroidInjector<OngoingActivity> {

  interface Factory extends AndroidInjector.Factory<OngoingActivity> {}
}
