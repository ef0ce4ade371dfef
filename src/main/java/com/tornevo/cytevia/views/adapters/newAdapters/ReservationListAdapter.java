/*
 * Shows reserved rides in a RecyclerView, one card per entry of the public reservations list, with
 * addresses, an optional second destination, waiting time, a date label, price and a small map.
 * onBindViewHolder fills the text from element 0 of each reservation's reserved list and then asks
 * the row's MapView for its map. onMapReady on the inner ViewHolder reads the same reservation
 * again to place pickup and drop-off markers and fit the camera. A tap on a row's delete button
 * passes that entry's id to the OnDeleteListener given to the constructor.
 */
package com.tornevo.cytevia.views.adapters.newAdapters;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.f;
import com.google.android.gms.maps.model.g;
import com.tornevo.cytevia.NeksoApplication;
import com.tornevo.cytevia.activities.DefaultActivity;
import com.tornevo.cytevia.models.ReservedRideInfo;
import com.tornevo.cytevia.models.RideType;
import com.tornevo.cytevia.passenger.R;
import com.tornevo.cytevia.utils.Functions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ReservationListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final String TAG = ReservationListAdapter.class.getName();
    /**
     * Callers change this list directly; the synchronized wrapper locks each single call such as
     * get or size, not a sequence of them.
     */
    public final List<ReservedRideInfo> reservations = Collections.synchronizedList(new ArrayList<>());
    /**
     * For 14:05 this pattern gives " 14:05 " with the spaces kept; one static instance is shared
     * by all adapters.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat(" HH:mm ", Locale.getDefault());
    /**
     * Supplies string resources and, in onMapReady, the Application.
     */
    private DefaultActivity activity;
    private OnDeleteListener deleteListener;


    public ReservationListAdapter(DefaultActivity activity, OnDeleteListener deleteListener) {
        Log.i(TAG, "FUNCTION : ReservationListAdapter");
        this.activity = activity;
        this.deleteListener = deleteListener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.i(TAG, "FUNCTION : onCreateViewHolder");
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder viewHolder;
        View v;

        // attachToRoot is false because the RecyclerView adds the row itself; every row uses this
        // one layout whatever viewType is.
        v = inflater.inflate(R.layout.new_item_reservation_list, parent, false);
        viewHolder = new ViewHolder(v);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Log.i(TAG, "FUNCTION : onBindViewHolder");
        // The cash label goes on every price line; no payment type is read from the reservation.
        String paymentCashString = activity.getString(R.string.payment_cash);
        try {
            // Every value below comes from element 0 of getReservedList(); an empty list or a null
            // in a getter chain throws into the outer catch, which skips all later steps, so a
            // recycled row keeps the text it showed before.
            ReservedRideInfo rideInfoItem = reservations.get(position);
            ((ViewHolder) holder).lblPickupAddress.setText(rideInfoItem.getReservedList().get(0).getPassengerPickup().getAddress());
            ((ViewHolder) holder).lblDropoffAddress.setText(rideInfoItem.getReservedList().get(0).getPassengerDestination().getAddress());
            // valueOf throws IllegalArgumentException for an unknown name, which the outer catch
            // takes; any RideType constant outside these three cases leaves the second-drop-off
            // row visible or hidden as it was.
            switch (RideType.valueOf(rideInfoItem.getReservedList().get(0).getRideType())) {
                case SINGLE:
                    ((ViewHolder) holder).linear2ndDropoffAddress.setVisibility(View.GONE);
                    break;
                case ROUND_TRIP:
                    ((ViewHolder) holder).linear2ndDropoffAddress.setVisibility(View.VISIBLE);
                    ((ViewHolder) holder).lbl2ndDropoffAddress.setText(R.string.lbl_ride_ROUND_TRIP);
                    break;
                // Needs at least one extra destination; an empty list throws here and skips the
                // waiting time, date, price and map for this row.
                case SECOND_DESTINATION:
                    ((ViewHolder) holder).linear2ndDropoffAddress.setVisibility(View.VISIBLE);
                    ((ViewHolder) holder).lbl2ndDropoffAddress.setText(rideInfoItem.getReservedList().get(0).getExtraDestinations().get(0).getAddress());
                    break;
            }

            // Zero hides the row, so getWaitingTimeInStandardMode only gets non-zero values from
            // this call.
            if (rideInfoItem.getReservedList().get(0).getWaitingTime() == 0) {
                ((ViewHolder) holder).linearWaitingTime.setVisibility(View.GONE);
            } else {
                ((ViewHolder) holder).linearWaitingTime.setVisibility(View.VISIBLE);
                ((ViewHolder) holder).waitingTimeTv.setText(getWaitingTimeInStandardMode(rideInfoItem.getReservedList().get(0).getWaitingTime()));
            }
            // A separate try keeps a bad date from skipping the price and map below; on failure
            // lblDateTime keeps its previous text.
            try {
                Date time = new Date(rideInfoItem.getReservedList().get(0).getStartingTime());
                Log.i(TAG, "FUNCTION : onBindViewHolder => Setting date: " + rideInfoItem.getReservedList().get(0).getStartingTime() + " And formatted date: " + dateFormat.format(time));
                ir.hamsaa.persiandatepicker.a.b_2 persianDate = new ir.hamsaa.persiandatepicker.a.b_2(rideInfoItem.getReservedList().get(0).getStartingTime() * 1000);
                // The label joins four values from persianDate with spaces and a dash; the last
                // value goes through separateTimeFromDate.
                String pickTime = persianDate.b() + " " +
                        ir.hamsaa.persiandatepicker.a.e.a(String.valueOf(persianDate.c)) + " " +
                        persianDate.a() + " - " +
                        separateTimeFromDate(persianDate.d());
                ((ViewHolder) holder).lblDateTime.setText(pickTime);
            } catch (Exception e) {
                e.printStackTrace();
            }
            ((ViewHolder) holder).lblCost.setText(activity.getString(R.string.format_price_type,
                    String.format("%,d", (long) rideInfoItem.getReservedList().get(0).getPricingInfo().getPayable()),
                    activity.getString(R.string.currency),
                    " - ",
                    paymentCashString));
            // The map is asked for again on every bind, so a recycled row redraws this
            // reservation's markers.
            ((ViewHolder) holder).mapView.getMapAsync((ViewHolder) holder);
        } catch (Exception e) {
            // Also catches ClassCastException if a holder of another class is ever passed in.
            Log.i(TAG, "FUNCTION : onBindViewHolder => Catch Error: " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * 45 gives "45" plus a fixed suffix, 120 gives "2" plus a different fixed suffix, and 90 gives
     * "1:30"; minutes are not padded, so 65 gives "1:5".
     */
    private String getWaitingTimeInStandardMode(int waitingTime) {
        Log.i(TAG, "FUNCTION : getWaitingTimeInStandardMode");
        StringBuilder builder = new StringBuilder();
        if (waitingTime == 0) {
            return builder.append("\u0628\u062f\u0648\u0646 \u062a\u0648\u0642\u0641").toString();
        } else if (waitingTime < 60) {
            return builder.append(waitingTime).append(" \u062f\u0642\u06cc\u0642\u0647 ").toString();
        }
        // Integer division and remainder split the minutes, e.g. 135 gives hours 2 and minutes 15.
        int hours = waitingTime / 60;
        int minutes = waitingTime % 60;
        return minutes == 0 ? builder.append(hours).append(" \u0633\u0627\u0639\u062a ").toString()
                : builder.append(hours).append(":").append(minutes).toString();
    }

    // Takes the time part after the hour marker and zero-pads hours and minutes
    private String separateTimeFromDate(String dateTime) {
        Log.i(TAG, "FUNCTION : separateTimeFromDate");
        // The input must contain the fixed marker followed by "h:m"; without it parts[1] or
        // timeParts[1] is out of range, and non-digits make parseInt throw, both ending in the
        // caller's date catch.
        String[] parts = dateTime.split("\u0633\u0627\u0639\u062a");
        parts[1] = parts[1].replace(" ", "");
        String[] timeParts = parts[1].split(":");
        int hour = Integer.parseInt(timeParts[0]);
        int minute = Integer.parseInt(timeParts[1]);
        // After the marker, " 9:5" becomes "9:5", then hour 9 and minute 5 give "09:05".
        String time = (hour < 10 ? "0".concat(String.valueOf(hour)) : String.valueOf(hour)) + ":";
        return ir.hamsaa.persiandatepicker.a.e.a(minute < 10 ? time + "0" + minute : time + String.valueOf(minute));
    }


    @Override
    public int getItemCount() {
        Log.i(TAG, "FUNCTION : getItemCount");
        return reservations != null ? reservations.size() : 0;
    }

    /**
     * A non-static inner class, so each holder reaches the adapter's reservations, activity and
     * deleteListener.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, OnMapReadyCallback {
        @BindView(R.id.lblDropoffAddress_new_item_reservation_activity)
        protected TextView lblDropoffAddress;
        @BindView(R.id.linear2ndDropoffAddress_new_item_reservation_activity)
        protected LinearLayout linear2ndDropoffAddress;
        @BindView(R.id.lblPickupAddress_new_item_reservation_activity)
        protected TextView lblPickupAddress;
        @BindView(R.id.linear_pickup_new_item_reservation_activity)
        protected LinearLayout linear_pickup;
        @BindView(R.id.lblDateTime_new_item_reservation_activity)
        protected TextView lblDateTime;
        @BindView(R.id.lblCost_new_item_reservation_activity)
        protected TextView lblCost;
        @BindView(R.id.lbl2ndDropoffAddress_new_item_reservation_activity)
        protected TextView lbl2ndDropoffAddress;
        @BindView(R.id.linearRideInfo_new_item_reservation_activity)
        protected LinearLayout linearRideInfo;
        @BindView(R.id.map_view_item_reservation_list)
        protected MapView mapView;
        /**
         * Filled by onMapReady and not by ButterKnife, so the generated binding never clears it.
         */
        GoogleMap googleMap;
        @BindView(R.id.waiting_time_new_item_reservation_activity_tv)
        protected TextView waitingTimeTv;
        @BindView(R.id.waiting_time_new_item_reservation_activity_lin)
        protected LinearLayout linearWaitingTime;

        public ViewHolder(View itemView) {
            super(itemView);
            Log.i(TAG, "FUNCTION : ViewHolder");
            // Runs the generated binding that fills the annotated fields and attaches the click
            // listeners; mapView is null until this call, so the map setup below must come after
            // it.
            ButterKnife.bind(this, itemView);
            Log.i(TAG, "CLASS : RideRequestViewHolder => FUNCTION : initializeMapView");
            // The MapView lifecycle is started here with no saved state and the map is requested
            // for the first row. Each later bind requests it again, so onMapReady runs for the
            // row bound at that time.
            if (mapView != null) {
                Log.i(TAG, "CLASS : RideRequestViewHolder => FUNCTION : initializeMapView => map view is not null");
                mapView.a((Bundle) null);
                mapView.a.a();
                mapView.getMapAsync(this);
            }
        }

        @OnClick({R.id.crdItem_new_item_reservation_activity, R.id.linearRideInfo_new_item_reservation_activity, R.id.delete_reservation_btn_reservation_list_activity})
        @Override
        public void onClick(View view) {
            Log.i(TAG, "FUNCTION : onClick");
            // Taps on the card and on the ride info only log and break; the delete button is the
            // only id that calls out.
            switch (view.getId()) {
                case R.id.crdItem_new_item_reservation_activity:
                case R.id.linearRideInfo_new_item_reservation_activity:
                    break;
                case R.id.delete_reservation_btn_reservation_list_activity:
                    // Passes the id of element 0 of the reserved list for the reservation at index
                    // e().
                    deleteListener.onDelete(reservations.get(e()).getReservedList().get(0).getId());
            }
        }

        @Override
        public void onMapReady(GoogleMap googleMap) {
            try {
                Log.i(TAG, "FUNCTION : onMapReady");
                com.google.android.gms.maps.d_2.a((NeksoApplication) activity.getApplication());
                this.googleMap = googleMap;
                // Clears the markers of the reservation this recycled row showed before.
                googleMap.b();
                googleMap.f().c(true);
                googleMap.f().a(false);
                googleMap.f().b(false);
                // Both points come from element 0 of the reserved list; a failed lookup or
                // conversion jumps to the catch after the earlier map calls have already run.
                final LatLng pickupLatLng = Functions.toLatLng(reservations.get(e()).getReservedList().get(0).getPassengerPickup().getGeolocation());
                final LatLng dropoffLatLng = Functions.toLatLng(reservations.get(e()).getReservedList().get(0).getPassengerDestination().getGeolocation());
                g pickupMarkerOptions = new g().a(pickupLatLng);
                g dropoffMarkerOptions = new g().a(dropoffLatLng);
                pickupMarkerOptions.a = com.google.android.gms.maps.model.b_2.a(R.drawable.ic_pickup_medium);
                dropoffMarkerOptions.a = com.google.android.gms.maps.model.b_2.a(R.drawable.ic_dropoff_medium);
                googleMap.a(com.google.android.gms.maps.b_2.a(pickupLatLng, 17));
                final f pickupMarker = googleMap.a(pickupMarkerOptions);
                final f destinationMarker = googleMap.a(dropoffMarkerOptions);
                // Camera bounds widened around both markers
                final LatLngBounds.Builder builder = new LatLngBounds.Builder();
                // Each marker gets a box 0.075 degrees wide on every side, built from the latitude
                // and longitude its b() returns; with pickup (35.70, 51.40) and drop-off (35.80,
                // 51.50) the bounds run from latitude 35.625 to 35.875 and longitude 51.325 to
                // 51.575.
                LatLng northeast = new LatLng(destinationMarker.b().latitude + 0.075f, destinationMarker.b().longitude + 0.075f);
                LatLng southWest = new LatLng(destinationMarker.b().latitude - 0.075f, destinationMarker.b().longitude - 0.075f);
                LatLng southEast = new LatLng(pickupMarker.b().latitude + 0.075f, pickupMarker.b().longitude + 0.075f);
                LatLng northWest = new LatLng(pickupMarker.b().latitude - 0.075f, pickupMarker.b().longitude - 0.075f);
                LatLng northEast = new LatLng(pickupMarker.b().latitude + 0.075f, pickupMarker.b().longitude - 0.075f);
                LatLng southWest2 = new LatLng(pickupMarker.b().latitude + 0.075f, pickupMarker.b().longitude - 0.075f);
                builder.include(southWest);
                builder.include(northeast);
                builder.include(northWest);
                builder.include(southEast);
                builder.include(southWest2);
                builder.include(northEast);
                builder.include(destinationMarker.b());
                builder.include(pickupMarker.b());
                // bounds is final so the callback below can capture it.
                final LatLngBounds bounds = builder.build();

                // The fitted camera update is applied inside this callback, not at once; before it
                // runs, the camera stays where the earlier call at the pickup point put it.
                googleMap.a(new GoogleMap.g() {
                    @Override
                    public void a() {
                        Log.i(TAG, "FUNCTION : onMapReady => onMapLoaded");
                        com.google.android.gms.maps.a_2 cameraUpdate = com.google.android.gms.maps.b_2.a(bounds);
                        googleMap.a(cameraUpdate);
                    }
                });
            } catch (Exception e) {
                Log.i(TAG, "FUNCTION : onMapReady => CATCH => ERROR => " + e.toString());
                e.printStackTrace();
            }
        }
    }


    /**
     * Given to the constructor; onClick calls it with no null check.
     */
    public interface OnDeleteListener {
        void onDelete(String id);
    }
}
