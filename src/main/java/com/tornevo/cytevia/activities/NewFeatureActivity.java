package com.tornevo.cytevia.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import butterknife.OnClick;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.tornevo.cytevia.passenger.R;
import com.tornevo.cytevia.push.AnalyticsHelper;
import com.tornevo.cytevia.session.UserSession;
import com.tornevo.cytevia.utils.SharedPreferencesHelper;

/**
 * This class relate to showing the new feature activity
 */
public class NewFeatureActivity extends DefaultActivity implements View.OnClickListener{

    public static final String TAG2 = NewFeatureActivity.class.getName();
    /**
     * This method Called when the activity is first created
     * @param savedInstanceState Contains activity's previously frozen state
     */
    @Override public void onCreate(Bundle savedInstanceState) {
        Log.i(TAG2, "FUNCTION : onCreate");
        super.onCreate(savedInstanceState);

        // Logs the screen view with AnalyticsHelper.SCREEN_NAME before the layout is set.
        AnalyticsHelper.logScreenView(FirebaseAnalytics.getInstance(this), this, AnalyticsHelper.SCREEN_NAME);

        setContentView(R.layout.new_activity_new_feature);
    }

    /**
     * This method Override backpress button
     */
    @Override public void onBackPressed() {
        Log.i(TAG2, "FUNCTION : onBackPressed");
        /* Does not call super, so back presses are ignored */
    }

    /**
     * This method setup all references
     */
    @Override protected final void setupReferences() {
        Log.i(TAG2, "FUNCTION : setupReferences");
    }
    /**
     * Called when a view has been clicked.
     *
     * @param view View
     */
    @Override @OnClick public void onClick(View view) {
        Log.i(TAG2, "FUNCTION : onClick => View Id: " + view.getId());

        // Leaves early on a repeated tap, so the seen flag is saved and finish() runs just once.
        if(isDebounced()) return;
        UserSession.setNewFeatureSeen(this, true);
        // Saves 366 as the stored app version together with the seen flag.
        SharedPreferencesHelper.put(this, SharedPreferencesHelper.Property.APP_VERSION, 366);
        // Returns RESULT_OK only from this button; leaving by back is blocked, so this is the only
        // way out of the screen.
        setResult(RESULT_OK);
        finish();
    }
}
