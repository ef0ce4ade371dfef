package app.ride.factories

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import app.resource.ids.ViewIds

/**
 * Rebuilds the adapter on every emitted list, so a later list replaces the earlier one and the
 * selection the adapter held is lost.
 */
class CorporationListObserver(val fragment: CorporatePaymentFragment) : Observer<List<Any>> {
    override fun onChanged(list: List<Any>) {
        // Drop duplicate corporations while keeping their order.
        val set: MutableSet<Any> = LinkedHashSet(list)
        // Dedup relies on the elements' equals and hashCode.
        val corporations: List<Any> = set.toList()
        fragment.corporationsListAdapter = CorporateAdapter(
            fragment,
            corporations,
            fragment.corporationId
        )
        fragment.requireView()
            .findViewById<RecyclerView>(ViewIds.corporateFragmentOrganizationsRecycler).adapter = fragment.corporationsListAdapter
    }
}
