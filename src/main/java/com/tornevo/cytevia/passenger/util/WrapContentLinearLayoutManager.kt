/*
 * A vertical, non-reversed LinearLayoutManager that catches and logs any IndexOutOfBoundsException
 * thrown during child layout instead of letting it propagate.
 */
package com.tornevo.cytevia.passenger.util

import android.content.Context

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class WrapContentLinearLayoutManager(context: Context?) : LinearLayoutManager(context, RecyclerView.VERTICAL, false) {

    // Swallows the IndexOutOfBoundsException RecyclerView may throw while laying out children
    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            e.printStackTrace()
        }
    }

    /**
     * Returning false makes RecyclerView skip predictive pre-layout item animations for this
     * manager.
     */
    override fun supportsPredictiveItemAnimations(): Boolean = false
}
