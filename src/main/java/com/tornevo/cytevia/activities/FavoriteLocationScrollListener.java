/*
 * Recomputes the activity's favoriteScrollPosition each time the favorites RecyclerView reports a
 * scroll, deriving an item index from the horizontal scroll offset and logging the values
 * involved.
 */
package com.tornevo.cytevia.activities;

import android.support.v7.widget.RecyclerView;
import android.util.Log;

final class FavoriteLocationScrollListener extends RecyclerView.n {

    private final NewMainMapActivity activity;

    FavoriteLocationScrollListener(NewMainMapActivity activity) {

        this.activity = activity;
    }

    @Override
    public final void a(RecyclerView recyclerView, int dx, int dy) {

        super.a(recyclerView, dx, dy);
        // estimate the current item index from the horizontal scroll offset
        double currentScrollPosition = (activity.favoriteLocationRv.computeHorizontalScrollOffset() / 2.8);
        // The int cast applies before the division, so this is integer division: offset 700 gives
        // 700 / 2.8 = 250.0, then 250 / 125 = 2, and with five favorites the position becomes 5 -
        // (2 + 1) = 2. Offset 0 maps to the last index, and an empty list gives -1.
        int currentOffset = (int) currentScrollPosition / 125;
        activity.favoriteScrollPosition = activity.favoriteLocations.size() - (currentOffset + 1);
        Log.i(NewMainMapActivity.TAG3, "FUNCTION : setupFavoriteLocationOnScrolledListener => onScrolled => favoriteLocationRvCurrentPosition: " + activity.favoriteScrollPosition);
        Log.i(NewMainMapActivity.TAG3, "FUNCTION : setupFavoriteLocationOnScrolledListener => onScrolled => Current offset: " + (currentOffset));
        Log.i(NewMainMapActivity.TAG3, "FUNCTION : setupFavoriteLocationOnScrolledListener => onScrolled => dx: " + dx);
        Log.i(NewMainMapActivity.TAG3, "FUNCTION : setupFavoriteLocationOnScrolledListener => onScrolled => FirstCompletelyVisibleItemPosition: " + activity.favoriteLayoutManager.k());
    }
}
