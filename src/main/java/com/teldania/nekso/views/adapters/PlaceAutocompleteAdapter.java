/*
 * Supplies place predictions to an autocomplete text field. The Filter is created on first use.
 * Each time it filters, it toggles the activity's progress indicator, drops the previous request,
 * and starts an autocomplete query around the activity's current location with radius 50000 and
 * the default locale. Results arrive on the main thread, replace mResultList, and are pushed
 * through publishResults. getCount and getItem read mResultList instead of ArrayAdapter's own
 * list, so rows always reflect the latest response.
 */
package com.teldania.nekso.views.adapters;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.teldania.nekso.Constants;
import com.teldania.nekso.NeksoApplication;
import com.teldania.nekso.R;
import com.teldania.nekso.activities.SearchPlaceActivity;
import com.teldania.nekso.models.Prediction;
import com.teldania.nekso.utils.Functions;
import com.teldania.nekso.utils.RxHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class PlaceAutocompleteAdapter extends ArrayAdapter<Prediction> implements Filterable {
    /**
     * Shared by getCount, getItem, getView and the query callback, and refilled in place on each
     * response.
     */
    private ArrayList<Prediction> mResultList;
    /**
     * Holds the request in flight so the next filtering pass can unsubscribe it.
     */
    private Subscription mSubscription;
    private SearchPlaceActivity mActivity;
    private AtomicReference<Filter> mFilter;

    public PlaceAutocompleteAdapter(SearchPlaceActivity activity) {
        // Rows use item_prediction with action_sos as the text view that ArrayAdapter fills.
        super(activity, R.layout.item_prediction, R.id.action_sos);
        mResultList = new ArrayList<>();
        mFilter = new AtomicReference<>(null);
        mActivity = activity;
    }

    @Override
    public int getCount() {
        return mResultList.size();
    }

    @Override
    public Prediction getItem(int position) {
        return mResultList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // ArrayAdapter inflates or recycles the row and writes the item's string form into
        // action_sos, which the lines below overwrite.
        final View row = super.getView(position, convertView, parent);

        row.setBackgroundColor(mActivity.getColorResource(R.color.White));
        final Prediction item = getItem(position);
        // Predictions show no icon, so the image view in the shared row layout is hidden.
        row.findViewById(R.id.action_favorite).setVisibility(View.GONE);
        final TextView textView1 = (TextView) row.findViewById(R.id.action_sos);
        final TextView textView2 = (TextView) row.findViewById(R.id.action_cancel);
        textView1.setText(item.getDescription());
        textView2.setText(item.getAddressName());

        // The font comes from the application context cast to NeksoApplication and is reapplied on
        // every getView.
        final Typeface font = ((NeksoApplication) mActivity.getApplicationContext()).getFont();
        Functions.overrideFonts(textView1, font);
        Functions.overrideFonts(textView2, font);
        return row;
    }

    @Override
    public Filter getFilter() {
        // Created on the first call; later calls return the same filter.
        if (mFilter.get() == null) {
            mFilter.set(new Filter() {
                @Override
                protected FilterResults performFiltering(final CharSequence constraint) {
                    // performFiltering runs off the UI thread, so the progress call is posted to
                    // it. Progress shows only for more than 2 characters: "ab" hides it and "abc"
                    // shows it.
                    mActivity.runOnUiThread(() -> mActivity.showProgressSearch(constraint != null && constraint.length() > 2));
                    // Cancels the previous query, so a slower older response cannot overwrite
                    // results for newer text.
                    RxHelper.unsubscribeIfNotNull(mSubscription);
                    // Retrieve the autocomplete results.
                    mSubscription = Constants.BUSINESS_DELEGATE.getMapsBI().autoComplete(constraint.toString(), mActivity.getCurrentLocation().getLatitude(), mActivity.getCurrentLocation().getLongitude(), 50000, Locale.getDefault())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(predictions -> {
                                // Runs on the main thread because of observeOn, so the list the
                                // adapter reads is changed there.
                                mResultList.clear();
                                mResultList.addAll(predictions);
                                final FilterResults filterResults = new FilterResults();
                                filterResults.values = predictions;
                                filterResults.count = predictions.size();
                                // Results are published directly from the callback, because the
                                // value returned below is null.
                                publishResults(constraint, filterResults);
                            }, RxHelper.onFail(mActivity));
                    // Filter then calls publishResults with null, which invalidates the list until
                    // the query callback publishes the real results.
                    return null;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // Progress is hidden only when results are non-empty; an empty or null result
                    // only invalidates the list.
                    if (results != null && results.count > 0) {
                        mActivity.showProgressSearch(false);
                        notifyDataSetChanged();
                    } else {
                        notifyDataSetInvalidated();
                    }
                }

                @Override
                public CharSequence convertResultToString(Object resultValue) {
                    // When a prediction is picked, its description is what goes into the text
                    // field.
                    if (resultValue instanceof Prediction) {
                        return ((Prediction) resultValue).getDescription();
                    } else {
                        return super.convertResultToString(resultValue);
                    }
                }
            });
        }
        return mFilter.get();
    }
}
