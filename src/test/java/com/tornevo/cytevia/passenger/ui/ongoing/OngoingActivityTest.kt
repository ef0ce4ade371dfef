/*
 * Tests OngoingActivity for a ride that a driver has accepted, set up through
 * PassengerWithRide.openOngoing, which also runs OngoingService. The @After hook destroys that
 * service through passenger, so each test must assign passenger first. Driver movement is pushed
 * from the server side and observed through the map's markers, while cancellation and payment
 * changes are checked on the server's ride record.
 */
package com.tornevo.cytevia.passenger.ui.ongoing

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ride.factories.CashPaymentFragment
import app.ride.factories.CorporatePaymentFragment
import app.ride.factories.PaymentTypeBottomSheet
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.textview.MaterialTextView
import com.tornevo.cytevia.passenger.R
import com.tornevo.cytevia.passenger.StandInServerRule
import com.tornevo.cytevia.passenger.ui.main.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OngoingActivityTest {
    @get:Rule
    val standIn = StandInServerRule()

    private lateinit var passenger: PassengerWithRide

    @After
    fun stopService() = passenger.destroyService()

    /**
     * Finds the driver marker by its icon resource; singleOrNull returns null both when it is
     * absent and when there are two, so the wait below keeps polling in either case.
     */
    private fun OngoingActivity.driverMarker() = ongoingMapFragment.googleMap.markers
        .singleOrNull { it.icon?.resourceId == R.drawable.driver_marker_public }?.position

    @Test
    fun theDriverMovesOnTheMapAndCancellingEndsTheRide() {
        passenger = PassengerWithRide(standIn, "09121110001")
        val activity = passenger.openOngoing().get()

        standIn.server.moveDriver("drv1", 35.7110, 51.4070)
        // LatLng equality is exact, so the marker has to sit on the published point itself.
        standIn.idleUntil { activity.driverMarker() == LatLng(35.7110, 51.4070) }
        assertEquals(LatLng(35.7110, 51.4070), activity.driverMarker())

        activity.findViewById<View>(R.id.cancelRideTv).performClick()
        // The cancel tap opens a confirmation bottom sheet; the cancel itself is triggered by its
        // confirm button.
        activity.bottomSheetDialog!!.findViewById<View>(R.id.confirmToCancelRideBtn)!!.performClick()

        standIn.idleUntil { activity.isFinishing }
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity?.component?.className)
        // Afterwards no ride on the server may still be REQUESTED or ONGOING.
        assertTrue(standIn.server.rides().none { it.get("status").asString in setOf("REQUESTED", "ONGOING") })
    }

    @Test
    fun thePaymentSheetChangesThePaymentTypeOnTheServer() {
        passenger = PassengerWithRide(standIn, "09121110002")
        // Gives the passenger one corporation, so the corporate list is expected to hold exactly
        // one row.
        standIn.server.addCorporation(passenger.passengerId, "corp-1", "Acme")
        val activity = passenger.openOngoing().get()
        fun paymentOnServer() = standIn.server.ride(passenger.rideId).getAsJsonObject("paymentInfo").get("type").asString
        // Opens the payment sheet and waits until it has its three child payment fragments
        // attached; the helper is called once for each payment change.
        fun openSheet(): PaymentTypeBottomSheet {
            activity.findViewById<View>(R.id.ongoingPaymentCl).performClick()
            var sheet: PaymentTypeBottomSheet? = null
            standIn.idleUntil {
                sheet = activity.supportFragmentManager.findFragmentByTag("payment_type_bottom_sheet") as PaymentTypeBottomSheet?
                sheet?.childFragmentManager?.fragments?.size == 3
            }
            return sheet!!
        }

        val corporate = openSheet().childFragmentManager.fragments.filterIsInstance<CorporatePaymentFragment>().single().requireView()
        val corporations = corporate.findViewById<RecyclerView>(R.id.corporateFragmentOrganizationsRecycler)
        standIn.idleUntil { corporations.childCount == 1 }
        corporations.getChildAt(0).performClick()
        corporate.findViewById<View>(R.id.corporateFragmentSelectCorporateRl).performClick()
        val shownPayment = activity.findViewById<MaterialTextView>(R.id.paymentTypeTv)
        // The label changing is the cue to read the server, whose paymentInfo.type must then be
        // CORPORATE.
        standIn.idleUntil { shownPayment.text.toString() == activity.getString(R.string.payment_corporate_hint) }
        assertEquals("CORPORATE", paymentOnServer())
        assertEquals(activity.getString(R.string.payment_corporate_hint), shownPayment.text.toString())

        val cash = openSheet().childFragmentManager.fragments.filterIsInstance<CashPaymentFragment>().single().requireView()
        val change = cash.findViewById<View>(R.id.cashFragmentChangePaymentRl)
        // After the switch to corporate, the cash fragment must show its change button, and
        // clicking it must move the ride back to CASH.
        assertEquals(View.VISIBLE, change.visibility)
        change.performClick()
        standIn.idleUntil { shownPayment.text.toString() == activity.getString(R.string.payment_cash_hint) }
        assertEquals("CASH", paymentOnServer())
    }
}
