/*
 * Handles a tap on one corporation row. It stores that row's id as the adapter's selection,
 * rebinds all rows so that only matching radio buttons stay checked, then passes the holder and
 * position to the adapter's listener.
 */
package app.ride.factories

import android.view.View
import timber.log.Timber

class CorporateClickListener(
    private val adapter: CorporateAdapter,
    private val position: Int,
    private val holder: CorporateAdapter.CorporateViewHolder
) : View.OnClickListener {
    override fun onClick(v: View?) {
        Timber.d("item $position selected.")
        adapter.selectedCorporateId = adapter.corporationsList[position].id
        adapter.notifyDataSetChanged()
        adapter.onItemClickedInAdapter.showSelectCorporate(holder, position)
    }
}
