/*
 * Lists place search results as address rows and turns a tapped result into an Address with
 * coordinates and a quadkey for the hosting search activity. addAll replaces the whole result list
 * and clearResults empties it, and each is followed by a full refresh. A result with a place id
 * gets its coordinates from the places API; one without uses the latitude and longitude strings in
 * its search geolocation. The activity's type decides which selectLocation receives the address,
 * and other hosts receive nothing.
 */
package com.tornevo.cytevia.views.adapters.newAdapters;

import android.graphics.PorterDuff;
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

import com.tornevo.cytevia.NeksoApplication;
import com.tornevo.cytevia.ServiceLocator;
import com.tornevo.cytevia.activities.DefaultActivity;
import com.tornevo.cytevia.activities.newActivities.NewSearchActivity;
import com.tornevo.cytevia.activities.newActivities.NewSearchPlaceActivity;
import com.tornevo.cytevia.models.Address;
import com.tornevo.cytevia.models.Geolocation;
import com.tornevo.cytevia.models.PlaceId;
import com.tornevo.cytevia.models.SearchResult;
import com.tornevo.cytevia.passenger.R;
import com.tornevo.cytevia.utils.Functions;
import com.tornevo.cytevia.utils.TileHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Subscriber;

public class NewPlaceAddressAdapter extends RecyclerView.Adapter<NewPlaceAddressAdapter.ViewHolder> {

    private DefaultActivity activity;
    private final List<SearchResult> results;
    private final int greyColor;
    public static final String TAG = NewPlaceAddressAdapter.class.getName();
    public NewPlaceAddressAdapter(DefaultActivity activity){
        // Synchronized wrapper: each single call locks the list, but the clear and addAll pair in
        // addAll are two separate locked calls.
        this.results = Collections.synchronizedList(new ArrayList<SearchResult>());
        this.activity = activity;
        // Resolved once here and reused for every icon tint.
        greyColor = activity.getColorCompat(R.color.Grey_Dark);
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_item_search_place, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        Functions.overrideFonts(viewHolder.itemView, NeksoApplication.getTypeface());
        // Tinted at creation rather than on bind, because every row uses the same grey; SRC_ATOP
        // keeps the icon's shape and replaces its color.
        viewHolder.imgPlaceIcon.setColorFilter(greyColor, PorterDuff.Mode.SRC_ATOP);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final SearchResult searchResult = results.get(position);
        holder.lblPlaceAddress.setText(searchResult.getAddress());
    }

    /**
     * Replaces rather than appends: the list is cleared first, so passing an empty list leaves no
     * rows. The loop logs addresses from the argument, not from the stored list.
     */
    public void addAll(List<SearchResult> placeDetails) {
        Log.i(TAG, "FUNCTION : addAll");
        this.results.clear();
        this.results.addAll(placeDetails);
        for (SearchResult placeDetail : placeDetails)
            Log.i(TAG, "FUNCTION : addAll => Places : " + placeDetail.getAddress());
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return results != null
                ? results.size()
                : 0;
    }

    public void clearResults() {
        this.results.clear();
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.imgPlaceIcon)
        protected ImageView imgPlaceIcon;

        @BindView(R.id.lblPlaceAddress)
        protected TextView lblPlaceAddress;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        @OnClick(R.id.crdItem)
        public void onClick(View view) {
            // A tap is handled only while activity.isDebounced() returns false.
            if (!activity.isDebounced()) {
                // A null or empty place id sends the tap to the coordinate branch below; any other
                // id triggers a network lookup.
                if (results.get(e()).getPlaceId() != null && !"".equals(results.get(e()).getPlaceId())) {
                    Log.i(TAG, "FUNCTION : onClick => Selected place has place id ,, going to get geolocation from place id.");
                    // Read before the asynchronous call, so the address delivered later belongs to
                    // the tapped row even if addAll replaces the list meanwhile.
                    final String selectedAddress = results.get(e()).getAddress();
                    ServiceLocator.ApiClient
                            .getPlacesApi()
                            .getGeolocationFromPlaceId(results.get(e()).getPlaceId())
                            .subscribe(new Subscriber<PlaceId>() {
                                @Override
                                public void onCompleted() {
                                }

                                @Override
                                public void onError(Throwable e) {
                                    // On error nothing is selected; the tap only produces a log
                                    // entry.
                                    Log.e(TAG, "FUNCTION : onClick => Get geolocation from place id => onError: " + e.toString());
                                    e.printStackTrace();
                                }

                                @Override
                                public void onNext(PlaceId placeId) {
                                    Log.i(TAG, "FUNCTION : onClick => Get geolocation from place id => on Next");
                                    // Coordinates come from the API response. The quadkey is built
                                    // from the same latitude and longitude with the fixed third
                                    // argument 19, and either host type receives an identical
                                    // Address.
                                    if (activity instanceof NewSearchPlaceActivity)
                                        ((NewSearchPlaceActivity)activity).selectLocation(
                                                new Address(selectedAddress,
                                                        new Geolocation(placeId.getLat(), placeId.getLng()),
                                                        TileHelper.getQuadkey(placeId.getLat(),placeId.getLng(),19)));
                                    else if (activity instanceof NewSearchActivity)
                                        ((NewSearchActivity)activity).selectLocation(
                                                new Address(selectedAddress,
                                                        new Geolocation(placeId.getLat(), placeId.getLng()),
                                                        TileHelper.getQuadkey(placeId.getLat(),placeId.getLng(),19)));
                                }
                            });
                }
                else {
                    Log.i(TAG, "FUNCTION : onClick => Selected place doesn't have place id.");
                    // Here latitude and longitude are strings parsed with Double.parseDouble,
                    // which throws NumberFormatException for non-numeric text and
                    // NullPointerException for null. Each value is parsed twice: once for the
                    // Geolocation and once for the quadkey.
                    if (activity instanceof NewSearchPlaceActivity)
                        ((NewSearchPlaceActivity)activity).selectLocation(
                                new Address(results.get(e()).getAddress(),
                                        new Geolocation(Double.parseDouble(results.get(e()).getSearchGeolocation().getLat()),
                                                Double.parseDouble(results.get(e()).getSearchGeolocation().getLng())),
                                        TileHelper.getQuadkey(Double.parseDouble(results.get(e()).getSearchGeolocation().getLat()),
                                                Double.parseDouble(results.get(e()).getSearchGeolocation().getLng()),19)));
                    else if (activity instanceof NewSearchActivity)
                        ((NewSearchActivity)activity).selectLocation(
                                new Address(results.get(e()).getAddress(),
                                        new Geolocation(Double.parseDouble(results.get(e()).getSearchGeolocation().getLat()),
                                                Double.parseDouble(results.get(e()).getSearchGeolocation().getLng())),
                                        TileHelper.getQuadkey(Double.parseDouble(results.get(e()).getSearchGeolocation().getLat()),
                                                Double.parseDouble(results.get(e()).getSearchGeolocation().getLng()),19)));
                }
            }
        }
    }
}
