/*
 * Shows one row per ControllerInfo, each with a nested RecyclerView whose DriverAdapter lists that
 * controller's driver locations. add and remove keep three shared structures in step: the row
 * order, the map from controller to its set of locations, and a flat list of every location. They
 * then send the matching insert, change or remove notice. When the map becomes empty, remove tells
 * the activity that no driver is available. Exceptions in binding, add and remove are caught and
 * dropped.
 */
package com.teldania.nekso.views.adapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.teldania.nekso.R;
import com.teldania.nekso.activities.AvailableDriversActivity;
import com.teldania.nekso.models.ActorLocation;
import com.teldania.nekso.models.ControllerInfo;
import com.teldania.nekso.models.DriverInfo;
import com.teldania.nekso.models.Geolocation;
import com.teldania.nekso.utils.Functions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ControllerAdapter extends RecyclerView.Adapter<ControllerAdapter.ViewHolder> {
    /**
     * Row position i shows controller mControllersIndex.get(i); its entries are the keys of
     * mControllers.
     */
    private final List<ControllerInfo> mControllersIndex = Collections.synchronizedList(new ArrayList<>());
    private final Map<ControllerInfo, Set<ActorLocation>> mControllers = Collections.synchronizedMap(new HashMap<>());
    /**
     * Every location across all sets, read by getAll and contains.
     */
    private final List<ActorLocation> mActorLocations = Collections.synchronizedList(new ArrayList<>());
    private final AvailableDriversActivity mActivity;
    private final Geolocation mPickup;

    public ControllerAdapter(AvailableDriversActivity activity, Geolocation pickup) {
        this.mActivity = activity;
        this.mPickup = pickup;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View inflate = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_controller, parent, false);
        // Each new row's lineVertical and imgvCash views are colored Brand_Accent through the
        // activity.
        mActivity.setBackgroundColor(R.color.Brand_Accent,
                ButterKnife.findById(inflate, R.id.lineVertical), ButterKnife.findById(inflate, R.id.imgvCash));
        return new ViewHolder(inflate, mActivity);
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        try {
            synchronized (mControllersIndex) {
                ControllerInfo controller = mControllersIndex.get(position);
                // Copies the controller's set so it can be sorted by timestamp with
                // Functions.Comparators.compare. A controller missing from the map throws here,
                // and the catch leaves the row unbound.
                List<ActorLocation> l = new ArrayList<>(mControllers.get(controller));
                Collections.sort(l, (lhs, rhs) -> Functions.Comparators.compare(lhs.getTimestamp(), rhs.getTimestamp()));

                holder.lblController.setText(controller.getName());
                holder.mAdapter.addAll(l);
                // The scroll images show only with more than three drivers: 4 gives VISIBLE, 3
                // gives INVISIBLE, which keeps their space.
                ButterKnife.apply(holder.imgScrolls, l.size() > 3 ? VISIBLE : INVISIBLE);
            }
        } catch (Exception ignore) {

        }
    }

    /**
     * Actions that ButterKnife.apply runs on each view in imgScrolls.
     */
    final ButterKnife.Action<ImageView> VISIBLE = (view, index) -> view.setVisibility(View.VISIBLE);
    final ButterKnife.Action<ImageView> INVISIBLE = (view, index) -> view.setVisibility(View.INVISIBLE);

    @Override
    public int getItemCount() {
        return mControllersIndex != null ? mControllersIndex.size() : 0;
    }


    /**
     * An inner class, so it reads the outer mActivity and mPickup; each holder owns its own
     * DriverAdapter.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.lblController)
        protected TextView lblController;
        @Bind(R.id.cvNoCards)
        protected RecyclerView rvDrivers;

        @Bind({R.id.tv_location_address, R.id.imageView})
        protected List<ImageView> imgScrolls;

        private DriverAdapter mAdapter;

        public ViewHolder(View view, AvailableDriversActivity activity) {
            super(view);
            ButterKnife.bind(this, view);
            Functions.overrideFonts(view, mActivity.getAppContext().getFont());
            rvDrivers.setHasFixedSize(true);
            rvDrivers.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
            mAdapter = new DriverAdapter(activity, mPickup);
            rvDrivers.setAdapter(mAdapter);
            rvDrivers.setItemAnimator(new DefaultItemAnimator());
        }
    }

    /**
     * Three cases: an unknown controller gets a new set and a new last row; a new location for a
     * known controller is added and its row is changed; a location already in the set (by equals)
     * only copies its timestamp onto the stored one. A non-DriverInfo actor throws
     * ClassCastException, and the catch drops it.
     */
    public void add(ActorLocation driverLocation) {
        try {
            synchronized (mControllers) {
                DriverInfo di = (DriverInfo) driverLocation.getActorInfo();
                Set<ActorLocation> ar = mControllers.get(di.getControllerInfo());
                if (ar == null) {
                    // The set is an anonymous HashSet subclass whose initializer adds
                    // driverLocation.
                    mControllers.put(di.getControllerInfo(), Collections.<ActorLocation>synchronizedSet(
                            new HashSet<ActorLocation>() {
                                {
                                    add(driverLocation);
                                }
                            }));
                    mControllersIndex.add(di.getControllerInfo());
                    mActorLocations.add(driverLocation);
                    // The value passed is the last position, which is the index of the
                    // inserted row.
                    notifyItemInserted(mControllersIndex.size() - 1);
                } else {
                    if (ar.add(driverLocation)) {
                        mActorLocations.add(driverLocation);
                        notifyItemChanged(mControllersIndex.indexOf(di.getControllerInfo()));
                    } else {
                        int indexOf = mActorLocations.indexOf(driverLocation);
                        if (indexOf != -1) {
                            mActorLocations.get(indexOf).setTimestamp(driverLocation.getTimestamp());
                        }
                    }
                }
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Removes a location. The controller's row changes, or the row is removed once its set is
     * empty.
     */
    public void remove(ActorLocation driverLocation) {
        try {
            synchronized (mControllers) {
                DriverInfo param = (DriverInfo) driverLocation.getActorInfo();
                Set<ActorLocation> driversAR = mControllers.get(param.getControllerInfo());
                if (driversAR != null) {
                    // The row index is read before anything is removed, so it is still valid for
                    // the notices below.
                    int index = mControllersIndex.indexOf(param.getControllerInfo());
                    if (driversAR.remove(driverLocation)) {
                        mActorLocations.remove(driverLocation);
                        if (driversAR.isEmpty()) {
                            mControllers.remove(param.getControllerInfo());
                            // index is an int, so List.remove(int) removes by position, not by
                            // object.
                            mControllersIndex.remove(index);
                            notifyItemRemoved(index);
                        } else {
                            notifyItemChanged(index);
                        }
                    }
                }

                // Checked after every call, even when nothing was removed, so an empty adapter
                // reports no driver each time.
                if (mControllers.isEmpty()) mActivity.noDriverAvailable();
            }
        } catch (Exception ignore) {
        }
    }


    public List<ActorLocation> getAll() {
        // Returns a copy, so callers can iterate while add and remove change the list.
        return new ArrayList<>(mActorLocations);
    }

    public boolean contains(ActorLocation driverLocation) {
        return mActorLocations.contains(driverLocation);
    }
}
