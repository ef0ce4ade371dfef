/*
 * Rebuilds CorporatePaymentFragment's corporation list on each change. It creates a new
 * CorporateAdapter from the deduplicated list and the fragment's corporationId, then stores it on
 * the fragment and sets it on the RecyclerView. For example, [A, B, A] becomes [A, B].
 */
package app.ride.factories

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import app.resource.ids.ViewIds
import com.tornevo.cytevia.passenger.data.model.Corporation

class CorporationListObserver(val fragment: CorporatePaymentFragment) : Observer<List<Corporation>> {
    override fun onChanged(list: List<Corporation>) {
        // Drop duplicate corporations while keeping their order.
        val set: MutableSet<Corporation> = LinkedHashSet(list)
        val corporations: List<Corporation> = set.toList()
        fragment.corporationsListAdapter = CorporateAdapter(
            fragment,
            corporations,
            fragment.corporationId
        )
        fragment.requireView()
            .findViewById<RecyclerView>(ViewIds.corporateFragmentOrganizationsRecycler).adapter = fragment.corporationsListAdapter
    }
}
