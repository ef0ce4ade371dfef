/*
 * Exercises MainActivity end to end against StandInServerRule's server: each test logs a distinct
 * phone in through the app's AuthRepository, simulates a GPS fix and opens the screen, then acts
 * through the views and checks both the UI and the server's records. logIn must run first:
 * openMain expects a saved session, and serverGet reads the token from the auth field that logIn
 * sets. chooseRoute is the shared path to a priced route, where the resolved address decides when
 * each pin may be tapped and the price row's visibility marks the quotation's arrival. Waits poll
 * with standIn.idleUntil rather than sleeping.
 */
package com.tornevo.cytevia.passenger.ui.main

import android.Manifest
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.RecyclerView
import app.data.common.Resource
import app.data.repository.AuthRepository
import app.di.binding.ApiModule
import app.di.component.RetrofitApiProvider
import app.util.Event
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLng
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.tornevo.cytevia.passenger.R
import com.tornevo.cytevia.passenger.StandInServerRule
import com.tornevo.cytevia.passenger.ui.authentication.login.LoginActivity
import com.tornevo.cytevia.passenger.ui.looking_for_driver.LookingForDriverActivity
import com.tornevo.cytevia.passenger.ui.webview.GenericWebViewActivity
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import retrofit2.Retrofit

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule
    val standIn = StandInServerRule()

    /**
     * The server resolves these points to addresses beginning "Azadi Tower" and "Milad Tower";
     * chooseRoute waits on exactly those prefixes, so moving a point means changing those waits
     * too.
     */
    private val azadi = LatLng(35.6997, 51.3380)
    private val milad = LatLng(35.7448, 51.3753)
    /**
     * Set by logIn; serverGet and the logout test read it, so they throw an uninitialized-property
     * error if logIn was not called first.
     */
    private lateinit var auth: AuthRepository

    /** Logs in through the server's auth endpoints with the app's AuthRepository, which saves the session. */
    private fun logIn(phone: String) {
        val api = ApiModule()
        // Built from ApiModule directly rather than taken from the app component, with a fresh
        // OkHttpClient behind its Retrofit.
        auth = api.createAuthRepository(api.createAuthWebService(RetrofitApiProvider { OkHttpClient() }.get() as Retrofit))
        // Each call blocks until its LiveData reports SUCCESS, so login starts only after
        // activation has finished.
        auth.activateApi(phone).await()
        auth.loginApi(phone, standIn.server.codeFor(phone)).await()
    }

    private fun <T> LiveData<Event<Resource<T>>>.await() {
        var done = false
        // getContentIfNotHandled yields each event's content once, so "done ||" keeps a true once
        // it has been seen; LOADING or ERROR events leave done false, and only a successful call
        // ends the wait.
        observeForever { done = done || it.getContentIfNotHandled()?.status == Resource.Status.SUCCESS }
        standIn.idleUntil { done }
    }

    /** MainActivity as the launcher opens it, with the device's location at [here]. */
    private fun openMain(here: LatLng): MainActivity {
        val app = RuntimeEnvironment.getApplication()
        // The permission is granted and the fix is simulated before the activity is built, so both
        // are in place during setup; the fix is stamped with the current time.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val location = Location(LocationManager.GPS_PROVIDER).apply {
            latitude = here.latitude
            longitude = here.longitude
            time = System.currentTimeMillis()
        }
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(location)
        return Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup().get()
    }

    private fun MainActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Picks the pickup at the device's location and the drop-off by moving the map there; returns the price shown. */
    private fun MainActivity.chooseRoute(dropOff: LatLng): String {
        // Waits for the pickup address resolved from the simulated fix before tapping the pickup
        // pin, then moves the camera to dropOff at zoom 17 and taps the drop-off pin only once
        // that point's address shows.
        standIn.idleUntil { text(R.id.searchResultTv).startsWith("Azadi Tower") }
        findViewById<View>(R.id.pickupPinIv).performClick()
        mainMapFragment.googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(dropOff, 17f))
        standIn.idleUntil { text(R.id.searchResultTv).startsWith("Milad Tower") }
        findViewById<View>(R.id.dropoffPinIv).performClick()
        // The price row turning VISIBLE is the signal that the server's quotation has been
        // applied; its text is returned as shown, already formatted.
        standIn.idleUntil { findViewById<View>(R.id.ridePriceWithoutDiscountLin).visibility == View.VISIBLE }
        return text(R.id.ridePriceWithoutDiscountTv)
    }

    /** The server's answer to a GET of [path], asked directly with the saved session. */
    private fun serverGet(path: String): JsonObject {
        // Sends the stored session token as the raw Authorization header value, with no scheme
        // prefix.
        val request = Request.Builder().url(standIn.server.apiUrl() + path).header("Authorization", auth.getSessionToken()).build()
        // use closes the response; the body is parsed as a JSON object, so a reply that is not an
        // object throws here.
        OkHttpClient().newCall(request).execute().use { return JsonParser.parseString(it.body()!!.string()).asJsonObject }
    }

    /**
     * Asks the server for the NORMAL-category quote between two points and returns its payable
     * amount, the expected value both for the price shown and for the requested ride.
     */
    private fun quotation(from: LatLng, to: LatLng): Long = serverGet("rides/quotation?origin=${from.latitude},${from.longitude}" +
        "&destination=${to.latitude},${to.longitude}&category=NORMAL")["payable"].asLong

    /**
     * Collects the text of every TextView under a view, depth first, so a message can be found
     * wherever the layout places it.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun theRouteChosenOnTheMapIsPricedByTheServerAndRequested() {
        logIn("09120000081")
        val driver = LatLng(35.7005, 51.3390)
        standIn.server.moveDriver("D1", driver.latitude, driver.longitude)
        val activity = openMain(azadi)
        val map = activity.mainMapFragment.googleMap
        // Driver D1 is placed beside the pickup before the screen opens; its marker is matched by
        // exact LatLng equality once the app has drawn nearby drivers.
        standIn.idleUntil { map.markers.any { it.position == driver } }
        assertTrue(map.markers.any { it.position == driver })

        val price = activity.chooseRoute(milad)

        // The shown price must equal the server's payable passed through the thousands_separator
        // string resource.
        assertEquals(activity.getString(R.string.thousands_separator, quotation(azadi, milad)), price)
        activity.findViewById<View>(R.id.requestLookingForDriverBtn).performClick()
        assertEquals(LookingForDriverActivity::class.java.name, standIn.nextStartedActivity()?.component?.className)
        // single() also asserts that the click created exactly one ride.
        val ride = standIn.server.rides().single()
        assertEquals("REQUESTED", ride["status"].asString)
        assertEquals(quotation(azadi, milad), ride.getAsJsonObject("pricingInfo")["payable"].asLong)
    }

    @Test
    fun anUnknownCouponShowsTheServersErrorAndLeavesThePrice() {
        logIn("09120000082")
        val activity = openMain(azadi)
        val price = activity.chooseRoute(milad)

        // The coupon sheet is a Dialog, so it is reached through ShadowDialog's latest dialog
        // rather than the activity's view tree.
        activity.findViewById<View>(R.id.couponLin).performClick()
        val sheet = ShadowDialog.getLatestDialog()
        sheet.findViewById<EditText>(R.id.couponEt).setText("NOSUCHCOUPON")
        sheet.findViewById<View>(R.id.confirmCouponBtn).performClick()

        val error = activity.getString(R.string.ENTITY_NOT_VALID)
        val priceShown = activity.findViewById<View>(R.id.ridePriceWithoutDiscountLin)
        // Both conditions are awaited together: the server's error text appears somewhere on
        // screen, and the price row is visible when the wait ends; the price text must then be
        // unchanged.
        standIn.idleUntil { error in texts(activity.window.decorView) && priceShown.visibility == View.VISIBLE }
        assertTrue(error in texts(activity.window.decorView))
        assertEquals(View.VISIBLE, priceShown.visibility)
        assertEquals(price, activity.text(R.id.ridePriceWithoutDiscountTv))
    }

    @Test
    fun aSharedLocationBecomesTheDropOffEvenWhenTheMapMovesBeforeItsAddressArrives() {
        logIn("09120000094")
        val activity = openMain(azadi)
        // As the map's ready callback hands on a shared location; the map moves before its address arrives.
        activity.intent.putExtra("geolocation", "geo:35.7448,51.3753?z=16")
        activity.handleInputIntents()
        activity.onCameraMoveStarted(1)

        standIn.idleUntil { activity.rideRequest.dropOff != null }
        assertTrue(activity.rideRequest.dropOff!!.address.startsWith("Milad Tower"))
        assertEquals(milad.latitude, activity.rideRequest.dropOff!!.coordinate!!.latitude, 1e-9)
        assertEquals(milad.longitude, activity.geolocationCoordinate!!.longitude, 1e-9)
    }

    @Test
    fun theSideMenuShowsTheNameAndLogoutClearsTheSessionAndOpensLogin() {
        logIn("09120000091")
        // Gives the server a completed profile whose name the side menu is expected to show.
        standIn.completeProfile("09120000091")
        val activity = openMain(azadi)
        standIn.idleUntil { activity.text(R.id.userNameTv) == "Sara Karimi" }

        activity.findViewById<View>(R.id.logoutLinSideMenu).performClick()
        // Logout goes through a confirmation dialog; afterwards the stored session token must be
        // null and LoginActivity must be started.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.confirmToLogoutBtn).performClick()

        assertEquals(LoginActivity::class.java.name, standIn.nextStartedActivity()?.component?.className)
        assertNull(auth.getSessionToken())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aTypedTopUpAmountOpensThePaymentUrlTheServerMadeForIt() {
        logIn("09120000092")
        val activity = openMain(azadi)
        activity.findViewById<View>(R.id.increaseCreditLinSideMenu).performClick()
        standIn.idleUntil { activity.supportFragmentManager.findFragmentByTag("increase_credit_bottom_sheet")?.view != null }
        val sheet = (activity.supportFragmentManager.findFragmentByTag("increase_credit_bottom_sheet") as DialogFragment).requireView()
        val amount = sheet.findViewById<EditText>(R.id.increaseCreditValueTv)
        val pay = sheet.findViewById<View>(R.id.increaseCreditButtonRl)

        // Empty and zero amounts must be refused before any request: the loading indicator stays
        // INVISIBLE after each tap.
        for (nothing in listOf("", "0")) {
            amount.setText(nothing)
            pay.performClick()
            assertEquals(View.INVISIBLE, sheet.findViewById<View>(R.id.increaseCreditButtonLoading).visibility)
        }
        amount.setText("120000")
        pay.performClick()

        // The payment page opens as an ACTION_VIEW intent whose URL the server built: its pay path
        // with a resNum, ending in the typed amount.
        val opened = standIn.nextStartedActivity()!!
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertTrue(opened.dataString!!, opened.dataString!!.startsWith(standIn.server.stubUrl() + "pay?resNum="))
        assertTrue(opened.dataString!!, opened.dataString!!.endsWith("&amount=120000"))
    }

    @Test
    fun anExtraServiceOpensItsPageInTheWebViewWhichCloseFinishes() {
        logIn("09120000093")
        val activity = openMain(azadi)
        val grid = activity.findViewById<RecyclerView>(R.id.extraServiceRv)
        // Waits until the first row of the extra-services grid has been bound.
        standIn.idleUntil { grid.findViewHolderForAdapterPosition(0) != null }

        grid.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.extra_service_item1).performClick()

        val opened = standIn.nextStartedActivity()!!
        // The expected URL is the first data item of the first row in the server's passenger
        // extra-services list.
        val firstService = serverGet("extra_services/passenger").getAsJsonArray("rows")[0].asJsonObject
            .getAsJsonArray("dataItems")[0].asJsonObject
        assertEquals(GenericWebViewActivity::class.java.name, opened.component?.className)
        val web = Robolectric.buildActivity(GenericWebViewActivity::class.java, opened).setup().get()
        val webView = web.findViewById<WebView>(R.id.genericWebView)
        assertEquals(firstService["actionUrl"].asString, shadowOf(webView).lastLoadedUrl)
        // Feeding the close URL to the WebView's client must finish GenericWebViewActivity.
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, "cytevia://CLOSE")
        assertTrue(web.isFinishing)
    }
}
