/*
 * Starts the app's launch screen on top of the shared launcher base class. It sets the primary
 * color, logs a launch analytics event on creation and offers a static way to relaunch itself from
 * any activity.
 */
package com.tornevo.cytevia.activities.newActivities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.tornevo.cytevia.passenger.R;
import com.tornevo.cytevia.push.AnalyticsHelper;

public class NewLauncherActivity extends NewDefaultLauncherActivity {
    private static String TAG9 = NewLauncherActivity.class.getCanonicalName();

    /**
     * Finishes the caller and then starts a fresh launcher from it. finish only marks the caller
     * to close, so startActivity still works afterwards.
     */
    public static void restart(Activity context) {
        Intent myIntent = new Intent(context, NewLauncherActivity.class);
        context.finish();
        context.startActivity(myIntent);
    }


    /**
     * Left empty and final, so nothing runs here and subclasses cannot add behaviour.
     */
    @Override
    public final void onSetupComplete() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i(TAG9, "FUNCTION : onCreate");
        super.onCreate(savedInstanceState);
        // Applied after super.onCreate, so the base class's setup has already run.
        this.applyColor(R.color.App_primary);

        // Runs on every onCreate, so a recreated activity, for example after rotation, logs the
        // launch event again.
        AnalyticsHelper.logEvent(FirebaseAnalytics.getInstance(this),
                this, AnalyticsHelper.LAUNCH_EVENT);
    }

    @Override
    public void onResume() {
        Log.i(TAG9, "FUNCTION : onResume");
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
