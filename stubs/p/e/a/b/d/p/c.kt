// Stand-in for the shrunk Play services GoogleApiClient (p.e.a.b.d.p.c) and its listener names b (ConnectionCallbacks) and c_2 (OnConnectionFailedListener).
package p.e.a.b.d.p

import com.google.android.gms.common.api.GoogleApiClient

class c internal constructor(
    connectionCallbacks: MutableList<GoogleApiClient.ConnectionCallbacks>
) : GoogleApiClient(connectionCallbacks) {

    typealias b = GoogleApiClient.ConnectionCallbacks
    typealias c_2 = GoogleApiClient.OnConnectionFailedListener
}
