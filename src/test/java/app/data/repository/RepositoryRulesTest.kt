/*
 * Exercises the auth, ride and geo repositories end to end. JUnit builds a new instance per test,
 * so each test gets a fresh server, a Retrofit client with Gson aimed at its API URL, and
 * repositories built directly on that client's web services. Results come back as LiveData events,
 * so await drives the main looper until a final status arrives. Login must come before ride calls,
 * and each test uses its own phone number.
 */
package app.data.repository

import android.os.Looper
import androidx.lifecycle.LiveData
import app.data.common.Resource
import app.data.common.remote.AuthWebService
import app.data.common.remote.RideWebService
import app.data.common.remote.SearchWebService
import app.util.Event
import com.tornevo.cytevia.passenger.data.model.Address
import com.tornevo.cytevia.passenger.data.model.Coordinate
import com.tornevo.cytevia.passenger.data.model.RideRequest
import com.tornevo.cytevia.passenger.data.model.SearchResult
import com.tornevo.cytevia.passenger.util.exceptions.CyteviaExceptions
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import standin.server.StubServer

/** The repositories' rules, through the real classes and web services against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class RepositoryRulesTest {
    private val server = StubServer.start(0, 0)
    private val retrofit = Retrofit.Builder().baseUrl(server.apiUrl())
        .addConverterFactory(GsonConverterFactory.create()).build()
    private val auth = AuthRepository(retrofit.create(AuthWebService::class.java))

    @After
    fun tearDown() = server.stop()

    /**
     * Keeps the latest unhandled event content, and a null content leaves the previous value. The
     * LiveData must already hold a value: observeForever hands over the current value at once, and
     * last is dereferenced right after.
     */
    private fun <T> LiveData<Event<Resource<T>>>.await(): Resource<T> {
        var last: Resource<T>? = null
        observeForever { last = it.getContentIfNotHandled() ?: last }
        val deadline = System.currentTimeMillis() + 10_000
        // Polls for up to 10 s while the status is LOADING, idling the main looper so posted
        // results are delivered; after the deadline, whatever was last seen is returned.
        while (last!!.status == Resource.Status.LOADING && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return last!!
    }

    private fun logIn(phone: String) {
        auth.activateApi(phone).await()
        // The code is the one the server issued on activation, so activation has to run first.
        assertEquals(Resource.Status.SUCCESS, auth.loginApi(phone, server.codeFor(phone)).await().status)
    }

    @Test
    fun wrongCodeIsRefusedWithTheServersErrorAndStoresNoSession() {
        auth.activateApi("09120000001").await()

        val result = auth.loginApi("09120000001", "000000").await()

        assertEquals(Resource.Status.ERROR, result.status)
        // The error must be a CyteviaExceptions; the cast fails the test otherwise.
        val error = result.error as CyteviaExceptions
        assertEquals(401, error.getCode())
        assertEquals(619, error.getLocalErrorCode())
        assertNull(auth.getSessionToken())
    }

    @Test
    fun rightCodeStoresTheSession() {
        logIn("09120000002")

        assertEquals(server.passengerId("09120000002"), auth.getUserId())
        assertTrue(auth.getSessionToken()!!.startsWith("Bearer "))
    }

    @Test
    fun quotationGrowsWithDistanceAndCancelledRideIsNoLongerActive() {
        logIn("09120000003")
        val rides = RideRepository(retrofit.create(RideWebService::class.java))
        fun request(lat: Double, lng: Double) = RideRequest().apply {
            pickup = Address("Azadi Tower", Coordinate(35.6997, 51.3380))
            dropOff = Address("drop-off", Coordinate(lat, lng))
        }

        // The near drop-off lies closer to the shared pickup than the far one, so its payable
        // amount must be lower.
        val near = rides.callQuotationApi(request(35.7110, 51.4070)).await().data!!.payable
        val far = rides.callQuotationApi(request(35.8044, 51.4336)).await().data!!.payable
        assertTrue("$near < $far", near < far)

        val created = rides.createRideRequestApi(request(35.8044, 51.4336)).await().data!!
        assertEquals(Resource.Status.SUCCESS, rides.activeRideApi().await().status)
        assertEquals(Resource.Status.SUCCESS, rides.cancelRideApi(created.id).await().status)
        // The active-ride lookup must flip from success to error, and only the cancel runs in
        // between.
        assertEquals(Resource.Status.ERROR, rides.activeRideApi().await().status)
    }

    @Test
    fun lastSearchResultIsRestoredUnderItsKey() {
        val geo = GeoRepository(retrofit.create(SearchWebService::class.java))
        val results = arrayListOf(SearchResult("p1", "Azadi Square", Coordinate(35.69, 51.33)))

        // This needs no login, and lookup is by key, so another key gives null.
        geo.saveLastSearchResult("lastSearch", results)

        assertEquals(results, geo.restoreLastSearchResult("lastSearch"))
        assertNull(geo.restoreLastSearchResult("other"))
    }
}
