/*
 * Injector interface for the application class, with an empty nested marker.
 */
package app.di.component

import com.tornevo.cytevia.passenger.CyteviaApp
import dagger.android.AndroidInjector

interface AppMembersInjector : AndroidInjector<CyteviaApp> {

    interface Marker
}
