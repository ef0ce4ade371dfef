/*
 * Lists the corporations a ride can be billed to as radio-button rows, and checks the row whose id
 * equals selectedCorporateId. Each bound row gets a CorporateClickListener, which changes the
 * selection, rebinds every row and reports the choice to the listener passed in.
 */
package app.ride.factories

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.resource.ids.ViewIds
import com.tornevo.cytevia.passenger.common.SelectedCorporateListener
import com.google.android.material.radiobutton.MaterialRadioButton
import com.tornevo.cytevia.passenger.R
import com.tornevo.cytevia.passenger.data.model.Corporation
import timber.log.Timber

/**
 * selectedCorporateId is mutable so that CorporateClickListener can change it. A value that
 * matches no corporation leaves every radio button unchecked.
 */
class CorporateAdapter(
    val onItemClickedInAdapter: SelectedCorporateListener<Any>,
    val corporationsList: List<Corporation>,
    var selectedCorporateId: String
) : RecyclerView.Adapter<CorporateAdapter.CorporateViewHolder>() {

    class CorporateViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun getItemCount(): Int {
        Timber.d("getItemCount => size = ${corporationsList.size}")
        return corporationsList.size
    }

    override fun onBindViewHolder(holder: CorporateViewHolder, position: Int) {
        Timber.d("onBindViewHolder")
        val textView = holder.itemView.findViewById<TextView>(ViewIds.corporationItemTv)
        textView.text = corporationsList[position].name
        val radioButton = holder.itemView.findViewById<MaterialRadioButton>(ViewIds.corporationItemRadio)
        // The checked state is recomputed on every bind, so a full rebind after a selection moves
        // the check to the newly chosen row.
        radioButton.isChecked = corporationsList[position].id == selectedCorporateId

        val listener = CorporateClickListener(
            this,
            position,
            holder
        )

        // The same listener goes on both the row and its radio button, so a tap on either one
        // selects the corporation.
        holder.itemView.apply {
            setOnClickListener(listener)
        }.findViewById<MaterialRadioButton>(ViewIds.corporationItemRadio)
            .setOnClickListener(listener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CorporateViewHolder {
        Timber.d("onCreateViewHolder")
        return CorporateViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.corporation_recycler_item,
                parent,
                false
            )
        )
    }
}
