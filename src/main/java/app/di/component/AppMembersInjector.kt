package app.di.component

import com.tornevo.cytevia.passenger.CyteviaApp

/**
 * Members injector typed on the application class; Marker declares no members.
 */
interface AppMembersInjector : q.b.a<CyteviaApp> {

    interface Marker
}
