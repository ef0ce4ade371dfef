/*
 * Fills a RecyclerView of extra-service tiles, drawing each Row in one of six layouts chosen from
 * its category string, with one to three image slots per row. getItemViewType maps the category to
 * a number, onCreateViewHolder inflates the matching holder, and onBindViewHolder starts an image
 * request for each slot whose completion code sizes the ImageView from the screen width and the
 * image's height-to-width ratio. The first slot of each row passes its height to countThisRow,
 * which builds rowInfos and totalHeight and calls the LoadListener once every row has reported.
 * Taps go to a per-slot handler that refuses disabled items, may build a SweetAlertDialog from the
 * item's EULA text, and may open the action URL in ExtraServicesWebViewActivity. The public
 * display field must be assigned before rows are bound, because every width calculation reads the
 * screen metrics from it.
 */
package com.tornevo.cytevia.views.adapters.newAdapters;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.b.a.c.b.o;
import com.b.a.g.a.f;
import com.b.a.i_2;
import com.makeramen.roundedimageview.RoundedImageView;
import com.tornevo.cytevia.activities.newActivities.ExtraServicesWebViewActivity;
import com.tornevo.cytevia.models.extra_service.DataItem;
import com.tornevo.cytevia.models.extra_service.Row;
import com.tornevo.cytevia.models.extra_service.RowCategory;
import com.tornevo.cytevia.passenger.R;
import com.tornevo.cytevia.utils.ConverterUtil;
import com.tornevo.cytevia.utils.Functions;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Holders are reused for other positions, so each bind sets the progress bar, ImageView size,
 * color filter, label visibility and click listener again rather than relying on the inflated
 * defaults. The counting state (count, countedRows, totalHeight, rowInfos) lives on the adapter,
 * not on the holders, and is never reset, so one adapter instance reports one load pass over its
 * rows.
 */
