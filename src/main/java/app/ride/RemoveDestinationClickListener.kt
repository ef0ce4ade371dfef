/*
 * Reports the adapter item at the position captured at bind time to the adapter's `onItemClick`
 * callback.
 */
package app.ride

import android.view.View

class RemoveDestinationClickListener(private val adapter: NextDestinationAdapter, private val position: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        adapter.onItemClick.onItemClicked(adapter.nextDestinationList[position], position)
    }
}
