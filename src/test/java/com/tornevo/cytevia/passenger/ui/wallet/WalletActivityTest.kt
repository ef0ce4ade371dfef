package com.tornevo.cytevia.passenger.ui.wallet

import android.content.Intent
import android.icu.util.TimeZone
import android.icu.util.ULocale
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import app.calendar.persian.PersianCalendarNames
import app.status.StatusHandler
import com.google.gson.JsonParser
import com.tornevo.cytevia.passenger.R
import com.tornevo.cytevia.passenger.StandInServerRule
import com.tornevo.cytevia.passenger.ui.ride_details.RideDetailsActivity
import java.net.HttpURLConnection
import java.net.URL
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class WalletActivityTest {
    @get:Rule
    val standIn = StandInServerRule()

    /** Pays [amount] into the wallet: the server's top-up, then its payment page opened. */
    private fun topUp(amount: Long) {
        val start = URL(standIn.server.apiUrl() + "wallet/start_topup/$amount").openConnection() as HttpURLConnection
        start.requestMethod = "POST"
        start.setRequestProperty("Authorization", standIn.auth.getSessionToken())
        // The answer's data.url is the payment page, and opening and closing it is all that is
        // done to complete the top-up.
        val url = JsonParser.parseString(start.inputStream.reader().readText()).asJsonObject["data"].asJsonObject["url"].asString
        URL(url).openStream().close()
    }

    /** The Persian date of [at] by the ICU Persian calendar, written as the wallet writes dates. */
    private fun persianDate(at: Long): String {
        val persian = android.icu.util.Calendar.getInstance(TimeZone.getDefault(), ULocale("fa_IR@calendar=persian"))
        persian.timeInMillis = at
        // java.util.Calendar numbers days from Sunday 1 to Saturday 7; taking mod 7 turns Saturday
        // into 0 and leaves Sunday to Friday as 1 to 6, a week that starts on Saturday.
        val weekday = Calendar.getInstance().apply { timeInMillis = at }.get(Calendar.DAY_OF_WEEK) % 7
        // ICU's MONTH is zero-based, so it indexes monthNames directly; the parts are joined with
        // two spaces each.
        return PersianCalendarNames.dayNames[weekday] + "  " + persian.get(android.icu.util.Calendar.DAY_OF_MONTH) + "  " +
            PersianCalendarNames.monthNames[persian.get(android.icu.util.Calendar.MONTH)] + "  " + persian.get(android.icu.util.Calendar.YEAR)
    }

    @Test
    fun walletShowsTheServersBalanceAndThePersianDateOfTheTransactionsAndARidesRowOpensIt() {
        val passenger = standIn.logIn("09121000018")
        // Both transactions are expected to show the date of this moment.
        val paidAt = System.currentTimeMillis()
        topUp(500000)
        // A ride paid by CREDIT makes the second wallet row, the only one expected to carry a ride
        // id.
        val rideId = standIn.finishedRide("CREDIT")
        val wallet = Robolectric.buildActivity(WalletActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), WalletActivity::class.java)).setup().get()

        // The expected text is built as the screen builds it: the server's balance with thousands
        // separators, then put into the rial format.
        val balance = wallet.getString(R.string.rial_format, wallet.getString(R.string.thousands_separator, standIn.server.walletRemains(passenger)))
        val list = wallet.findViewById<RecyclerView>(R.id.WalletHistoryRV)
        // Waits until the list holds exactly the two transactions and the balance text matches the
        // server's value.
        standIn.idleUntil { list.adapter!!.itemCount == 2 && wallet.findViewById<TextView>(R.id.availableCreditTv).text.toString() == balance }
        assertEquals(balance, wallet.findViewById<TextView>(R.id.availableCreditTv).text.toString())
        list.measure(0, 0)
        list.layout(0, 0, 1000, 2000)
        // Positions 0 and 1 have bound holders only after the layout above.
        val rows = (0..1).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
        rows.forEach { assertEquals(persianDate(paidAt), it.findViewById<TextView>(R.id.walletItemDateWithHeader).text.toString()) }

        // single fails unless exactly one row shows a ride id.
        rows.single { it.findViewById<View>(R.id.rideIdWalletTransactionAdapterWithHeader).visibility == View.VISIBLE }.performClick()
        val opened = standIn.nextStartedActivity()!!
        assertEquals(RideDetailsActivity::class.java.name, opened.component?.className)
        assertEquals(rideId, opened.getStringExtra("rideID"))
    }

    @Test
    fun reloadingTheWalletFromItsFirstPageAsksForTheNextPagesAgain() {
        standIn.logIn("09121000019")
        topUp(500000)
        // The screen is only created, not started, so the observer below is in place before the
        // first page is requested.
        val screen = Robolectric.buildActivity(WalletActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), WalletActivity::class.java)).create()
        val wallet = screen.get()
        var pageStates = 0 // each page sets "loading", then its answer
        // observeForever counts every value without needing a started lifecycle owner.
        ViewModelProviders.of(wallet, wallet.viewModelFactory).get(StatusHandler::class.java).walletError().observeForever { pageStates++ }
        screen.start().postCreate(null).resume().visible()
        val list = wallet.findViewById<RecyclerView>(R.id.WalletHistoryRV)
        // Layout is redone on every idle step so that newly added rows get bound, and binding the
        // last row is what asks for the next page.
        fun layOut() { list.measure(0, 0); list.layout(0, 0, 1000, 2000) }

        // The first page's last row asked for page 1, which came back empty: no more pages.
        standIn.idleUntil { layOut(); pageStates == 4 }
        assertEquals(1, wallet.pageNumber)
        // Reloads from the first page; pageNumber reaching 2 shows that the end of pages found
        // earlier does not stop the new requests.
        wallet.loadMore(0)
        standIn.idleUntil { layOut(); wallet.pageNumber == 2 }
    }
}
