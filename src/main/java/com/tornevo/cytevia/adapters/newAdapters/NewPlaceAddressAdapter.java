/*
 * Shows search results as a list of addresses and turns a tapped result into an Address with
 * coordinates and a level-19 quadkey for the hosting search activity. Rows are inflated with the
 * app font and a grey-tinted icon. addAll replaces the results and clearAll empties them, and both
 * refresh the whole list. A result with a non-empty place id is resolved asynchronously through
 * the geo component, while one without uses the coordinate strings stored on the result. Only
 * NewSearchPlaceActivity and NewSearchActivity hosts receive the selection, and any other
 * DefaultActivity gets nothing.
 */
package com.tornevo.cytevia.adapters.newAdapters;

import android.graphics.PorterDuff;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tornevo.cytevia.Constants;
import com.tornevo.cytevia.R;
import com.tornevo.cytevia.activities.DefaultActivity;
import com.tornevo.cytevia.activities.newActivities.NewSearchActivity;
import com.tornevo.cytevia.activities.newActivities.NewSearchPlaceActivity;
import com.tornevo.cytevia.models.Address;
import com.tornevo.cytevia.models.Geolocation;
import com.tornevo.cytevia.models.PlaceId;
import com.tornevo.cytevia.models.SearchResult;
import com.tornevo.cytevia.utils.Functions;
import com.tornevo.cytevia.utils.TileHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Subscriber;

public class NewPlaceAddressAdapter extends RecyclerView.Adapter<NewPlaceAddressAdapter.ViewHolder> {
    /**
     * Collections.synchronizedList locks the list for each single call. Compound steps such as
     * clear followed by addAll are not atomic together.
     */
    private final List<SearchResult> mPlaces = Collections.synchronizedList(new ArrayList<>());
    private DefaultActivity mActivity;
    private final int mColor;
    public final static String TAG=NewPlaceAddressAdapter.class.getName();

    public NewPlaceAddressAdapter(DefaultActivity activity) {
        this.mActivity = activity;
        // Resolved once here and reused to tint every inflated row's icon.
        this.mColor = mActivity.getColorResource(R.color.Grey_Dark);
    }