public class ExtraServiceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Full class name, used as the log tag for every Log.i call in this adapter and in its nested
     * holders.
     */
    public static final String TAG = ExtraServiceAdapter.class.getName();
    /**
     * The number of rows whose reporting image has loaded or failed. Each position counts once,
     * so rebinds of the same adapter do not add to it.
     */
    int count = 0;
    /**
     * Positions that have already been counted; HashSet.add returns false for a position already
     * present, which is how countThisRow ignores repeated reports from rebinds and from the error
     * path of the same slot.
     */
    private final Set<Integer> countedRows = new HashSet<>();
    /**
     * Sum of the heights of the first three rows to report, each with the 10dp gap added;
     * countThisRow adds a further 35dp only when it hands the value to the listener.
     */
    int totalHeight = 0;
    /**
     * Read by getPhoneWidth on every width calculation; if it is still null when a row binds, the
     * first width helper throws a NullPointerException.
     */
    public Display display;
    /**
     * Appended to in the order rows finish loading, not in adapter order, and only once per
     * counted position.
     */
    public ArrayList<RowInfo> rowInfos = new ArrayList<>();
    /**
     * Optional; countThisRow checks for null, so leaving it unset only skips the final
     * notification.
     */
    public LoadListener listener;
    /**
     * Used as the context for image requests, drawables, string resources, dialogs and starting
     * ExtraServicesWebViewActivity.
     */
    private Activity activity;
    /**
     * Held by reference, not copied. Each row's data-item list must have as many entries as its
     * layout reads: one for FULL_ROW and DOUBLE_ROW, two for HALF_HALF, BIG_SMALL and SMALL_BIG,
     * three for THREE_SMALL; a shorter list throws IndexOutOfBoundsException during binding.
     */
    private List<Row> rows;

    /**
     * The adapter never modifies rows; if the owner changes the list, the counting state still
     * refers to the old positions and the RecyclerView needs the usual notify call.
     */
    public ExtraServiceAdapter(Activity activity, List<Row> rows) {
        this.activity = activity;
        this.rows = rows;
    }

    /**
     * viewType is one of the numbers returned by getItemViewType. Types 6 and 1 share the one-item
     * layout, and any number outside 1 to 6 falls back to it as well. Each layout is inflated with
     * attachToRoot false, so the parent's layout params apply while RecyclerView itself attaches
     * the view.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.i(TAG, "FUNCTION : onCreateViewHolder");
        RecyclerView.ViewHolder viewHolder;

        switch (viewType) {
            case 6:
            case 1:
                Log.i(TAG, "FUNCTION : onCreateViewHolder = > inflate view Type =>" + viewType);
                viewHolder = new OneItemVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.extra_service_one_item, parent, false));
                break;

            case 2:
                Log.i(TAG, "FUNCTION : onCreateViewHolder = > inflate view Type =>" + viewType);
                viewHolder = new TwoItemsVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.extra_service_two_items, parent, false));
                break;

            case 3:
                Log.i(TAG, "FUNCTION : onCreateViewHolder = > inflate view Type =>" + viewType);
                viewHolder = new TwoItemsBigLeftVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.extra_service_two_items_big_left, parent, false));
                break;

            case 4:
                Log.i(TAG, "FUNCTION : onCreateViewHolder = > inflate view Type =>" + viewType);
                viewHolder = new TwoItemsBigRightVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.extra_service_two_items_big_right, parent, false));
                break;

            case 5:
                Log.i(TAG, "FUNCTION : onCreateViewHolder = > inflate view Type =>" + viewType);
                viewHolder = new ThreeItemsVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.extra_service_three_items, parent, false));
                break;

            default:
                viewHolder = new OneItemVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.extra_service_one_item, parent, false));
                break;
        }

        return viewHolder;
    }

    /**
     * The switch uses holder.getItemViewType(), which is the type the holder was created for, so
     * each cast matches the holder class built in onCreateViewHolder. A type without a case here
     * leaves the holder as it was.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        Log.i(TAG, "FUNCTION : onBindViewHolder");
        switch (holder.getItemViewType()) {
            case 6:
            case 1:
                Log.i(TAG, "FUNCTION : onBindViewHolder => View type = > FULL ROW ");
                OneItemVH oneItemVH = (OneItemVH) holder;
                // Read before the URL check because the click listener set at the end of this case
                // uses it even when no picture is loaded.
                DataItem item = rows.get(position).getDataItems().get(0);
                // A null or empty picture URL skips the progress bar, the request and the label,
                // so the slot keeps whatever the holder showed for its previous position.
                if (item.getPictureUrl() != null && !item.getPictureUrl().isEmpty()) {
                    // Stays visible until either completion path below sets it to GONE.
                    oneItemVH.pb1.setVisibility(View.VISIBLE);
                    // The request is built from the activity and the item's picture URL; the
                    // object stored in its c field and the f passed to a below carry the code that
                    // runs when the load ends.
                    i_2 glide = com.b.a.c_2.a(activity)
                            .a(item.getPictureUrl());
                    // Of the two a methods on this object, the one taking o (logged as
                    // onLoadFailed) puts the error drawable in place and counts the row, while the
                    // one taking Object only logs and returns false.
                    glide.c = new com.b.a.g.c_2() {
                        @Override
                        public boolean a(o e) {
                            Log.i(TAG, "FUNCTION : onBindViewHolder => onLoadFailed => View type = > FULL ROW");
                            oneItemVH.pb1.setVisibility(View.GONE);
                            Drawable errorDrawable = ContextCompat.getDrawable(activity, R.drawable.error_image_full_row);
                            // The error drawable is sized with the same rule as a loaded image, so
                            // a failed slot keeps a consistent shape, and the row is counted with
                            // that height.
                            RelativeLayout.LayoutParams errorRelParam = new RelativeLayout.LayoutParams(getImageViewWidth(), scaledHeight(aspectRatio(errorDrawable.getMinimumHeight(), errorDrawable.getIntrinsicWidth()), getImageViewWidth()));
                            // Unlike the success path, which picks FULL_ROW or DOUBLE_ROW from the
                            // view type, the failure path records the row's own category string.
                            countThisRow(position, scaledHeight(aspectRatio(errorDrawable.getMinimumHeight(), errorDrawable.getIntrinsicWidth()), getImageViewWidth()), rows.get(position).getCategory());
                            oneItemVH.oneItemIv.setLayoutParams(errorRelParam);
                            oneItemVH.oneItemIv.setImageDrawable(errorDrawable);
                            return false;
                        }

                        @Override
                        public boolean a(Object resource) {
                            Log.i(TAG, "FUNCTION : onBindViewHolder => onResourceReady = > View type = > FULL ROW ");
                            return false;
                        }
                    };
                    // The f passed here receives the loaded resource; its a method casts it to
                    // Drawable, which throws ClassCastException if the request yields anything
                    // else.
                    glide.a(new f() {
                        @Override
                        public void a(Object resource) {
                            Drawable drawable = (Drawable) resource;
                            // By the time the image arrives, this holder may have been reused for
                            // another position, or removed so that getAdapterPosition returns
                            // NO_POSITION. Returning early keeps a stale image out of the wrong
                            // row and stops that row being counted with someone else's height.
                            if (holder.getAdapterPosition() != position) {
                                return;
                            }
                            Log.i(TAG, "FUNCTION : onBindViewHolder => onResourceReady = > View type = > FULL ROW = > resource height => " + drawable.getMinimumHeight());
                            Log.i(TAG, "FUNCTION : onBindViewHolder => onResourceReady = > View type = > FULL ROW = >resource width  => " + drawable.getIntrinsicWidth());
                            oneItemVH.pb1.setVisibility(View.GONE);
                            // Example: with a row width of 990 px and a drawable 400 high and 800
                            // wide, aspectRatio gives 0.5 and the ImageView becomes 990 by 495 px.
                            // A new LayoutParams carries only width and height, so any
                            // RelativeLayout rules from the XML for this ImageView are dropped.
                            RelativeLayout.LayoutParams relParam = new RelativeLayout.LayoutParams(getImageViewWidth(), scaledHeight(aspectRatio(drawable.getMinimumHeight(), drawable.getIntrinsicWidth()), getImageViewWidth()));
                            // Both view types use this holder, so the category is chosen from the
                            // view type rather than from the holder class.
                            if (holder.getItemViewType() == 1) {
                                countThisRow(position, scaledHeight(aspectRatio(drawable.getMinimumHeight(), drawable.getIntrinsicWidth()), getImageViewWidth()), RowCategory.FULL_ROW.name());
                            } else if (holder.getItemViewType() == 6) {
                                countThisRow(position, scaledHeight(aspectRatio(drawable.getMinimumHeight(), drawable.getIntrinsicWidth()), getImageViewWidth()), RowCategory.DOUBLE_ROW.name());
                            }
                            oneItemVH.oneItemIv.setLayoutParams(relParam);
                            oneItemVH.oneItemIv.setImageDrawable(drawable);
                            // clearColorFilter is needed for enabled items because a reused holder
                            // may still carry the grayscale filter from a disabled item bound
                            // earlier.
                            if (!item.getIsEnable()) {
                                Log.i(TAG, "FUNCTION : onBindViewHolder => onResourceReady => View type = > FULL ROW = >if data item is not enable");
                                toGrayScale(oneItemVH.oneItemIv);
                            } else {
                                oneItemVH.oneItemIv.clearColorFilter();
                            }
                            Log.i(TAG, "FUNCTION : onBindViewHolder => onResourceReady => FULL ROW = > ---------------------------------------------------------");
                        }
                    });
                    // The label sits inside the URL check, so a slot without a picture never shows
                    // or hides its label. Setting the width to the image width makes the text wrap
                    // within the tile.
                    if (item.getLabel() != null && !item.getLabel().isEmpty()) {
                        Log.i(TAG, "FUNCTION : onBindViewHolder => View type = > FULL ROW  = > data item label is not null");
                        oneItemVH.oneItemTv.setText(item.getLabel());
                        oneItemVH.oneItemTv.setVisibility(View.VISIBLE);
                        oneItemVH.oneItemTv.setWidth(getImageViewWidth());
                    } else {
                        Log.i(TAG, "FUNCTION : onBindViewHolder => View type = > FULL ROW  = > data item label is null");
                        oneItemVH.oneItemTv.setVisibility(View.GONE);
                    }

                }

                // Attached on every bind, even when no picture URL is set; each bind replaces the
                // previous lambda, so a tap always goes to the item of the current position.
                oneItemVH.oneItemIv.setOnClickListener(view -> onFullRowClick(item, view));
                break;

            case 2:
                Log.i(TAG, "FUNCTION : onBindViewHolder => View type = > HALF HALF ");
                TwoItemsVH twoItemsVH = (TwoItemsVH) holder;
                // HALF_HALF rows read exactly two data items, the first drawn on the left and the
                // second on the right.
                DataItem leftItem = rows.get(position).getDataItems().get(0);
                DataItem rightItem = rows.get(position).getDataItems().get(1);

                // Left slot; only this slot reports the row to countThisRow, in both its failure
                // and success paths.
                if (leftItem.getPictureUrl() != null && !leftItem.getPictureUrl().isEmpty()) {
                    Log.i(TAG, "FUNCTION : onBindViewHolder = > View type = > HALF HALF => left item ");
                    twoItemsVH.pb2.setVisibility(View.VISIBLE);
                    i_2 leftGlide = com.b.a.c_2.a(activity)
                            .a(leftItem.getPictureUrl());
                    leftGlide.c = new com.b.a.g.c_2() {
                        @Override
                        public boolean a(o e) {
                            Log.i(TAG, "FUNCTION : onBindViewHolder = > onLoadFailed = > View type = > HALF HALF => left item ");
                            twoItemsVH.pb2.setVisibility(View.GONE);
                            Drawable errorDrawable = ContextCompat.getDrawable(activity, R.drawable.error_image_half);
                            // Error drawable ratio; with the example widths below, the error tile
                            // is 475 px wide and its height follows that ratio.
                            float drawableRatio = aspectRatio(errorDrawable.getMinimumHeight(), errorDrawable.getIntrinsicWidth());
                            RelativeLayout.LayoutParams errorRelParam = new RelativeLayout.LayoutParams(getHalfImageWidth(), scaledHeight(drawableRatio, getHalfImageWidth()));
                            // The row is counted with the left error tile's height, so a failed
                            // left image still lets the listener fire once every row has reported.
                            countThisRow(position, scaledHeight(drawableRatio, getHalfImageWidth()), RowCategory.HALF_HALF.name());
                            twoItemsVH.leftIv.setLayoutParams(errorRelParam);
                            twoItemsVH.leftIv.setImageDrawable(errorDrawable);
                            return false;
                        }

                        @Override
                        public boolean a(Object resource) {
                            Log.i(TAG, "FUNCTION : onBindViewHolder = > onResourceReady= > View type = > HALF HALF = > left item ");
                            return false;
                        }
                    };
                    leftGlide.a(new f() {
                        @Override
                        public void a(Object resource) {
                            Drawable drawable = (Drawable) resource;
                            // Same stale-result check as the full-row case; it runs before
                            // countThisRow, so a dropped result does not count the row.
                            if (holder.getAdapterPosition() != position) {
                                return;
                            }
                            Log.i(TAG, "FUNCTION : onBindViewHolder = > onResourceReady= > View type = > HALF HALF = > left item = > resource height => " + drawable.getMinimumHeight());
                            Log.i(TAG, "FUNCTION : onBindViewHolder = > onResourceReady= > View type = > HALF HALF = > left item = > resource width => " + drawable.getMinimumWidth());
                            twoItemsVH.pb2.setVisibility(View.GONE);
                            // Both half slots use getHalfImageWidth, so for equal ratios the two
                            // tiles come out the same height.
                            float drawableRatio = aspectRatio(drawable.getMinimumHeight(), drawable.getIntrinsicWidth());
                            RelativeLayout.LayoutParams relParam = new RelativeLayout.LayoutParams(getHalfImageWidth(), scaledHeight(drawableRatio, getHalfImageWidth()));
                            countThisRow(position, scaledHeight(drawableRatio, getHalfImageWidth()), RowCategory.HALF_HALF.name());
                            twoItemsVH.leftIv.setLayoutParams(relParam);
                            twoItemsVH.leftIv.setImageDrawable(drawable);
                            // Grayscale for disabled items, cleared otherwise, because the holder
                            // may have shown a disabled item before.
                            if (!leftItem.getIsEnable()) {
                                toGrayScale(twoItemsVH.leftIv);
                            } else {
                                twoItemsVH.leftIv.clearColorFilter();
                            }
                            Log.i(TAG, "FUNCTION : onBindViewHolder = > onResourceReady= > View type = > HALF HALF = > left item => ----------------------------------------------------------------------------------");
                        }
                    });

                    // Example: for a 990 px row, the gap is (int)(990 × 0.04) = 39 px; two 475 px
                    // halves plus 39 px fill 989 of the 990 px.
                    twoItemsVH.separator.setMinimumWidth(getHalfWhiteSpace());
                    // Label handling for the left slot runs only when its picture URL is present.
                    if (leftItem.getLabel() != null && !leftItem.getLabel().isEmpty()) {
                        Log.i(TAG, "FUNCTION : onBindViewHolder = > View type = > HALF HALF => left item = > left item get label is not null ");
                        twoItemsVH.leftTv.setText(leftItem.getLabel());
                        twoItemsVH.leftTv.setVisibility(View.VISIBLE);
                        twoItemsVH.leftTv.setWidth(getHalfImageWidth());
                    } else {
                        Log.i(TAG, "FUNCTION : onBindViewHolder = > View type = > HALF HALF => left item = > left item get label is null ");
                        twoItemsVH.leftTv.setVisibility(View.GONE);
                    }
                }

                // The right slot loads and sizes its image like the left one but never calls
                // countThisRow, so the height reported for the row is the left tile's height.
                if (rightItem.getPictureUrl() != null && !rightItem.getPictureUrl().isEmpty()) {
                    Log.i(TAG, "FUNCTION : onBindViewHolder => View type = > HALF HALF = > right item");
                    twoItemsVH.pb3.setVisibility(View.VISIBLE);
                    i_2 rightGlide = com.b.a.c_2.a(activity)
                            .a(rightItem.getPictureUrl());
                    rightGlide.c = new com.b.a.g.c_2() {
                        @Override
                        public boolean a(o e) {
                            Log.i(TAG, "FUNCTION : onBindViewHolder => onLoadFailed = > View type = > HALF HALF = > right item");
                            twoItemsVH.pb3.setVisibility(View.GONE);
                            // Same error drawable as the left half, sized to the same half width.
                            Drawable errorDrawable = ContextCompat.getDrawable(activity, R.drawable.error_image_half);
                            float drawableRatio = aspectRatio(errorDrawable.getMinimumHeight(), errorDrawable.getIntrinsicWidth());
                            RelativeLayout.LayoutParams errorRelParam = new RelativeLayout.LayoutParams(getHalfImageWidth(), scaledHeight(drawableRatio, getHalfImageWidth()));
                            twoItemsVH.rightIv.setLayoutParams(errorRelParam);
                            twoItemsVH.rightIv.setImageDrawable(errorDrawable);
                            return false;
                        }

                        @Override
                        public boolean a(Object resource) {
                            Log.i(TAG, "FUNCTION : onBindViewHolder => onResourceReady = > View type = > HALF HALF = > right item");
                            return false;
                        }
                    };
                    rightGlide.a(new f() {
                        @Override
                        public void a(Object resource) {
                            Drawable drawable = (Drawable) resource;
                            // Drops a result that arrives after the holder has moved to another
                            // position.
                            if (holder.getAdapterPosition() != position) {
                                return;
                            }
                            Log.i(TAG, "FUNCTION : onBindViewHolder => onResourceReady = > View type = > HALF HALF = > right item => resource height => " + drawable.getMinimumHeight());
                            Log.i(TAG, "FUNCTION : onBindViewHolder => onResourceReady = > View type = > HALF HALF = > right item => resource width => " + drawable.getIntrinsicWidth());
                            twoItemsVH.pb3.setVisibility(View.GONE);
                            // Height comes from this image's own ratio, so the right tile can
                            // differ in height from the left one.
                            float drawableRatio = aspectRatio(drawable.getMinimumHeight(), drawable.getIntrinsicWidth());
                            RelativeLayout.LayoutParams relParam = new RelativeLayout.LayoutParams(getHalfImageWidth(), scaledHeight(drawableRatio, getHalfImageWidth()));
                            twoItemsVH.rightIv.setLayoutParams(relParam);
                            twoItemsVH.rightIv.setImageDrawable(drawable);
                            if (!rightItem.getIsEnable()) {
                                toGrayScale(twoItemsVH.rightIv);
                            } else {
                                twoItemsVH.rightIv.clearColorFilter();
                            }
                            Log.i(TAG, "FUNCTION : onBindViewHolder => onResourceReady = > View type = > HALF HALF = > right item => ----------------------------------------------------------------------------------");
                        }
                    });
                    // Right label, width matched to the right tile.
                    if (rightItem.getLabel() != null && !rightItem.getLabel().isEmpty()) {
                        Log.i(TAG, "FUNCTION : onBindViewHolder => View type = > HALF HALF = > right item => right item get label is not null");
                        twoItemsVH.rightTv.setText(rightItem.getLabel());
                        twoItemsVH.rightTv.setVisibility(View.VISIBLE);
                        twoItemsVH.rightTv.setWidth(getHalfImageWidth());
                    } else {
                        Log.i(TAG, "FUNCTION : onBindViewHolder => View type = > HALF HALF = > right item => right item get label is null");
                        twoItemsVH.rightTv.setVisibility(View.GONE);
                    }
                }

                // Both listeners are set on every bind, independent of whether the images loaded.
                twoItemsVH.leftIv.setOnClickListener(view -> onHalfLeftClick(leftItem, view));
                twoItemsVH.rightIv.setOnClickListener(view -> onHalfRightClick(rightItem, view));
                break;

            case 3:
                Log.i(TAG, "FUNCTION : onBindViewHolder => View type = > BIG SMALL");
                TwoItemsBigLeftVH twoItemsBigLeftVH = (TwoItemsBigLeftVH) holder;
                // BIG_SMALL rows take the big image from item 0 and the small one from item 1.
                DataItem leftBigItem = rows.get(position).getDataItems().get(0);
                DataItem smallRightItem = rows.get(position).getDataItems().get(1);

                // Big left slot; it is the one that reports the row height for this layout.
                if (leftBigItem.getPictureUrl() != null && !leftBigItem.getPictureUrl().isEmpty()) {
                    Log.i(TAG, "FUNCTION : onBindViewHolder => View type = > BIG SMALL = > big left = > ");
                    twoItemsBigLeftVH.pb4.setVisibility(View.VISIBLE);
                    // The request variable name below is used as it stands; it is the image
                    // request for the small right item.
                    i_2 bigLeftGlide = com.b.a.c_2.a(activity)
                            .a(leftBigItem.getPictureUrl());
                    bigLeftGlide.c = new com.b.a.g.c_2() {
                        @Override
                        public boolean a(o e) {
                            Log.i(TAG, "FUNCTION : onBindViewHolder => onLoadFailed = > View type = > BIG SMALL = > big left = > ");
                            twoItemsBigLeftVH.pb4.setVisibility(View.GONE);
                            Drawable errorDrawable = ContextCompat.getDrawable(activity, R.drawable.error_image_big);
                            // Big tiles use the error_image_big drawable, and its ratio sets the
                            // error tile's height.
                            float drawableRatio = aspectRatio(errorDrawable.getMinimumHeight(), errorDrawable.getIntrinsicWidth());
                            RelativeLayout.LayoutParams errorRelParam = new RelativeLayout.LayoutParams(getBigLeftImageWidth(), scaledHeight(drawableRatio, getBigLeftImageWidth()));
                            // The failure path still counts the row, so the listener's total can
                            // be reached when the big image fails.
                            countThisRow(position, scaledHeight(drawableRatio, getBigLeftImageWidth()), RowCategory.BIG_SMALL.name());
                            twoItemsBigLeftVH.leftIv.setLayoutParams(errorRelParam);
                            twoItemsBigLeftVH.leftIv.setImageDrawable(errorDrawable);
                            return false;
                        }

                        @Override
                        public boolean a(Object resource) {
                            Log.i(TAG, "FUNCTION : onBindViewHolder => onResourceReady => View type = > BIG SMALL = > big left = >");
                            return false;
                        }
                    };
                    bigLeftGlide.a(new f() {
                        @Override
                        public void a(Object resource) {
                            Drawable drawable = (Drawable) resource;
                            // Same stale-result check before anything is sized or counted.
                            if (holder.getAdapterPosition() != position) {
                                return;
                            }
                            Log.i(TAG, "FUNCTION : onBindViewHolder => onResourceReady => View type = > BIG SMALL = > big left = > resource height" + drawable.getMinimumHeight());
                            Log.i(TAG, "FUNCTION : onBindViewHolder => onResourceReady => View type = > BIG SMALL = > big left = > resource width" + drawable.getIntrinsicWidth());
                            twoItemsBigLeftVH.pb4.setVisibility(View.GONE);
                            // Example: with a 990 px row the big tile is 653 px wide; an image 300
                            // high and 600 wide (ratio 0.5) gives a height of Math.round(326.5) =
                            // 327 px.
                            float drawableRatio = aspectRatio(drawable.getMinimumHeight(), drawable.getIntrinsicWidth());
                            RelativeLayout.LayoutParams relParam = new RelativeLayout.LayoutParams(getBigLeftImageWidth(), scaledHeight(drawableRatio, getBigLeftImageWidth()));
                            // The reported row height is the big left tile's height, not the
                            // taller of the two.
                            countThisRow(position, scaledHeight(drawableRatio, getBigLeftImageWidth()), RowCategory.BIG_SMALL.name());
                            twoItemsBigLeftVH.leftIv.setLayoutParams(relParam);
                            twoItemsBigLeftVH.leftIv.setImageDrawable(drawable);
                            if (!leftBigItem.getIsEnable()) {
                                toGrayScale(twoItemsBigLeftVH.leftIv);
                            } else {
                                twoItemsBigLeftVH.leftIv.clearColorFilter();
                            }
                            Log.i(TAG, "FUNCTION : onBindViewHolder => onResourceReady => View type = > BIG SMALL = > ----------------------------------------------------------------------------------");
                        }
                    });

                    // Same 4 percent gap as the half layout: 653 + 297 + 39 = 989 px out of 990.
                    twoItemsBigLeftVH.separator.setMinimumWidth(getHalfWhiteSpace());
                    if (leftBigItem.getLabel() != null && !leftBigItem.getLabel().isEmpty()) {
                        Log.i(TAG, "FUNCTION : onBindViewHolder => View type = > BIG SMALL = > big left label is not null");
                        twoItemsBigLeftVH.leftTv.setText(leftBigItem.getLabel());
                        twoItemsBigLeftVH.leftTv.setVisibility(View.VISIBLE);
                        twoItemsBigLeftVH.leftTv.setWidth(getBigLeftImageWidth());
                    } else {
                        Log.i(TAG, "FUNCTION : onBindViewHolder => View type = > BIG SMALL = > big left label is null");
                        twoItemsBigLeftVH.leftTv.setVisibility(View.GONE);
                    }
                }

                // Small right slot; neither path calls countThisRow.
                if (smallRightItem.getPictureUrl() != null && !smallRightItem.getPictureUrl().isEmpty()) {
                    Log.i(TAG, "FUNCTION : onBindViewHolder => View type = > BIG SMALL = > small right = > ");
                    twoItemsBigLeftVH.pb5.setVisibility(View.VISIBLE);
                    i_2 smallRightClick = com.b.a.c_2.a(activity)
                            .a(smallRightItem.getPictureUrl());
                    smallRightClick.c = new com.b.a.g.c_2() {
                        @Override
                        public boolean a(o e) {
                            Log.i(TAG, "FUNCTION : onBindViewHolder => onLoadFailed = > View type = > BIG SMALL = > small right = > ");
                            twoItemsBigLeftVH.pb5.setVisibility(View.GONE);
                            // The small slot uses the error_image_small drawable sized to the
                            // small width.
                            Drawable errorDrawable = ContextCompat.getDrawable(activity, R.drawable.error_image_small);
                            float drawableRatio = aspectRatio(errorDrawable.getMinimumHeight(), errorDrawable.getIntrinsicWidth());
                            RelativeLayout.LayoutParams errorRelParam = new RelativeLayout.LayoutParams(getSmallRightImageWidth(), scaledHeight(drawableRatio, getSmallRightImageWidth()));
                            twoItemsBigLeftVH.rightIv.setLayoutParams(errorRelParam);
                            twoItemsBigLeftVH.rightIv.setImageDrawable(errorDrawable);
                            return false;
                        }

                        @Override
                        public boolean a(Object resource) {
                            Log.i(TAG, "FUNCTION : onBindViewHolder => onResourceReady = > View type = > BIG SMALL = > small right = > ");
                            return false;
                        }
                    };
                    smallRightClick.a(new f() {
                        @Override
                        public void a(Object resource) {
                            Drawable drawable = (Drawable) resource;
                            // Stale results are dropped here as well.
                            if (holder.getAdapterPosition() != position) {
                                return;
                            }
                            Log.i(TAG, "FUNCTION : onBindViewHolder => onResourceReady = > View type = > BIG SMALL = > small right = > resource height = >" + drawable.getMinimumHeight());
                            Log.i(TAG, "FUNCTION : onBindViewHolder => onResourceReady = > View type = > BIG SMALL = > small right = > resource width = >" + drawable.getIntrinsicWidth());
                            twoItemsBigLeftVH.pb5.setVisibility(View.GONE);
                            // Example: 297 px wide with a ratio of 0.5 gives Math.round(148.5) =
                            // 149 px high.
                            float drawableRatio = aspectRatio(drawable.getMinimumHeight(), drawable.getIntrinsicWidth());
                            RelativeLayout.LayoutParams relParam = new RelativeLayout.LayoutParams(getSmallRightImageWidth(), scaledHeight(drawableRatio, getSmallRightImageWidth()));
                            twoItemsBigLeftVH.rightIv.setLayoutParams(relParam);
                            twoItemsBigLeftVH.rightIv.setImageDrawable(drawable);
                            // Reset or apply the grayscale filter so a reused holder does not keep
                            // the previous item's look.
                            if (!smallRightItem.getIsEnable()) {
                                toGrayScale(twoItemsBigLeftVH.rightIv);
                            } else {
                                twoItemsBigLeftVH.rightIv.clearColorFilter();
                            }
                            Log.i(TAG, "FUNCTION : showBanner = > ----------------------------------------------------------------------------------");
                        }
                    });
                    // Label width matches the small right tile.
                    if (smallRightItem.getLabel() != null && !smallRightItem.getLabel().isEmpty()) {
                        Log.i(TAG, "FUNCTION : onBindViewHolder => onResourceReady = > View type = > BIG SMALL = > small right = > label is not null");
                        twoItemsBigLeftVH.rightTv.setText(smallRightItem.getLabel());
                        twoItemsBigLeftVH.rightTv.setVisibility(View.VISIBLE);
                        twoItemsBigLeftVH.rightTv.setWidth(getSmallRightImageWidth());
                    } else {
                        Log.i(TAG, "FUNCTION : onBindViewHolder => onResourceReady = > View type = > BIG SMALL = > small right = > label is null");
                        twoItemsBigLeftVH.rightTv.setVisibility(View.GONE);
                    }

                }

                // Listeners are bound per slot, each with its own item.
                twoItemsBigLeftVH.leftIv.setOnClickListener(view -> onBigLeftClick(leftBigItem, view));
                twoItemsBigLeftVH.rightIv.setOnClickListener(view -> onSmallRightClick(smallRightItem, view));
                break;

            case 4:
                Log.i(TAG, "FUNCTION : onBindViewHolder => View type = > SMALL BIG");
                TwoItemsBigRightVH twoItemsBigRightVH = (TwoItemsBigRightVH) holder;
                // SMALL_BIG mirrors BIG_SMALL: item 0 is the small left tile and item 1 the big
                // right tile.
                DataItem smallLeftItem = rows.get(position).getDataItems().get(0);
                DataItem bigRightItem = rows.get(position).getDataItems().get(1);

                // Small left slot; in this layout it is the one that reports the row, so the
                // counted height is the small image's height.
                if (smallLeftItem.getPictureUrl() != null && !smallLeftItem.getPictureUrl().isEmpty()) {
                    Log.i(TAG, "FUNCTION : onBindViewHolder => View type = > SMALL BIG => small left");
                    twoItemsBigRightVH.pb6.setVisibility(View.VISIBLE);
                    // Image request for the small left item; its two completion paths are set
                    // below.
                    i_2 smallLeftRightGlide = com.b.a.c_2.a(activity)
                            .a(smallLeftItem.getPictureUrl());

                    smallLeftRightGlide.c = new com.b.a.g.c_2() {
                        @Override
                        public boolean a(o e) {
                            Log.i(TAG, "FUNCTION : onBindViewHolder => View type = > onLoadFailed = > SMALL BIG => small left");
                            twoItemsBigRightVH.pb6.setVisibility(View.GONE);
                            Drawable errorDrawable = ContextCompat.getDrawable(activity, R.drawable.error_image_small);
                            float drawableRatio = aspectRatio(errorDrawable.getMinimumHeight(), errorDrawable.getIntrinsicWidth());
                            // Error tile for the small left slot, sized to the small width.
                            RelativeLayout.LayoutParams errorRelParam = new RelativeLayout.LayoutParams(getSmallLeftImageWidth(), scaledHeight(drawableRatio, getSmallLeftImageWidth()));
                            // Counted with the small error tile's height under SMALL_BIG.
                            countThisRow(position, scaledHeight(drawableRatio, getSmallLeftImageWidth()), RowCategory.SMALL_BIG.name());
                            twoItemsBigRightVH.leftIv.setLayoutParams(errorRelParam);
                            twoItemsBigRightVH.leftIv.setImageDrawable(errorDrawable);
                            return false;
                        }

                        @Override
                        public boolean a(Object resource) {
                            Log.i(TAG, "FUNCTION : onBindViewHolder => View type = > onResourceReady = > SMALL BIG => small left");
                            return false;
                        }
                    };
                    smallLeftRightGlide.a(new f() {
                        @Override
                        public void a(Object resource) {
                            Drawable drawable = (Drawable) resource;
                            // Drops results for a holder that has moved on before sizing or
                            // counting.
                            if (holder.getAdapterPosition() != position) {
                                return;
                            }
                            Log.i(TAG, "FUNCTION : onBindViewHolder => View type = > onResourceReady = > SMALL BIG => small left = > resource height => " + drawable.getMinimumHeight());
                            Log.i(TAG, "FUNCTION : onBindViewHolder => View type = > onResourceReady = > SMALL BIG => small left = > resource width  => " + drawable.getIntrinsicWidth());
                            twoItemsBigRightVH.pb6.setVisibility(View.GONE);
                            float drawableRatio = aspectRatio(drawable.getMinimumHeight(), drawable.getIntrinsicWidth());
                            RelativeLayout.LayoutParams relParam = new RelativeLayout.LayoutParams(getSmallLeftImageWidth(), scaledHeight(drawableRatio, getSmallLeftImageWidth()));
                            // The row height handed to countThisRow is the small left image's
                            // scaled height, even though the big right tile is usually taller.
                            countThisRow(position, scaledHeight(drawableRatio, getSmallLeftImageWidth()), RowCategory.SMALL_BIG.name());
                            twoItemsBigRightVH.leftIv.setLayoutParams(relParam);
                            twoItemsBigRightVH.leftIv.setImageDrawable(drawable);
                            if (!smallLeftItem.getIsEnable()) {
                                toGrayScale(twoItemsBigRightVH.leftIv);
                            } else {
                                twoItemsBigRightVH.leftIv.clearColorFilter();
                            }
                            Log.i(TAG, "FUNCTION : onBindViewHolder => View type = > onResourceReady = > SMALL BIG => small left = > ----------------------------------------------------------------------------------");
                        }
                    });

                    // Gap sized as in the other two-item layouts, 39 px for a 990 px row.
                    twoItemsBigRightVH.separator.setMinimumWidth(getHalfWhiteSpace());
                    // Label handling for the small left slot runs only when its picture URL is
                    // present.
                    if (smallLeftItem.getLabel() != null && !smallLeftItem.getLabel().isEmpty()) {
                        Log.i(TAG, "FUNCTION : onBindViewHolder => View type = > onResourceReady = > SMALL BIG => small left = > label is not null");
                        twoItemsBigRightVH.leftTv.setText(smallLeftItem.getLabel());
                        twoItemsBigRightVH.leftTv.setVisibility(View.VISIBLE);
                        twoItemsBigRightVH.leftTv.setWidth(getSmallLeftImageWidth());
                    } else {
                        Log.i(TAG, "FUNCTION : onBindViewHolder => View type = > onResourceReady = > SMALL BIG => small left = > label is null");
                        twoItemsBigRightVH.leftTv.setVisibility(View.GONE);
                    }
                }

                // Big right slot; it never calls countThisRow.
                if (bigRightItem.getPictureUrl() != null && !bigRightItem.getPictureUrl().isEmpty()) {
                    Log.i(TAG, "FUNCTION : onBindViewHolder => View type = > SMALL BIG => big right");
                    twoItemsBigRightVH.pb7.setVisibility(View.VISIBLE);
                    i_2 bigRightGlide = com.b.a.c_2.a(activity)
                            .a(bigRightItem.getPictureUrl());
                    bigRightGlide.c = new com.b.a.g.c_2() {
                        @Override
                        public boolean a(o e) {
                            Log.i(TAG, "FUNCTION : onBindViewHolder => onLoadFailed = > View type = > SMALL BIG  => big right");
                            twoItemsBigRightVH.pb7.setVisibility(View.GONE);
                            // The big error drawable is sized to the big right width.
                            Drawable errorDrawable = ContextCompat.getDrawable(activity, R.drawable.error_image_big);
                            float drawableRatio = aspectRatio(errorDrawable.getMinimumHeight(), errorDrawable.getIntrinsicWidth());
                            RelativeLayout.LayoutParams errorRelParam = new RelativeLayout.LayoutParams(getBigRightImageWidth(), scaledHeight(drawableRatio, getBigRightImageWidth()));
                            twoItemsBigRightVH.rightIv.setLayoutParams(errorRelParam);
                            twoItemsBigRightVH.rightIv.setImageDrawable(errorDrawable);
                            return false;
                        }

                        @Override
                        public boolean a(Object resource) {
                            Log.i(TAG, "FUNCTION : onBindViewHolder => onResourceReady= > View type = > SMALL BIG  => big right");
                            return false;
                        }
                    };
                    bigRightGlide.a(new f() {
                        @Override
                        public void a(Object resource) {
                            Drawable drawable = (Drawable) resource;
                            // Stale results are discarded before the ImageView is touched.
                            if (holder.getAdapterPosition() != position) {
                                return;
                            }
                            Log.i(TAG, "FUNCTION : onBindViewHolder => onResourceReady= > View type = > SMALL BIG  => big right => resource height =>" + drawable.getMinimumHeight());
                            Log.i(TAG, "FUNCTION : onBindViewHolder => onResourceReady= > View type = > SMALL BIG  => big right => resource width  =>" + drawable.getMinimumHeight());
                            twoItemsBigRightVH.pb7.setVisibility(View.GONE);
                            // Example: 653 px wide with a ratio of 0.75 gives Math.round(489.75) =
                            // 490 px high.
                            float drawableRatio = aspectRatio(drawable.getMinimumHeight(), drawable.getIntrinsicWidth());
                            RelativeLayout.LayoutParams relParam = new RelativeLayout.LayoutParams(getBigRightImageWidth(), scaledHeight(drawableRatio, getBigRightImageWidth()));
                            twoItemsBigRightVH.rightIv.setLayoutParams(relParam);
                            twoItemsBigRightVH.rightIv.setImageDrawable(drawable);
                            // Grayscale for a disabled item, otherwise any earlier filter is
                            // cleared.
                            if (!bigRightItem.getIsEnable()) {
                                toGrayScale(twoItemsBigRightVH.rightIv);
                            } else {
                                twoItemsBigRightVH.rightIv.clearColorFilter();
                            }
                            Log.i(TAG, "FUNCTION : onBindViewHolder => onResourceReady= > View type = > SMALL BIG  => big right = >----------------------------------------------------------------------------------");
                        }
                    });
                    // Label width matches the big right tile.
                    if (bigRightItem.getLabel() != null && !bigRightItem.getLabel().isEmpty()) {
                        Log.i(TAG, "FUNCTION : onBindViewHolder =>  View type = > SMALL BIG  => big right => label is not null");
                        twoItemsBigRightVH.rightTv.setText(bigRightItem.getLabel());
                        twoItemsBigRightVH.rightTv.setVisibility(View.VISIBLE);
                        twoItemsBigRightVH.rightTv.setWidth(getBigRightImageWidth());
                    } else {
                        Log.i(TAG, "FUNCTION : onBindViewHolder =>  View type = > SMALL BIG  => big right => label is null");
                        twoItemsBigRightVH.rightTv.setVisibility(View.GONE);
                    }
                }

                // Each tile gets its own click handler with its own item.
                twoItemsBigRightVH.leftIv.setOnClickListener(view -> onSmallLeftClick(smallLeftItem, view));
                twoItemsBigRightVH.rightIv.setOnClickListener(view -> onBigRightClick(bigRightItem, view));
                break;

            case 5:
                Log.i(TAG, "FUNCTION : onBindViewHolder => View type = > THREE SMALL => ");
                ThreeItemsVH threeItemsVH = (ThreeItemsVH) holder;
                // THREE_SMALL rows read three data items, drawn left to right in list order.
                DataItem firstItem = rows.get(position).getDataItems().get(0);
                DataItem secondItem = rows.get(position).getDataItems().get(1);
                DataItem thirdItem = rows.get(position).getDataItems().get(2);

                // First slot; in this layout only it reports the row height.
                if (firstItem.getPictureUrl() != null && !firstItem.getPictureUrl().isEmpty()) {
                    Log.i(TAG, "FUNCTION : onBindViewHolder => View type = > THREE SMALL => first item = > ");
                    threeItemsVH.pb8.setVisibility(View.VISIBLE);
                    i_2 threeFirstGlide = com.b.a.c_2.a(activity)
                            .a(firstItem.getPictureUrl());
                    threeFirstGlide.c = new com.b.a.g.c_2() {
                        @Override
                        public boolean a(o e) {
                            Log.i(TAG, "FUNCTION : onBindViewHolder => onLoadFailed = > View type = > THREE SMALL => first item = > ");
                            threeItemsVH.pb8.setVisibility(View.GONE);
                            Drawable errorDrawable = ContextCompat.getDrawable(activity, R.drawable.error_image_small);
                            float drawableRatio = aspectRatio(errorDrawable.getMinimumHeight(), errorDrawable.getIntrinsicWidth());
                            // All three tiles use getThreeImageWidth, so error tiles and loaded
                            // tiles share one width.
                            RelativeLayout.LayoutParams errorRelParam = new RelativeLayout.LayoutParams(getThreeImageWidth(), scaledHeight(drawableRatio, getThreeImageWidth()));
                            // The failure path still counts the row under THREE_SMALL.
                            countThisRow(position, scaledHeight(drawableRatio, getThreeImageWidth()), RowCategory.THREE_SMALL.name());
                            threeItemsVH.firstIv.setLayoutParams(errorRelParam);
                            threeItemsVH.firstIv.setImageDrawable(errorDrawable);
                            return false;
                        }

                        @Override
                        public boolean a(Object resource) {
                            Log.i(TAG, "FUNCTION : onBindViewHolder => onResourceReady= > View type = > THREE SMALL => first item = > ");
                            return false;
                        }
                    };
                    threeFirstGlide.a(new f() {
                        @Override
                        public void a(Object resource) {
                            Drawable drawable = (Drawable) resource;
                            // Same stale-result check before sizing or counting.
                            if (holder.getAdapterPosition() != position) {
                                return;
                            }
                            Log.i(TAG, "FUNCTION : onBindViewHolder => onResourceReady= > View type = > THREE SMALL => first item = > resource height => " + drawable.getMinimumHeight());
                            Log.i(TAG, "FUNCTION : onBindViewHolder => onResourceReady= > View type = > THREE SMALL => first item = > resource width => " + drawable.getMinimumHeight());
                            threeItemsVH.pb8.setVisibility(View.GONE);
                            // Example: with a 990 px row each tile is 316 px wide; a ratio of 0.5
                            // gives a height of 158 px.
                            float drawableRatio = aspectRatio(drawable.getMinimumHeight(), drawable.getIntrinsicWidth());
                            RelativeLayout.LayoutParams relParam = new RelativeLayout.LayoutParams(getThreeImageWidth(), scaledHeight(drawableRatio, getThreeImageWidth()));
                            // Only this first tile's height is reported for the row.
                            countThisRow(position, scaledHeight(drawableRatio, getThreeImageWidth()), RowCategory.THREE_SMALL.name());
                            threeItemsVH.firstIv.setLayoutParams(relParam);
                            threeItemsVH.firstIv.setImageDrawable(drawable);
                            if (!firstItem.getIsEnable()) {
                                toGrayScale(threeItemsVH.firstIv);
                            } else {
                                threeItemsVH.firstIv.clearColorFilter();
                            }
                            Log.i(TAG, "FUNCTION : onBindViewHolder => onResourceReady= > View type = > THREE SMALL => first item  = > ----------------------------------------------------------------------------------");
                        }
                    });

                    // Two gaps of (int)(990 × 0.02) = 19 px each; with three 316 px tiles the row
                    // uses 986 of the 990 px. Both are set only when the first item has a picture
                    // URL.
                    threeItemsVH.firstSeparator.setMinimumWidth(getThreeWhiteSpace());
                    threeItemsVH.secondSeparator.setMinimumWidth(getThreeWhiteSpace());

                    // The first label runs only when the first picture URL is present, and its
                    // width matches the tile.
                    if (firstItem.getLabel() != null && !firstItem.getLabel().isEmpty()) {
                        threeItemsVH.firstTv.setText(firstItem.getLabel());
                        threeItemsVH.firstTv.setVisibility(View.VISIBLE);
                        threeItemsVH.firstTv.setWidth(getThreeImageWidth());
                    } else {
                        threeItemsVH.firstTv.setVisibility(View.GONE);
                    }
                }

                // Second slot; neither path calls countThisRow.
                if (secondItem.getPictureUrl() != null && !secondItem.getPictureUrl().isEmpty()) {
                    Log.i(TAG, "FUNCTION : onBindViewHolder => View type = > THREE SMALL => second item = > ");
                    threeItemsVH.pb9.setVisibility(View.VISIBLE);
                    i_2 threeSecondGlide = com.b.a.c_2.a(activity)
                            .a(secondItem.getPictureUrl());
                    threeSecondGlide.c = new com.b.a.g.c_2() {
                        @Override
                        public boolean a(o e) {
                            Log.i(TAG, "FUNCTION : onBindViewHolder => onLoadFailed => View type = > THREE SMALL => second item = > ");
                            threeItemsVH.pb9.setVisibility(View.GONE);
                            Drawable errorDrawable = ContextCompat.getDrawable(activity, R.drawable.error_image_small);
                            float drawableRatio = aspectRatio(errorDrawable.getMinimumHeight(), errorDrawable.getIntrinsicWidth());
                            RelativeLayout.LayoutParams errorRelParam = new RelativeLayout.LayoutParams(getThreeImageWidth(), scaledHeight(drawableRatio, getThreeImageWidth()));
                            threeItemsVH.secondIv.setLayoutParams(errorRelParam);
                            threeItemsVH.secondIv.setImageDrawable(errorDrawable);
                            return false;
                        }

                        @Override
                        public boolean a(Object resource) {
                            Log.i(TAG, "FUNCTION : onBindViewHolder => onResourceReady => View type = > THREE SMALL => second item = > ");
                            return false;
                        }
                    };
                    threeSecondGlide.a(new f() {
                        @Override
                        public void a(Object resource) {
                            Drawable drawable = (Drawable) resource;
                            // Results that arrive after the holder has moved on are ignored.
                            if (holder.getAdapterPosition() != position) {
                                return;
                            }
                            Log.i(TAG, "FUNCTION : onBindViewHolder => onResourceReady => View type = > THREE SMALL => second item = > resource height = > " + drawable.getMinimumHeight());
                            Log.i(TAG, "FUNCTION : onBindViewHolder => onResourceReady => View type = > THREE SMALL => second item = > resource width = >  " + drawable.getMinimumWidth());
                            threeItemsVH.pb9.setVisibility(View.GONE);
                            // Same width as the other two tiles, but the height follows this
                            // image's own ratio.
                            float drawableRatio = aspectRatio(drawable.getMinimumHeight(), drawable.getIntrinsicWidth());
                            RelativeLayout.LayoutParams relParam = new RelativeLayout.LayoutParams(getThreeImageWidth(), scaledHeight(drawableRatio, getThreeImageWidth()));
                            threeItemsVH.secondIv.setLayoutParams(relParam);
                            threeItemsVH.secondIv.setImageDrawable(drawable);
                            if (!secondItem.getIsEnable()) {
                                toGrayScale(threeItemsVH.secondIv);
                            } else {
                                threeItemsVH.secondIv.clearColorFilter();
                            }
                            Log.i(TAG, "FUNCTION : onBindViewHolder => onResourceReady => View type = > THREE SMALL => second item = >  ----------------------------------------------------------------------------------");
                        }
                    });
                    // Second label, width matched to the tile.
                    if (secondItem.getLabel() != null && !secondItem.getLabel().isEmpty()) {
                        threeItemsVH.secondTv.setText(secondItem.getLabel());
                        threeItemsVH.secondTv.setVisibility(View.VISIBLE);
                        threeItemsVH.secondTv.setWidth(getThreeImageWidth());
                    } else {
                        Log.i(TAG, "FUNCTION : onBindViewHolder => onResourceReady => View type = > THREE SMALL => second item = > label is null");
                        threeItemsVH.secondTv.setVisibility(View.GONE);
                    }
                }

                // Third slot; neither path calls countThisRow.
                if (thirdItem.getPictureUrl() != null && !thirdItem.getPictureUrl().isEmpty()) {
                    Log.i(TAG, "FUNCTION : onBindViewHolder => View type = > THREE SMALL => third item = > ");
                    threeItemsVH.pb10.setVisibility(View.VISIBLE);
                    i_2 thirdItemGlide = com.b.a.c_2.a(activity)
                            .a(thirdItem.getPictureUrl());
                    thirdItemGlide.c = new com.b.a.g.c_2() {
                        @Override
                        public boolean a(o e) {
                            Log.i(TAG, "FUNCTION : onBindViewHolder => onLoadFailed = > View type = > THREE SMALL => third item = > ");
                            threeItemsVH.pb10.setVisibility(View.GONE);
                            Drawable errorDrawable = ContextCompat.getDrawable(activity, R.drawable.error_image_small);
                            float drawableRatio = aspectRatio(errorDrawable.getMinimumHeight(), errorDrawable.getIntrinsicWidth());
                            RelativeLayout.LayoutParams errorRelParam = new RelativeLayout.LayoutParams(getThreeImageWidth(), scaledHeight(drawableRatio, getThreeImageWidth()));
                            threeItemsVH.thirdIv.setLayoutParams(errorRelParam);
                            threeItemsVH.thirdIv.setImageDrawable(errorDrawable);
                            return false;
                        }

                        @Override
                        public boolean a(Object resource) {
                            Log.i(TAG, "FUNCTION : onBindViewHolder => onResourceReady= > View type = > THREE SMALL => third item = > ");
                            return false;
                        }
                    };
                    thirdItemGlide.a(new f() {
                        @Override
                        public void a(Object resource) {
                            Drawable drawable = (Drawable) resource;
                            // Stale-result check as in every other slot.
                            if (holder.getAdapterPosition() != position) {
                                return;
                            }
                            Log.i(TAG, "FUNCTION : onBindViewHolder => onResourceReady= > View type = > THREE SMALL => third item = > resource height = > " + drawable.getMinimumHeight());
                            Log.i(TAG, "FUNCTION : onBindViewHolder => onResourceReady= > View type = > THREE SMALL => third item = > resource width = >  " + drawable.getMinimumHeight());
                            threeItemsVH.pb10.setVisibility(View.GONE);
                            // Height from this image's own ratio at the shared three-tile width.
                            float drawableRatio = aspectRatio(drawable.getMinimumHeight(), drawable.getIntrinsicWidth());
                            RelativeLayout.LayoutParams relParam = new RelativeLayout.LayoutParams(getThreeImageWidth(), scaledHeight(drawableRatio, getThreeImageWidth()));
                            threeItemsVH.thirdIv.setLayoutParams(relParam);
                            threeItemsVH.thirdIv.setImageDrawable(drawable);
                            if (!thirdItem.getIsEnable()) {
                                toGrayScale(threeItemsVH.thirdIv);
                            } else {
                                threeItemsVH.thirdIv.clearColorFilter();
                            }
                            Log.i(TAG, "FUNCTION : onBindViewHolder => onResourceReady= > View type = > THREE SMALL => third item = > ----------------------------------------------------------------------------------");
                        }
                    });
                    // Third label, width matched to the tile.
                    if (thirdItem.getLabel() != null && !thirdItem.getLabel().isEmpty()) {
                        Log.i(TAG, "FUNCTION : onBindViewHolder =>  View type = > THREE SMALL => third item = > label is not null ");
                        threeItemsVH.thirdTv.setText(thirdItem.getLabel());
                        threeItemsVH.thirdTv.setVisibility(View.VISIBLE);
                        threeItemsVH.thirdTv.setWidth(getThreeImageWidth());
                    } else {
                        Log.i(TAG, "FUNCTION : onBindViewHolder =>  View type = > THREE SMALL => third item = > label is null ");
                        threeItemsVH.thirdTv.setVisibility(View.GONE);
                    }
                }

                // All three listeners are set on every bind, whether or not the images loaded.
                threeItemsVH.firstIv.setOnClickListener(view -> onThreeFirstClick(firstItem, view));
                threeItemsVH.secondIv.setOnClickListener(view -> onThreeSecondClick(secondItem, view));
                threeItemsVH.thirdIv.setOnClickListener(view -> onThreeThirdClick(thirdItem, view));
                break;
        }
    }

    /**
     * Decision order for a tap: a disabled item only shows the service_is_disable message;
     * otherwise a non-empty EULA wins and leads to a dialog, with or without the action URL;
     * otherwise a non-empty action URL opens directly; with neither, the tap does nothing.
     */
    private void onFullRowClick(DataItem item, View view) {
        Log.i(TAG, "FUNCTION : onBindViewHolder => View type = > FULL ROW  = > on click listener ");
        // Checked first, so neither a EULA nor the action URL of a disabled item can run.
        if (!item.getIsEnable()) {
            a.a.a.b_2.c(activity, activity.getString(R.string.service_is_disable)).show();

        } else if (item.getEula() != null && !item.getEula().isEmpty()) {
            // With both a EULA and an action URL, the URL opens only from the dialog's handler,
            // not straight away.
            if (item.getActionUrl() != null && !item.getActionUrl().isEmpty()) {
                showEulaDialogAndDoAction(item.getEula(), item.getActionUrl());
            } else {
                showEulaDialog(item.getEula());
            }
        } else if (item.getActionUrl() != null && !item.getActionUrl().isEmpty()) {
            openActionUrl(item.getActionUrl());
        }
    }

    /**
     * Same decision order as onFullRowClick, for the left tile of a HALF_HALF row.
     */
    private void onHalfLeftClick(DataItem item, View view) {
        Log.i(TAG, "FUNCTION : onBindViewHolder => View type = > HALF HALF = > left item => on click listener ");
        if (!item.getIsEnable()) {
            a.a.a.b_2.c(activity, activity.getString(R.string.service_is_disable)).show();

        } else if (item.getEula() != null && !item.getEula().isEmpty()) {
            if (item.getActionUrl() != null && !item.getActionUrl().isEmpty()) {
                showEulaDialogAndDoAction(item.getEula(), item.getActionUrl());
            } else {
                showEulaDialog(item.getEula());
            }
        } else if (item.getActionUrl() != null && !item.getActionUrl().isEmpty()) {
            openActionUrl(item.getActionUrl());
        }
    }

    /**
     * Same decision order as onFullRowClick, for the right tile of a HALF_HALF row.
     */
    private void onHalfRightClick(DataItem item, View view) {
        Log.i(TAG, "FUNCTION : onBindViewHolder => View type = > HALF HALF = > right item => on click listener ");
        if (!item.getIsEnable()) {
            a.a.a.b_2.c(activity, activity.getString(R.string.service_is_disable)).show();

        } else if (item.getEula() != null && !item.getEula().isEmpty()) {
            if (item.getActionUrl() != null && !item.getActionUrl().isEmpty()) {
                showEulaDialogAndDoAction(item.getEula(), item.getActionUrl());
            } else {
                showEulaDialog(item.getEula());
            }
        } else if (item.getActionUrl() != null && !item.getActionUrl().isEmpty()) {
            openActionUrl(item.getActionUrl());
        }
    }

    /**
     * Same decision order as onFullRowClick, for the big left tile of a BIG_SMALL row; each branch
     * is also logged.
     */
    private void onBigLeftClick(DataItem item, View view) {
        Log.i(TAG, "FUNCTION : onBindViewHolder => onResourceReady = > View type = > BIG SMALL = > setOnClickListener");
        if (!item.getIsEnable()) {
            Log.i(TAG, "FUNCTION : onBindViewHolder => onResourceReady = > View type = > BIG SMALL = > setOnClickListener = > big left = > not enable");
            a.a.a.b_2.c(activity, activity.getString(R.string.service_is_disable)).show();

        } else if (item.getEula() != null && !item.getEula().isEmpty()) {
            Log.i(TAG, "FUNCTION : onBindViewHolder => onResourceReady = > View type = > BIG SMALL = > setOnClickListener = > big left = > eula is not empty");
            if (item.getActionUrl() != null && !item.getActionUrl().isEmpty()) {
                showEulaDialogAndDoAction(item.getEula(), item.getActionUrl());
            } else {
                showEulaDialog(item.getEula());
            }
        } else if (item.getActionUrl() != null && !item.getActionUrl().isEmpty()) {
            Log.i(TAG, "FUNCTION : onBindViewHolder => onResourceReady = > View type = > BIG SMALL = > setOnClickListener = > big left = > action link");
            openActionUrl(item.getActionUrl());
        }
    }

    /**
     * Same decision order, for the small right tile of a BIG_SMALL row.
     */
    private void onSmallRightClick(DataItem item, View view) {
        if (!item.getIsEnable()) {
            Log.i(TAG, "FUNCTION : onBindViewHolder => onResourceReady = > View type = > BIG SMALL = > setOnClickListener = > small right = > not enable");
            a.a.a.b_2.c(activity, activity.getString(R.string.service_is_disable)).show();

        } else if (item.getEula() != null && !item.getEula().isEmpty()) {
            Log.i(TAG, "FUNCTION : onBindViewHolder => onResourceReady = > View type = > BIG SMALL = > setOnClickListener = > small right = > eula is not empty");
            if (item.getActionUrl() != null && !item.getActionUrl().isEmpty()) {
                showEulaDialogAndDoAction(item.getEula(), item.getActionUrl());
            } else {
                showEulaDialog(item.getEula());
            }
        } else if (item.getActionUrl() != null && !item.getActionUrl().isEmpty()) {
            Log.i(TAG, "FUNCTION : onBindViewHolder => onResourceReady = > View type = > BIG SMALL = > setOnClickListener = > small right = > action url");
            openActionUrl(item.getActionUrl());
        }
    }

    /**
     * Same decision order, for the small left tile of a SMALL_BIG row.
     */
    private void onSmallLeftClick(DataItem item, View view) {
        Log.i(TAG, "FUNCTION : onBindViewHolder =>  View type = > SMALL BIG  => small left => setOnClickListener");
        if (!item.getIsEnable()) {
            Log.i(TAG, "FUNCTION : onBindViewHolder =>  View type = > SMALL BIG  => small left => setOnClickListener =>  is not enable");
            a.a.a.b_2.c(activity, activity.getString(R.string.service_is_disable)).show();

        } else if (item.getEula() != null && !item.getEula().isEmpty()) {
            Log.i(TAG, "FUNCTION : onBindViewHolder =>  View type = > SMALL BIG  => small left  => setOnClickListener = > eula is not empty");
            if (item.getActionUrl() != null && !item.getActionUrl().isEmpty()) {
                showEulaDialogAndDoAction(item.getEula(), item.getActionUrl());
            } else {
                showEulaDialog(item.getEula());
            }
        } else if (item.getActionUrl() != null && !item.getActionUrl().isEmpty()) {
            Log.i(TAG, "FUNCTION : onBindViewHolder =>  View type = > SMALL BIG  => small left  => setOnClickListener = > action url is not empty");
            openActionUrl(item.getActionUrl());
        }
    }

    /**
     * Same decision order, for the big right tile of a SMALL_BIG row.
     */
    private void onBigRightClick(DataItem item, View view) {
        Log.i(TAG, "FUNCTION : onBindViewHolder =>  View type = > SMALL BIG  => big right => setOnClickListener");
        if (!item.getIsEnable()) {
            Log.i(TAG, "FUNCTION : onBindViewHolder =>  View type = > SMALL BIG  => big right => setOnClickListener => not enable");
            a.a.a.b_2.c(activity, activity.getString(R.string.service_is_disable)).show();

        } else if (item.getEula() != null && !item.getEula().isEmpty()) {
            Log.i(TAG, "FUNCTION : onBindViewHolder =>  View type = > SMALL BIG  => big right => setOnClickListener => eula is not empty");
            if (item.getActionUrl() != null && !item.getActionUrl().isEmpty()) {
                showEulaDialogAndDoAction(item.getEula(), item.getActionUrl());
            } else {
                showEulaDialog(item.getEula());
            }
        } else if (item.getActionUrl() != null && !item.getActionUrl().isEmpty()) {
            Log.i(TAG, "FUNCTION : onBindViewHolder =>  View type = > SMALL BIG  => big right => setOnClickListener => action url is not empty");
            openActionUrl(item.getActionUrl());
        }
    }

    /**
     * Same decision order, for the first tile of a THREE_SMALL row.
     */
    private void onThreeFirstClick(DataItem item, View view) {
        Log.i(TAG, "FUNCTION : onBindViewHolder = > view type = > THREE SMALL => first item = > setOnClickListener");
        if (!item.getIsEnable()) {
            Log.i(TAG, "FUNCTION : onBindViewHolder = > view type = > THREE SMALL => first item = > setOnClickListener => not enable");
            a.a.a.b_2.c(activity, activity.getString(R.string.service_is_disable)).show();

        } else if (item.getEula() != null && !item.getEula().isEmpty()) {
            Log.i(TAG, "FUNCTION : onBindViewHolder = > view type = > THREE SMALL => first item = > setOnClickListener => eula is not empty");
            if (item.getActionUrl() != null && !item.getActionUrl().isEmpty()) {
                showEulaDialogAndDoAction(item.getEula(), item.getActionUrl());
            } else {
                showEulaDialog(item.getEula());
            }
        } else if (item.getActionUrl() != null && !item.getActionUrl().isEmpty()) {
            Log.i(TAG, "FUNCTION : onBindViewHolder = > view type = > THREE SMALL => first item = > setOnClickListener => action url is not empty");
            openActionUrl(item.getActionUrl());
        }
    }

    /**
     * Same decision order, for the second tile of a THREE_SMALL row.
     */
    private void onThreeSecondClick(DataItem item, View view) {
        Log.i(TAG, "FUNCTION : onBindViewHolder = > view type = > THREE SMALL => second item = > setOnClickListener");
        if (!item.getIsEnable()) {
            Log.i(TAG, "FUNCTION : onBindViewHolder = > view type = > THREE SMALL => second item = > setOnClickListener = > not enable");
            a.a.a.b_2.c(activity, activity.getString(R.string.service_is_disable)).show();

        } else if (item.getEula() != null && !item.getEula().isEmpty()) {
            Log.i(TAG, "FUNCTION : onBindViewHolder = > view type = > THREE SMALL => second item = > setOnClickListener => eula is not empty");
            if (item.getActionUrl() != null && !item.getActionUrl().isEmpty()) {
                showEulaDialogAndDoAction(item.getEula(), item.getActionUrl());
            } else {
                showEulaDialog(item.getEula());
            }
        } else if (item.getActionUrl() != null && !item.getActionUrl().isEmpty()) {
            Log.i(TAG, "FUNCTION : onBindViewHolder = > view type = > THREE SMALL => second item = > setOnClickListener => action url is not empty");
            openActionUrl(item.getActionUrl());
        }
    }

    /**
     * Same decision order, for the third tile of a THREE_SMALL row.
     */
    private void onThreeThirdClick(DataItem item, View view) {
        Log.i(TAG, "FUNCTION : onBindViewHolder = > view type = > THREE SMALL => third item = > setOnClickListener");
        if (!item.getIsEnable()) {
            Log.i(TAG, "FUNCTION : onBindViewHolder = > view type = > THREE SMALL => third item = > setOnClickListener => not enable");
            a.a.a.b_2.c(activity, activity.getString(R.string.service_is_disable)).show();

        } else if (item.getEula() != null && !item.getEula().isEmpty()) {
            Log.i(TAG, "FUNCTION : onBindViewHolder = > view type = > THREE SMALL => third item = > setOnClickListener = > eula not empty");
            if (item.getActionUrl() != null && !item.getActionUrl().isEmpty()) {
                showEulaDialogAndDoAction(item.getEula(), item.getActionUrl());
            } else {
                showEulaDialog(item.getEula());
            }
        } else if (item.getActionUrl() != null && !item.getActionUrl().isEmpty()) {
            Log.i(TAG, "FUNCTION : onBindViewHolder = > view type = > THREE SMALL => third item = > setOnClickListener = > action url not empty");
            openActionUrl(item.getActionUrl());
        }
    }

    /**
     * Builds a SweetAlertDialog of type 0 from the EULA text and two button labels, then gives it
     * two handlers: the one stored in b dismisses and opens the action URL, and the one stored in
     * a only dismisses. setCancelable(true) lets the back key close it without opening anything.
     */
    private void showEulaDialogAndDoAction(String eulaMessage, String eulaActionUrl) {
        Log.i(TAG, "showEulaDialogAndDoAction => eulaMessage : " + eulaMessage + " , eulaActionUrl : " + eulaActionUrl);
        cn.pedant.SweetAlert.SweetAlertDialog d = new cn.pedant.SweetAlert.SweetAlertDialog(activity, 0);
        d.setCancelable(true);
        d.b(eulaMessage);
        d.a("");
        d.d("باشه");
        d.c("انصراف");
        // Captures the URL of the item that was tapped, so each dialog opens its own item's page.
        d.b = dialog -> openEulaWebView(eulaActionUrl, dialog);
        d.a = Dialog::dismiss;
        d.show();
    }

    /**
     * Dismisses before starting the activity so the dialog is not still showing over this screen
     * when the user comes back.
     */
    private void openEulaWebView(String url, cn.pedant.SweetAlert.SweetAlertDialog dialog) {
        dialog.dismiss();
        ExtraServicesWebViewActivity.showWithUrl(activity, url);
    }

    /**
     * Same dialog setup as showEulaDialogAndDoAction but with one button label and a handler that
     * only dismisses, so no URL is opened from here.
     */
    private void showEulaDialog(String eulaMessage) {
        Log.i(TAG, "justShowEulaDialog => eulaMessage : " + eulaMessage);
        cn.pedant.SweetAlert.SweetAlertDialog d = new cn.pedant.SweetAlert.SweetAlertDialog(activity, 0);
        d.setCancelable(true);
        d.b(eulaMessage);
        d.a("");
        d.d("باشه");
        d.b = Dialog::dismiss;
        d.show();
    }

    /**
     * Used when there is no EULA text; the web view opens without any dialog first.
     */
    private void openActionUrl(String url) {
        Log.i(TAG, "FUNCTION : doExtraServiceAction");
        ExtraServicesWebViewActivity.showWithUrl(activity, url);
    }

    /**
     * countThisRow compares its count with this same size, so the listener fires only when every
     * row has reported.
     */
    @Override
    public int getItemCount() {
        return rows.size();
    }

    /**
     * RowCategory.valueOf throws IllegalArgumentException for a category string that is not a
     * constant name and NullPointerException for null. The numbers returned here must match the
     * cases in onCreateViewHolder and onBindViewHolder.
     */
    @Override
    public int getItemViewType(int position) {

        Log.i(TAG, "FUNCTION : getItemViewType");

        switch (RowCategory.valueOf(rows.get(position).getCategory())) {
            case FULL_ROW:
                Log.i(TAG, "FUNCTION : getItemViewType = > category type => " + RowCategory.valueOf(rows.get(position).getCategory()));
                return 1;

            case HALF_HALF:
                Log.i(TAG, "FUNCTION : getItemViewType = > category type => " + RowCategory.valueOf(rows.get(position).getCategory()));
                return 2;

            case BIG_SMALL:
                Log.i(TAG, "FUNCTION : getItemViewType = > category type => " + RowCategory.valueOf(rows.get(position).getCategory()));
                return 3;

            case SMALL_BIG:
                Log.i(TAG, "FUNCTION : getItemViewType = > category type => " + RowCategory.valueOf(rows.get(position).getCategory()));
                return 4;

            case THREE_SMALL:
                Log.i(TAG, "FUNCTION : getItemViewType = > category type => " + RowCategory.valueOf(rows.get(position).getCategory()));
                return 5;

            case DOUBLE_ROW:
                Log.i(TAG, "FUNCTION : getItemViewType = > category type => " + RowCategory.valueOf(rows.get(position).getCategory()));
                return 6;
        }

        // Reached only for a RowCategory constant not listed in the switch; such rows are drawn
        // with the one-item layout.
        return 1;
    }

    /**
     * Example: with a 1080 px wide screen and a margin of 90 px, full-width tiles are 990 px wide.
     */
    private int getImageViewWidth() {
        int generatedImageViewWidth = getPhoneWidth() - getPhoneWidthMargin();
        Log.i(TAG, "FUNCTION : showBanner = > generatedImageViewWidth => " + generatedImageViewWidth);
        return generatedImageViewWidth;
    }

    /**
     * Example: (int)(990 × 0.48) = 475 px; the cast truncates, so 475.2 becomes 475.
     */
    private int getHalfImageWidth() {
        Log.i(TAG, "FUNCTION : getGeneratedImageViewWidthTwoItemsHalfHalf");
        int rowWithoutMargin = getPhoneWidth() - getPhoneWidthMargin();
        Log.i(TAG, "FUNCTION : getGeneratedImageViewWidthTwoItemsHalfHalf = > rowWithoutMargin => " + rowWithoutMargin);
        int generatedIvWidth = (int) ((double) rowWithoutMargin * 0.48);
        Log.i(TAG, "FUNCTION : getGeneratedImageViewWidthTwoItemsHalfHalf = > generatedIvWidth => " + generatedIvWidth);
        return generatedIvWidth;
    }

    /**
     * 0.66 of the row; together with the 0.30 small tile and the 0.04 gap it accounts for the
     * whole row. Example: (int)(990 × 0.66) = 653 px.
     */
    private int getBigLeftImageWidth() {
        Log.i(TAG, "FUNCTION : getGeneratedImageViewWidthTwoItemsBigLeft");
        int rowWithoutMargin = getPhoneWidth() - getPhoneWidthMargin();
        Log.i(TAG, "FUNCTION : getGeneratedImageViewWidthTwoItemsBigLeft = > getGeneratedImageViewWidthTwoItemsBigLeft => " + rowWithoutMargin);
        int generatedIvWidth = (int) ((double) rowWithoutMargin * 0.66);
        Log.i(TAG, "FUNCTION : getGeneratedImageViewWidthTwoItemsBigLeft= > getGeneratedImageViewWidthTwoItemsBigLeft => " + generatedIvWidth);
        return generatedIvWidth;
    }

    /**
     * Example: (int)(990 × 0.30) = 297 px.
     */
    private int getSmallRightImageWidth() {
        Log.i(TAG, "FUNCTION : getGeneratedImageViewWidthTwoItemsSmallRight");
        int rowWithoutMargin = getPhoneWidth() - getPhoneWidthMargin();
        Log.i(TAG, "FUNCTION : getGeneratedImageViewWidthTwoItemsSmallRight = > rowWithoutMargin => " + rowWithoutMargin);
        int generatedIvWidth = (int) ((double) rowWithoutMargin * 0.30);
        Log.i(TAG, "FUNCTION : getGeneratedImageViewWidthTwoItemsSmallRight = > rowWithoutMargin => " + generatedIvWidth);
        return generatedIvWidth;
    }

    /**
     * Same 0.66 share as getBigLeftImageWidth, used for the mirrored SMALL_BIG layout.
     */
    private int getBigRightImageWidth() {
        Log.i(TAG, "FUNCTION : getGeneratedImageViewWidthTwoItemsBigRight");
        int rowWithoutMargin = getPhoneWidth() - getPhoneWidthMargin();
        Log.i(TAG, "FUNCTION : getGeneratedImageViewWidthTwoItemsBigRight = > rowWithoutMargin => " + rowWithoutMargin);
        int generatedIvWidth = (int) ((double) rowWithoutMargin * 0.66);
        Log.i(TAG, "FUNCTION : getGeneratedImageViewWidthTwoItemsBigRight = > rowWithoutMargin => " + generatedIvWidth);
        return generatedIvWidth;
    }

    /**
     * Same 0.30 share as getSmallRightImageWidth, used for the mirrored layout.
     */
    private int getSmallLeftImageWidth() {
        Log.i(TAG, "FUNCTION : getGeneratedImageViewWidthTwoItemsSmallLeft");
        int rowWithoutMargin = getPhoneWidth() - getPhoneWidthMargin();
        Log.i(TAG, "FUNCTION : getGeneratedImageViewWidthTwoItemsSmallLeft = > rowWithoutMargin => " + rowWithoutMargin);
        int generatedIvWidth = (int) ((double) rowWithoutMargin * 0.30);
        Log.i(TAG, "FUNCTION : getGeneratedImageViewWidthTwoItemsSmallLeft = > rowWithoutMargin => " + generatedIvWidth);
        return generatedIvWidth;
    }

    /**
     * Three tiles at 0.32 plus two gaps at 0.02 make up the whole row. Example: (int)(990 × 0.32)
     * = 316 px.
     */
    private int getThreeImageWidth() {
        Log.i(TAG, "FUNCTION : getGeneratedImageViewWidthThreeItems");
        int rowWithoutMargin = getPhoneWidth() - getPhoneWidthMargin();
        Log.i(TAG, "FUNCTION : getGeneratedImageViewWidthThreeItems =>  rowWithoutMargin = >" + rowWithoutMargin);
        int generatedIvWidth = (int) ((double) rowWithoutMargin * 0.32);
        Log.i(TAG, "FUNCTION : getGeneratedImageViewWidthThreeItems => generatedIvWidth  = > " + generatedIvWidth);
        return generatedIvWidth;
    }

    /**
     * Gap for the two-item layouts. Example: (int)(990 × 0.04) = 39 px.
     */
    private int getHalfWhiteSpace() {
        Log.i(TAG, "FUNCTION : getHalfHalfWhiteSpace");
        int rowWithoutMargin = getPhoneWidth() - getPhoneWidthMargin();
        Log.i(TAG, "FUNCTION : getHalfHalfWhiteSpace => rowWithoutMargin = > " + rowWithoutMargin);
        int generatedWhiteSpace = (int) ((double) rowWithoutMargin * 0.04);
        Log.i(TAG, "FUNCTION : getHalfHalfWhiteSpace => generatedWhiteSpace  = >" + generatedWhiteSpace);
        return generatedWhiteSpace;
    }

    /**
     * Gap used twice in the three-item layout. Example: (int)(990 × 0.02) = 19 px.
     */
    private int getThreeWhiteSpace() {
        Log.i(TAG, "FUNCTION  : getThreeItemsWhiteSpace");
        int rowWithoutMargin = getPhoneWidth() - getPhoneWidthMargin();
        Log.i(TAG, "FUNCTION : getThreeItemsWhiteSpace =>  rowWithoutMargin = > " + rowWithoutMargin);
        int generatedWhiteSpace = (int) ((double) rowWithoutMargin * 0.02);
        Log.i(TAG, "FUNCTION : getThreeItemsWhiteSpace => generatedWhiteSpace = > " + generatedWhiteSpace);
        return generatedWhiteSpace;
    }

    /**
     * Reads fresh metrics from display on every call, so each width helper pays for a metrics
     * read; the height is only logged and not used.
     */
    private int getPhoneWidth() {
        Log.i(TAG, "FUNCTION : getPhoneWidth");
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        int phoneHeight = metrics.heightPixels;
        Log.i(TAG, "FUNCTION : phoneHeight=> " + phoneHeight);
        int phoneWidth = metrics.widthPixels;
        Log.i(TAG, "FUNCTION :phoneWidth => " + phoneWidth);
        return phoneWidth;
    }

    /**
     * The margin combines 20dp converted by Functions.convertDpToPixel with a fixed 30 px, so only
     * part of it grows with screen density.
     */
    private int getPhoneWidthMargin() {
        Log.i(TAG, "getPhoneWidthMargin");
        int phoneWidthMargin = (int) Functions.convertDpToPixel(20, activity) + 30;
        Log.i(TAG, "FUNCTION :getPhoneWidthMargin = > phoneWidthMargin => " + phoneWidthMargin);
        return phoneWidthMargin;
    }

    /**
     * Called from the success or failure path of a row's reporting image; a position already
     * counted is ignored. A row with no picture URL never calls it, so count then stays below
     * rows.size() and the listener is not called. Synchronized so that load callbacks arriving
     * close together cannot lose an increment.
     */
    private synchronized void countThisRow(int position, int rowHeight, String category) {
        if (!countedRows.add(position)) {
            return;
        }
        // Counts rows in the order their images complete, not adapter positions. The "first
        // three" therefore means the first three rows to finish loading.
        count++;
        // only the first three rows add to the height reported to the listener
        if (count <= 3) {
            // The 10dp gap is converted on each call; only rows whose count is 1, 2 or 3 add to
            // totalHeight.
            totalHeight += rowHeight + (ConverterUtil.dipToPixelsInInt(activity, 10));
        }

        // Every counted row appends one entry, and the stored height already includes the 10dp
        // gap.
        rowInfos.add(new RowInfo(category, rowHeight + (ConverterUtil.dipToPixelsInInt(activity, 10))));
        Log.i(TAG, "countThisRow: Counts = " + count);
        Log.i(TAG, "countThisRow: RowHeight = " + rowHeight + " and category is = " + category);
        // The listener is called exactly when count reaches rows.size(). Rebinds of counted rows
        // return above, so they do not notify again.
        if (count == rows.size()) {
            if (listener != null) {
                // Example: if three reporting rows have heights 495, 300 and 200 px and 10dp
                // converts to 30 px, totalHeight is 1085, and the listener gets 1085 plus the 35dp
                // value, with count equal to rows.size().
                listener.onLoad(totalHeight + ConverterUtil.dipToPixelsInInt(activity, 35), count);
            }
        }
    }

    /**
     * Height over width, using getMinimumHeight, which in the base Drawable returns the intrinsic
     * height when positive and 0 otherwise. Example: 400 / 800 = 0.5. A width of 0 gives Infinity,
     * or NaN when the height is also 0, and a drawable with no intrinsic width reports -1, which
     * gives a negative ratio.
     */
    static float aspectRatio(int minimumHeight, int intrinsicWidth) {
        float ar = (float) minimumHeight / (float) intrinsicWidth;
        Log.i(TAG, "FUNCTION : showBanner = > aspect ratio  => " + ar);
        return ar;
    }

    /**
     * Math.round on the float product. Example: 0.3333 × 475 ≈ 158.3, which rounds to 158.
     * Math.round turns NaN into 0 and caps Infinity at Integer.MAX_VALUE.
     */
    static int scaledHeight(float drawableRatio, int generatedIvWidth) {
        int generatedImageViewHeight = Math.round(drawableRatio * generatedIvWidth);
        Log.i(TAG, "FUNCTION : showBanner = > generatedImageViewHeight => " + generatedImageViewHeight);
        return generatedImageViewHeight;
    }

    /**
     * A saturation of 0 turns every pixel to gray. The filter stays on the ImageView until
     * clearColorFilter is called, which is why every enabled bind clears it.
     */
    static void toGrayScale(ImageView image) {
        Log.i(TAG, "convertImageViewToGrayScale");
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
        image.setColorFilter(filter);
    }

    /**
     * Implemented by the owner of the adapter; onLoad receives the height described for
     * countThisRow and the number of rows counted.
     */
    public interface LoadListener {
        void onLoad(int height, int count);
    }

    /**
     * One record per counted row. The height includes the 10dp gap between rows.
     */
    public final class RowInfo {
        /**
         * For the full-row failure path this is the row's raw category string; for every other
         * counting path it is the name of a RowCategory constant.
         */
        public String category;
        public int height;

        public RowInfo(String category, int height) {
            this.category = category;
            this.height = height;
        }
    }

    /**
     * Used for FULL_ROW, DOUBLE_ROW and any unknown view type; pb1 is the progress bar for its
     * single image.
     */
    public class OneItemVH extends RecyclerView.ViewHolder {
        @BindView(R.id.one_item_iv)
        RoundedImageView oneItemIv;
        @BindView(R.id.pb1)
        ProgressBar pb1;
        @BindView(R.id.one_item_tv)
        TextView oneItemTv;

        public OneItemVH(View itemView) {
            super(itemView);
            Log.i(TAG, "FUNCTION : OneItemVH");
            // Must run after super so itemView is set. ButterKnife fills the @BindView fields from
            // itemView and fails if a required id is missing from the inflated layout.
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * pb2 belongs to the left image and pb3 to the right one; separator is the gap view whose
     * minimum width onBindViewHolder sets.
     */
    public class TwoItemsVH extends RecyclerView.ViewHolder {
        @BindView(R.id.two_items_first_element_iv)
        RoundedImageView leftIv;
        @BindView(R.id.two_items_first_element_tv)
        TextView leftTv;
        @BindView(R.id.two_items_separator)
        RelativeLayout separator;
        @BindView(R.id.two_items_second_element_iv)
        RoundedImageView rightIv;
        @BindView(R.id.two_items_second_element_tv)
        TextView rightTv;
        @BindView(R.id.pb2)
        ProgressBar pb2;
        @BindView(R.id.pb3)
        ProgressBar pb3;

        public TwoItemsVH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * pb4 belongs to the big left image and pb5 to the small right one.
     */
    public class TwoItemsBigLeftVH extends RecyclerView.ViewHolder {
        @BindView(R.id.two_items_big_left_first_iv)
        RoundedImageView leftIv;
        @BindView(R.id.pb4)
        ProgressBar pb4;
        @BindView(R.id.pb5)
        ProgressBar pb5;
        @BindView(R.id.two_items_big_left_first_tv)
        TextView leftTv;
        @BindView(R.id.two_items_big_left_second_tv)
        TextView rightTv;
        @BindView(R.id.two_items_big_left_separator)
        RelativeLayout separator;
        @BindView(R.id.two_items_big_left_second_iv)
        RoundedImageView rightIv;


        public TwoItemsBigLeftVH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * pb6 belongs to the small left image and pb7 to the big right one.
     */
    public class TwoItemsBigRightVH extends RecyclerView.ViewHolder {
        @BindView(R.id.two_items_big_right_first_iv)
        RoundedImageView leftIv;
        @BindView(R.id.two_items_big_right_separator)
        RelativeLayout separator;
        @BindView(R.id.two_items_big_right_second_iv)
        RoundedImageView rightIv;
        @BindView(R.id.pb6)
        ProgressBar pb6;
        @BindView(R.id.pb7)
        ProgressBar pb7;
        @BindView(R.id.two_items_big_right_first_tv)
        TextView leftTv;
        @BindView(R.id.two_items_big_right_second_tv)
        TextView rightTv;

        public TwoItemsBigRightVH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * pb8, pb9 and pb10 belong to the first, second and third images; the two separators are the
     * gaps between them.
     */
    public class ThreeItemsVH extends RecyclerView.ViewHolder {
        @BindView(R.id.three_items_first_iv)
        RoundedImageView firstIv;
        @BindView(R.id.three_items_separator_one)
        RelativeLayout firstSeparator;
        @BindView(R.id.three_items_first_tv)
        TextView firstTv;
        @BindView(R.id.three_items_second_iv)
        RoundedImageView secondIv;
        @BindView(R.id.three_items_separator_two)
        RelativeLayout secondSeparator;
        @BindView(R.id.three_items_second_tv)
        TextView secondTv;
        @BindView(R.id.three_items_third_iv)
        RoundedImageView thirdIv;
        @BindView(R.id.three_items_third_tv)
        TextView thirdTv;
        @BindView(R.id.pb10)
        ProgressBar pb10;
        @BindView(R.id.pb9)
        ProgressBar pb9;
        @BindView(R.id.pb8)
        ProgressBar pb8;

        public ThreeItemsVH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
