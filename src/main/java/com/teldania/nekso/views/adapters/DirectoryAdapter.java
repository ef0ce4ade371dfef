/*
 * Lists ControllerInfo entries, showing each one's name, completed rides, rating and active driver
 * count. Tapping a row's fabConfirmPayment view asks the activity to call that controller's master
 * phone. addAll replaces the whole list and redraws every row.
 */
package com.teldania.nekso.views.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.teldania.nekso.R;
import com.teldania.nekso.activities.DirectoryActivity;
import com.teldania.nekso.models.ControllerInfo;
import com.teldania.nekso.utils.Functions;

import java.util.ArrayList;
import java.util.List;

public class DirectoryAdapter extends RecyclerView.Adapter<DirectoryAdapter.ViewHolder> {
    private final List<ControllerInfo> mControllers = new ArrayList<>();
    private DirectoryActivity mActivity;

    public DirectoryAdapter(DirectoryActivity activity) {
        this.mActivity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_directory, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ControllerInfo controller = mControllers.get(position);
        holder.lblName.setText(controller.getName());
        // A count of 0 or less shows empty text; otherwise the count fills the haveCoupon format
        // string.
        holder.lblRidesCompleted.setText(controller.getRatingInfo().getRidesCompleted() > 0 ?
                mActivity.getString(R.string.haveCoupon, controller.getRatingInfo().getRidesCompleted()) : "");
        holder.ratingBar.setRating(controller.getRatingInfo().getRate());
        // The driver count fills the format_time string resource.
        holder.lblActiveDrivers.setText(mActivity.getString(R.string.format_time, controller.getNumberOfDrivers()));
    }

    @Override
    public int getItemCount() {
        return mControllers != null ? mControllers.size() : 0;
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @Bind(R.id.ivMap)
        protected TextView lblName;
        @Bind(R.id.lblRidesCompleted)
        protected TextView lblRidesCompleted;
        @Bind(R.id.ratingBar)
        protected RatingBar ratingBar;
        @Bind(R.id.llDestination)
        protected TextView lblActiveDrivers;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            // The ViewHolder is an inner class, so it uses the adapter's mActivity for the font
            // and rating bar color.
            Functions.overrideFonts(view, mActivity.getAppContext().getFont());
            mActivity.setRatingBarColor(ratingBar);
        }

        @Override
        @OnClick(R.id.fabConfirmPayment)
        public void onClick(View v) {
            // The activity's isDoubleClick check adds to the binder's debounce.
            if (!mActivity.isDoubleClick()) {
                // The position can be NO_POSITION (-1) while the list is changing, and then the tap
                // is ignored.
                int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                // The list can be replaced by addAll between bind and tap, so the row is read by
                // its current adapter position.
                ControllerInfo controller = mControllers.get(position);
                mActivity.call(controller.getMasterPhone(), controller.getName());
            }
        }
    }

    public void addAll(List<ControllerInfo> controllers) {
        // Clears first so the list matches the argument exactly; a null argument throws after the
        // clear and leaves the list empty.
        mControllers.clear();
        mControllers.addAll(controllers);
        // Every position may have changed, so the whole list is redrawn rather than notified item
        // by item.
        notifyDataSetChanged();
    }
}
