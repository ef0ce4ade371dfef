package app.status

import android.content.Context
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textview.MaterialTextView
import com.tornevo.cytevia.passenger.R
import com.tornevo.cytevia.passenger.data.model.Transaction
import com.tornevo.cytevia.passenger.data.model.TransactionType
import app.ui.date.DateFormatter
import app.ui.route.ActivityResultListener
import app.ui.route.ItemClickListener
import timber.log.Timber

/**
 * An adapter for show transactions in recycler view.
 */
class TransactionAdapter(
    private val clickListener: ItemClickListener<String>,
    private var loadMoreListener: ActivityResultListener
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Holds all transactions.
     */
    private val transactions = ArrayList<Transaction>()

    /**
     * Could be explain the load md listener is called yet or it need to called in each state.
     * it used in [onBindViewHolder]
     */
    private var isLoading = false
    /**
     * To lock the situation when All items on the server side is loaded and no data is the next page
     * So we don't want to load more. and the variable is called inside the [onBindViewHolder] method.
     */
    private var hasMoreData = true

    /**
     * Each position gets its own view type. RecyclerView pools holders per type, so a holder is
     * only reused for the same position.
     */
    override fun getItemViewType(position: Int): Int {
        Timber.d("getItemViewType")
        return position
    }

    /**
     * Every view type inflates the same layout. The type only separates the recycling pools.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        Timber.d("onCreateViewHolder")
        return WalletItemViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(
                    R.layout.transaction_details_items_with_header,
                    parent,
                    false
                )
        )
    }

    /**
     * Return number of items.
     * @return Count of items in [transactions]
     */
    override fun getItemCount(): Int {
        return transactions.size
    }

    /**
     * The Main Point is that this method need to be checked that we should check if we can propose
     * server to more data after reaching the end of items or not.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Holders always come from onCreateViewHolder, so this cast holds.
        holder as WalletItemViewHolder
        Timber.d("onBindViewHolder = > position => $position")
        // Show date only when previous date is different to current date and a date is shown once.
        if (position != 0 && DateFormatter.toDayKey(transactions[position].createdDate * 1000)
            == DateFormatter.toDayKey(transactions[position - 1].createdDate * 1000)
        ) {
            holder.itemView.findViewById<LinearLayout>(R.id.walletItemDateLLWithHeader).visibility =
                View.GONE
        } else {
            holder.itemView.findViewById<LinearLayout>(R.id.walletItemDateLLWithHeader).visibility =
                View.VISIBLE
        }
        holder.itemView.findViewById<TextView>(R.id.walletItemDateWithHeader).text =
            DateFormatter.toDate(transactions[position].createdDate * 1000)
        val entryTransactionType =
            holder.itemView.findViewById<TextView>(R.id.walletTransactionTypeWithHeader)

        val transactionTypeWalletAdapter = returnTransactionTypeInString(
            entryTransactionType.context,
            transactions[position].entryTransactionType
        )
        holder.itemView.findViewById<TextView>(R.id.walletTransactionTypeWithHeader).text =
            transactionTypeWalletAdapter

        holder.itemView.findViewById<TextView>(R.id.timeWalletTransactionAdapterWithHeader).text =
            DateFormatter.toTime(transactions[position].modifiedDate * 1000)
        if (transactions[position].entryTransactionType == TransactionType.RIDE_CREDIT.toString()
            || transactions[position].entryTransactionType == TransactionType.COUPON_REDEEM.toString()
        ) {
            // Short form of the ride id shown in the list.
            val rideId = transactions[position].rideId
                .subSequence(transactions[position].rideId.length - 7, transactions[position].rideId.length - 1)
            holder.itemView.findViewById<TextView>(R.id.rideIdWalletTransactionAdapterWithHeader).text = rideId
            holder.itemView.findViewById<TextView>(R.id.rideIdWalletTransactionAdapterWithHeader).visibility =
                View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.rideIdHintTV).visibility = View.VISIBLE
            Timber.d("onBindViewHolder => ride Id => {$rideId} ")

            // The listener is only set for ride-related types. It captures position, so it reports
            // the id at that index when clicked.
            holder.itemView.setOnClickListener {
                Timber.d("onBindViewHolder => onClick on itemView with rideId")
                clickListener.onItemClicked(transactions[position].rideId, position)
            }
        } else {
            holder.itemView.findViewById<TextView>(R.id.rideIdWalletTransactionAdapterWithHeader).visibility =
                View.INVISIBLE
            holder.itemView.findViewById<TextView>(R.id.rideIdHintTV).visibility = View.INVISIBLE
            holder.itemView.setOnClickListener(null)
        }

        // Withdraw takes priority when both amounts are set. When both are zero, the price text is
        // left unchanged.
        if (transactions[position].withdraw != 0) {
            holder.itemView.findViewById<MaterialTextView>(R.id.priceToShowTransactionAdapterWithHeader).text =
                Html.fromHtml(applyColorHtml(String.format(
                    holder.itemView.context.getString(
                        R.string.thousands_separator,
                        transactions[position].withdraw
                    )
                ) + " \u0631\u06cc\u0627\u0644", "#d32f2f"))
        } else if (transactions[position].deposit != 0) {
            holder.itemView.findViewById<MaterialTextView>(R.id.priceToShowTransactionAdapterWithHeader).text =
                Html.fromHtml(applyColorHtml(String.format(
                    holder.itemView.context.getString(
                        R.string.thousands_separator,
                        transactions[position].deposit
                    )
                ) + " \u0631\u06cc\u0627\u0644", "#00aa00"))
        }
        // Binding the last row asks for the next page exactly once. The loading flag stays set
        // until addAll or notifyDataChanged clears it, and after an empty page hasMoreData blocks
        // any further requests until clearAll starts the list over.
        if (position == transactions.size - 1 && !isLoading && hasMoreData) {
            loadMoreListener.onLoadMore()
            setLoading(true)
        }
    }

    /**
     * A method to return transactionType in language
     */
    private fun returnTransactionTypeInString(
        holder: Context,
        entryTransactionType: String
    ): String {
        Timber.d("returnTransactionTypeInString")
        // The incoming string is matched against TransactionType names in order, and the first
        // match wins.
        if (entryTransactionType == TransactionType.RIDE_CREDIT.toString()) {
            return holder.getString(
                R.string.RIDE_CREDIT
            )
        } else if (entryTransactionType == TransactionType.COUPON_REDEEM.toString()) {
            return holder.getString(
                R.string.COUPON_REDEEM
            )
        } else if (entryTransactionType == TransactionType.RIDE_CASH_COUPON.toString()) {
            return holder.getString(
                R.string.RIDE_CASH_COUPON
            )
        } else if (entryTransactionType == TransactionType.RIDE_CREDIT_SHARE_MASTER_INCOME.toString()) {
            return holder.getString(
                R.string.RIDE_CREDIT_SHARE_MASTER_INCOME
            )
        } else if (entryTransactionType == TransactionType.RIDE_CREDIT_SHARE_CONTROLLER_SHARE.toString()) {
            return holder.getString(
                R.string.RIDE_CREDIT_SHARE_CONTROLLER_SHARE
            )
        } else if (entryTransactionType == TransactionType.RIDE_CASH_SHARE_MASTER_INCOME.toString()) {
            return holder.getString(
                R.string.RIDE_CASH_SHARE_MASTER_INCOME
            )
        } else if (entryTransactionType == TransactionType.RIDE_CASH_SHARE_CONTROLLER_SHARE.toString()) {
            return holder.getString(
                R.string.RIDE_CASH_SHARE_CONTROLLER_SHARE
            )
        } else if (entryTransactionType == TransactionType.SHARE_MASTER_INCOME.toString()) {
            return holder.getString(
                R.string.SHARE_MASTER_INCOME
            )
        } else if (entryTransactionType == TransactionType.SHARE_CONTROLLER.toString()) {
            return holder.getString(
                R.string.SHARE_MASTER_INCOME
            )
        } else if (entryTransactionType == TransactionType.DIRECT_TOPUP.toString()) {
            return holder.getString(
                R.string.DIRECT_TOPUP
            )
        } else if (entryTransactionType == TransactionType.DRIVER_SETTLE.toString()) {
            return holder.getString(
                R.string.DRIVER_SETTLE
            )
        } else if (entryTransactionType == TransactionType.REVERSE_RIDE_CREDIT.toString()) {
            return holder.getString(
                R.string.REVESE_RIDE_CREDIT
            )
        } else if (entryTransactionType == TransactionType.REVERSE_RIDE_CASH_COUPON.toString()) {
            return holder.getString(
                R.string.REVESE_RIDE_CASH_COUPON
            )
        } else if (entryTransactionType == TransactionType.REVERSE_SHARE_MASTER_INCOME.toString()) {
            return holder.getString(
                R.string.REVESE_SHARE_MASTER_INCOME
            )
        } else if (entryTransactionType == TransactionType.REVERSE_SHARE_CONTROLLER.toString()) {
            return holder.getString(
                R.string.REVESE_SHARE_CONTROLLER
            )
        } else if (entryTransactionType == TransactionType.CORRECTION_SETTLE.toString()) {
            return holder.getString(
                R.string.CORRECTION_SETTLE
            )
        } else if (entryTransactionType == TransactionType.PROMOTION_RIDE_REDEEM.toString()) {
            return holder.getString(
                R.string.PROMOTION_RIDE_REDEEM
            )
        } else if (entryTransactionType == TransactionType.REVERSE_PROMOTION_RIDE_REDEEM.toString()) {
            return holder.getString(
                R.string.REVERSE_PROMOTION_RIDE_REDEEM
            )
        } else if (entryTransactionType == TransactionType.REVERSE_RIDE_CASH_COUPON.toString()) {
            return holder.getString(
                R.string.REVERSE_RIDE_CASH_COUPON
            )
        } else if (entryTransactionType == TransactionType.REVERSE_TRANSACTION.toString()) {
            return holder.getString(
                R.string.REVERSE_TRANSACTION
            )
        } else if (entryTransactionType == TransactionType.RIDE_CORPORATE.toString()) {
            return holder.getString(
                R.string.RIDE_CORPORATE
            )
        } else if (entryTransactionType == TransactionType.BANK_GATEWAY.toString()) {
            return holder.getString(
                R.string.BANK_GATEWAY
            )
        } else if (entryTransactionType == TransactionType.PURCHASE.toString()) {
            return holder.getString(
                R.string.PURCHASE
            )
        } else if (entryTransactionType == TransactionType.REVERSE_PURCHASE.toString()) {
            return holder.getString(
                R.string.REVERSE_PURCHASE
            )
        }
        // Unknown types get an empty label instead of an exception.
        return ""
    }

    /**
     * To clear all transactions from [ArrayList] of transactions.
     */
    fun clearAll() {
        Timber.d("clearAll")
        // The list starts over, so later pages may be asked for again, even after an empty page.
        transactions.clear()
        hasMoreData = true
        notifyDataChanged()
    }

    fun notifyDataChanged() {
        Timber.d("notifyDataChanged")
        // Clearing the loading flag here lets the next bind of the last row request more data.
        notifyDataSetChanged()
        this.isLoading = false
    }

    /**
     * To add new data to the [ArrayList] of transaction
     */
    fun addAll(list: ArrayList<Transaction>) {
        Timber.d("addAll")
        // A non-empty page is appended and redrawn.
        if (list.size > 0) {
            Timber.d("addAll => add new list to transaction List")
            transactions.addAll(list)
            notifyDataSetChanged()
        } else {
            // for help load more listener
            Timber.d("addAll => no data comes ")
            Timber.d("setMoreDataAvailable")
            Timber.d("setMoreDataAvailable => boolean => " + false)

            // An empty page means the server has nothing more, so onBindViewHolder stops asking
            // for pages.
            hasMoreData = false
        }
        Timber.d("setLoadingSituation")
        // The flag is cleared for empty and non-empty pages alike, so a finished request never
        // leaves loading stuck on.
        isLoading = false
    }

    /**
     * Sets the loading state, so that [onBindViewHolder] does not ask for more data while
     * a load is still running.
     */
    fun setLoading(loading: Boolean) {
        Timber.d("setLoadingSituation")
        isLoading = loading
    }

    fun setOnLoadMoreListener(listener: ActivityResultListener) {
        Timber.d("setOnLoadMoreListener")
        // This replaces the listener given to the constructor.
        this.loadMoreListener = listener
    }

    /**
     * A html formatter to color amount.
     */
    private fun applyColorHtml(text: String, color: String): String {
        // The color is inserted unquoted, e.g. <font color=#d32f2f>1,000</font>. The text is not
        // escaped.
        return "<font color=$color>$text</font>"
    }
}
