/*
 * Feeds a RecyclerView with an add-new button followed by one row for each saved favorite ride,
 * and reports taps to an OnRouteSelectedListener. Adapter position 0 is always the button, and a
 * position i above 0 shows favoriteRides.get(i - 1). For that reason getItemCount is the list size
 * plus one, and every row handler subtracts one from its position. Each route row can visually
 * swap its pickup and drop-off lines, and the holder's isReversed flag records the swap so that a
 * tap reports the addresses in the order shown.
 */
package com.tornevo.cytevia.views.adapters.newAdapters;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tornevo.cytevia.models.Address;
import com.tornevo.cytevia.models.FavoriteRide;
import com.tornevo.cytevia.passenger.R;
import com.tornevo.cytevia.utils.ConverterUtil;

import java.util.ArrayList;
import java.util.List;

public class NewFavoriteRouteTopSheetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final String TAG = NewFavoriteRouteTopSheetAdapter.class.getName();

    /**
     * Nothing in this adapter adds to this list. It starts empty, and in that state the
     * RecyclerView shows only the button.
     */
    public List<FavoriteRide> favoriteRides = new ArrayList<>();

    /**
     * Receives the taps from both inner holder classes, which reach it through the enclosing
     * adapter instance.
     */
    private final OnRouteSelectedListener listener;
    private Context context;


    public NewFavoriteRouteTopSheetAdapter(Context context, OnRouteSelectedListener listener) {
        Log.i(TAG, "FUNCTION : NewFavoriteRouteTopSheetAdapter");
        this.context = context;
        this.listener = listener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(android.view.ViewGroup parent, int i) {
        Log.i(TAG, "FUNCTION : onCreateViewHolder => i => " + i);
        if (i == 0) {
            Log.i(TAG, "FUNCTION : onCreateViewHolder => favoriteRideListSize =>  if i = 0  => return button layout");
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.new_item_add_new_favorite_route_top_sheet, parent, false);
            return new NewFavoriteRouteTopSheetAdapter.ViewHolder2(itemView);
        } else {
            Log.i(TAG, "FUNCTION : onCreateViewHolder => favoriteRideListSize => if i was bigger than 0 then inflate favorite list " + favoriteRides.size());
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_favorite_routes_top_sheet_layout, parent, false);
            return new NewFavoriteRouteTopSheetAdapter.ViewHolder1(itemView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int i) {
        Log.i(TAG, "FUNCTION : onBindViewHolder");
        if (favoriteRides.size() != 0) {
            if (i == 0) {
                Log.i(TAG, "FUCTION : onBindViewHolder => if size ");
            } else {
                Log.i(TAG, "FUNCTION : onBindViewHolder  = > WHAT IS IN I = > " + i);
                Log.i(TAG, "FUNCTION : onBindViewHolder => favoriteListSize = " + favoriteRides.size());
                Log.i(TAG, "FUNCTION : " + " onBindViewHolder ");
                ViewHolder1 holder1 = (ViewHolder1) vh;
                // A reused holder may still be in the swapped state, so the flag and both layouts'
                // translations are reset before the new text is shown.
                holder1.isReversed = false;
                holder1.linearLayoutPickUpAddress.setTranslationY(0);
                holder1.linearLayoutDropOffAdress.setTranslationY(0);
                holder1.crdItemRide.setVisibility(View.VISIBLE);
                // The stored description holds the two place names separated by "|", and the
                // separator is replaced for display, so "A|B" shows as "A به B".
                holder1.tv_description.setText(favoriteRides.get(i - 1).getDescription().replace("|", " به "));
                holder1.lblPickupAddress.setText(favoriteRides.get(i - 1).getPickup().getAddress());
                holder1.lblDropoffAddress.setText(favoriteRides.get(i - 1).getDropoff().getAddress());
            }
        } else {
            Log.i(TAG, "FUNCTION : onBindViewHolder => favoriteListSize = Zero");
        }
    }


    @Override
    public int getItemCount() {
        Log.i(TAG, "FUNCTION : getItemCount");
        int size = favoriteRides.size();
        Log.i(TAG, "FUNCTION : getItemCount => " + size + "1");
        return size + 1;
    }


    @Override
    public int getItemViewType(int num) {
        Log.i(TAG, "FUNCTION : getItemViewType => position => " + num);
        return num;
    }

    /**
     * Both arguments are null when the add-new button is tapped. Otherwise they come from one
     * FavoriteRide, in the order the row currently shows.
     */
    public interface OnRouteSelectedListener {

        void onRouteSelected(Address pickup, Address destination);

    }

    /**
     * Inner rather than static, so it can read the adapter's favoriteRides and listener. It
     * represents one route row at adapter position 1 or higher.
     */
    public class ViewHolder1 extends RecyclerView.ViewHolder implements View.OnClickListener {

        // button that swaps the pick up and drop off addresses of the favorite route
        @BindView(R.id.change_iv_new_favorite_route_top_sheet_layout)
        protected ImageView changePickupDestinationIv;

        // tv to show detail of favorite rout
        @BindView(R.id.tv_description_favorite_routes_top_sheet_layout)
        protected TextView tv_description;


        //  liner layout conatiner pickup adsress to translate on change state
        @BindView(R.id.liner_layout_pick_up_address_ll_favorite_routes_top_sheet_layout)
        protected LinearLayout linearLayoutPickUpAddress;

        //  liner layout conatiner drop off adsress  to translate on change state
        @BindView(R.id.llDestination_top_sheet_layout)
        protected LinearLayout linearLayoutDropOffAdress;

        //  text vew contain pick up adsress
        @BindView(R.id.lblPickupAddress_favorite_routes_top_sheet_layout)
        protected TextView lblPickupAddress;


        //  text vew contain drop off adresse
        @BindView(R.id.lblDropoffAddress_favorite_routes_top_sheet_layout)
        protected TextView lblDropoffAddress;


        // linear layout contain of pick up & drop off and description of Favorite items
        @BindView(R.id.crdItemRide_favorite_routes_top_sheet_layout)
        protected LinearLayout crdItemRide;


        // true once pick up and drop off have been swapped
        boolean isReversed = false;

        public ViewHolder1(final View v) {
            super(v);
            Log.i(TAG, "FUNCTION : ViewHolder");
            ButterKnife.bind(this, v);
            v.setOnClickListener(this);
        }

        @OnClick({R.id.crdItemRide_favorite_routes_top_sheet_layout, R.id.change_iv_new_favorite_route_top_sheet_layout})
        @Override
        public void onClick(View view) {
            Log.i(TAG, "FUNCTION : onClick");
            int id = view.getId();
            if (id == R.id.crdItemRide_favorite_routes_top_sheet_layout) {
                Log.i(TAG, "FUNCTION : onClick = > onNext");
                // When the row is swapped, the drop-off is reported as the pickup and the pickup
                // as the destination, matching what the row shows.
                if (isReversed) {
                    // Subtracting one turns the adapter position into a list index, so the row at
                    // position 1 reads favoriteRides.get(0).
                    Address destination = favoriteRides.get(getAdapterPosition() - 1).getDropoff();
                    Log.i(TAG, "FUNCTION : onClick = > onNext = > address" + destination.getAddress());
                    Address pickupAddress = favoriteRides.get(getAdapterPosition() - 1).getPickup();
                    listener.onRouteSelected(destination, pickupAddress);
                } else {
                    Address pickupAddress = favoriteRides.get(getAdapterPosition() - 1).getPickup();
                    Log.i(TAG, "FUNCTION : onClick = > onNext = > address" + pickupAddress.getAddress());
                    Address destination = favoriteRides.get(getAdapterPosition() - 1).getDropoff();
                    listener.onRouteSelected(pickupAddress, destination);
                }
            } else if (id == R.id.change_iv_new_favorite_route_top_sheet_layout) {
                // addresses are still in their normal order
                String description;
                // Going to the swapped state: after a 100ms delay, the pickup line slides down
                // 30dp and the drop-off line slides up 30dp, each over 100ms.
                if (isReversed == false) {
                    Log.i(TAG, "FUNCTION : onClick = > is not reversed = > " + isReversed);
                    Log.i(TAG, "FUNCTION : changePickupDropoffLayoutsWithAnimation");
                    if (!isReversed) {
                        Log.i(TAG, "FUNCTION : changePickupDropoffLayoutsWithAnimation => is not Reversed");
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                linearLayoutPickUpAddress.animate().translationYBy(ConverterUtil.dipToPixelsInInt(30)).setDuration(100);
                                linearLayoutDropOffAdress.animate().translationYBy(-ConverterUtil.dipToPixelsInInt(30)).setDuration(100);
                                Log.i(TAG, "FUNCTION : changePickupDropoffLayoutsWithAnimation => MUST ANIMATE");
                                // The flag flips only when this delayed runnable runs, about 100ms
                                // after the tap.
                                isReversed = true;
                            }
                        }, 100);
                    }
                    // The icon spin starts right away, while the slide waits for the posted
                    // runnable.
                    rotateSwitchButton();

                    try {
                        // Splitting "A|B" gives ["A", "B"], so the swapped text is "B به A". A
                        // description without "|" throws on split[1], and a null description
                        // throws on split. Both cases are caught, and the text stays as it was.
                        String[] split = favoriteRides.get(getAdapterPosition() - 1).getDescription().split("\\|");
                        description = split[1] + " به " + split[0];
                        Log.i(TAG, "onClick: => onNext = > finalDescription => Normal " + description);
                        // The text change is posted 200ms after the tap, once the slide that
                        // starts at 100ms and lasts 100ms should be over.
                        new Handler().postDelayed(() -> setDescriptionText(description), 200);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    Log.i(TAG, "FUNCTION : onClick = > if state was reverse");
                    Log.i(TAG, "FUNCTION : changeDropoffPickupLayoutsWithAnimation");
                    if (isReversed) {
                        Log.i(TAG, "FUNCTION : changeDropoffPickupLayoutsWithAnimation => is Reversed");
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                linearLayoutDropOffAdress.animate().translationYBy(ConverterUtil.dipToPixelsInInt(30)).setDuration(100);
                                linearLayoutPickUpAddress.animate().translationYBy(-ConverterUtil.dipToPixelsInInt(30)).setDuration(100);
                                Log.i(TAG, "FUNCTION : changeDropoffPickupLayoutsWithAnimation => MUST ANIMATE");

                                isReversed = false;
                            }
                        }, 100);
                    }
                    rotateSwitchButton();
                    try {
                        String[] split = favoriteRides.get(getAdapterPosition() - 1).getDescription().split("\\|");
                        // Back to the stored order, so "A|B" shows again as "A به B".
                        description = split[0] + " به " + split[1];
                        Log.i(TAG, "onClick: => onNext = > finalDescription => Normal " + description);
                        new Handler().postDelayed(() -> setReversedDescriptionText(description), 200);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }


        /**
         * Both setters write to the same TextView, and which text appears depends only on the
         * string passed in.
         */
        private void setDescriptionText(String s) {
            tv_description.setText(s);
        }

        private void setReversedDescriptionText(String s) {
            tv_description.setText(s);
        }

        /**
         * Spins the swap icon half a turn around its centre over 100ms. Because fillAfter is not
         * set, the icon returns to its starting angle when the animation ends, so every tap looks
         * the same.
         */
        private void rotateSwitchButton() {
            Log.i(TAG, "rotateSwitchButton");
            RotateAnimation rotate = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotate.setDuration(100);
            rotate.setInterpolator(new LinearInterpolator());
            changePickupDestinationIv.startAnimation(rotate);
        }


    }

    /**
     * Holder for the add-new button at position 0. It carries no data, and onBindViewHolder never
     * writes to it.
     */
    public class ViewHolder2 extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.add_new_item_ll_new_item_add_new_favorite_route_top_sheet)
        protected LinearLayout addNewItemLinearLayout;


        public ViewHolder2(final View v) {
            super(v);
            Log.i(TAG, "FUNCTION : ViewHolder2");
            ButterKnife.bind(this, v);
            v.setOnClickListener(this);
        }

        @OnClick(R.id.add_new_item_ll_new_item_add_new_favorite_route_top_sheet)
        @Override
        public void onClick(View view) {
            int id = view.getId();
            // Reports null for both addresses, the only call in this adapter that does so.
            if (id == R.id.add_new_item_ll_new_item_add_new_favorite_route_top_sheet) {
                Log.i(TAG, "FUNCTION  : onClick => view id = > " + view.getId());
                listener.onRouteSelected(null, null);
            }
        }

    }


}