    @NonNull
    @Override
    public NewPlaceAddressAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //inflate custom layout for our holder
        NewPlaceAddressAdapter.ViewHolder holder=new NewPlaceAddressAdapter.ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.new_item_search_place, parent, false));
        //set font
        Functions.overrideFonts(holder.itemView,mActivity.getAppContext().getFont());
        //set color icon
        holder.imgPlaceIcon.setColorFilter(mColor, PorterDuff.Mode.SRC_ATOP);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull NewPlaceAddressAdapter.ViewHolder holder, int position) {
        SearchResult place = mPlaces.get(position);
        holder.lblPlaceAddress.setText(place.getAddress());
    }

    @Override
    public int getItemCount() {
        return mPlaces!=null?mPlaces.size():0;
    }

    public void addAll(List<SearchResult> places) {
        Log.i(TAG,"FUNCTION : addAll");
        // Old results are dropped before the new list's entries are copied in, so the call
        // replaces the results rather than appending to them.
        mPlaces.clear();
        mPlaces.addAll(places);
        for (SearchResult searchResult : places){
            Log.i(TAG,"FUNCTION : addAll => Places : " + searchResult.getAddress());
        }
        notifyDataSetChanged();
    }

    public void clearAll(){
        mPlaces.clear();
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        //region binding components
        @BindView(R.id.lblPlaceAddress)
        protected TextView lblPlaceAddress;

        @BindView(R.id.imgPlaceIcon)
        protected ImageView imgPlaceIcon;
        //endregion

        public ViewHolder(final View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @OnClick(R.id.crdItem)
        public void onClick(View v) {
            // Returns early when the activity reports a double click. It also returns on
            // NO_POSITION, which means the row is leaving or a data change is pending, and
            // indexing with it would throw.
            if (mActivity.isDoubleClick() || getAdapterPosition() == RecyclerView.NO_POSITION){
                return;
            }
            // A result whose place id is null or empty falls to the else branch, which relies on
            // its search geolocation instead.
            if(mPlaces.get(getAdapterPosition()).getPlaceId()!=null && !mPlaces.get(getAdapterPosition()).getPlaceId().isEmpty()){
                Log.i(TAG,"FUNCTION : onClick => Selected place has place id ,, going to get geolocation from place id.");
                // The address is read before the lookup, so it stays with the tapped row even if
                // the list changes before the lookup returns.
                final String selectedAddress = mPlaces.get(getAdapterPosition()).getAddress();
                // The resolved coordinates arrive in onNext, and the thread that runs it depends
                // on the observable the geo component returns. Errors are only logged, so a failed
                // lookup leaves the host without a selection.
                Constants.BUSINESS_DELEGATE.getGeoComponent().getGeolocationFromPlaceId(mPlaces.get(getAdapterPosition()).getPlaceId()).subscribe(new Subscriber<PlaceId>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG,"FUNCTION : onClick => Get geolocation from place id => onError: " + e.toString());
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(PlaceId placeId) {
                        Log.i(TAG,"FUNCTION : onClick => Get geolocation from place id => on Next");
                        // Both supported hosts get the same Address, built from the tapped row's
                        // address, the returned latitude and longitude, and a quadkey for those
                        // coordinates at level 19.
                        if(mActivity instanceof NewSearchPlaceActivity){
                                ((NewSearchPlaceActivity)mActivity).selectLocation(new Address(selectedAddress,new Geolocation(placeId.getLat(),placeId.getLng()) , TileHelper.getQuadkey(placeId.getLat(),placeId.getLng(), 19)));

                        }
                        else if(mActivity instanceof NewSearchActivity){
                            ((NewSearchActivity)mActivity).selectLocation(new Address(selectedAddress,new Geolocation(placeId.getLat(),placeId.getLng()) , TileHelper.getQuadkey(placeId.getLat(),placeId.getLng(), 19)));
                        }

                    }
                });

            }
            else{
                Log.i(TAG,"FUNCTION : onClick => Selected place doesn't have place id.");
                // Coordinates here are strings on the search geolocation and pass through
                // Double.parseDouble. For example, "48.85" becomes 48.85, while a non-numeric
                // string throws NumberFormatException and null throws NullPointerException.
                if(mActivity instanceof NewSearchPlaceActivity){
                    ((NewSearchPlaceActivity)mActivity).selectLocation(new Address(mPlaces.get(getAdapterPosition()).getAddress(),new Geolocation(Double.parseDouble(mPlaces.get(getAdapterPosition()).getSearchGeolocation().getLat()),Double.parseDouble( mPlaces.get(getAdapterPosition()).getSearchGeolocation().getLng())) , TileHelper.getQuadkey(Double.parseDouble(mPlaces.get(getAdapterPosition()).getSearchGeolocation().getLat()),Double.parseDouble( mPlaces.get(getAdapterPosition()).getSearchGeolocation().getLng()), 19)));

                }
                else if(mActivity instanceof NewSearchActivity){
                    ((NewSearchActivity)mActivity).selectLocation(new Address(mPlaces.get(getAdapterPosition()).getAddress(),new Geolocation(Double.parseDouble(mPlaces.get(getAdapterPosition()).getSearchGeolocation().getLat()),Double.parseDouble( mPlaces.get(getAdapterPosition()).getSearchGeolocation().getLng())) , TileHelper.getQuadkey(Double.parseDouble(mPlaces.get(getAdapterPosition()).getSearchGeolocation().getLat()),Double.parseDouble( mPlaces.get(getAdapterPosition()).getSearchGeolocation().getLng()), 19)));
                }
            }
        }
    }


}
