/*
 * Declares the Dagger Android member injector for RatingActivity, with a nested factory type
 * producing it.
 */
package app.injection.activities;

import com.tornevo.cytevia.passenger.ui.rating.RatingActivity;
import dagger.android.AndroidInjector;

public interface RatingActivityInjector extends AndroidInjector<RatingActivity> {

  interface Factory extends AndroidInjector.Factory<RatingActivity> {}
}
