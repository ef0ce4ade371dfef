/*
 * Shows a screen that can be left only by tapping lblCar. Back presses are ignored. The tap
 * records the feature as viewed, sets RESULT_OK and finishes, so a showForResult caller gets
 * request code 379 with RESULT_OK.
 */
package com.teldania.nekso.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import butterknife.OnClick;

import com.teldania.nekso.R;
import com.teldania.nekso.managers.SessionManager;

public class NewFeatureActivity extends DefaultActivity implements View.OnClickListener {

    public static final int REQUEST_NEW_FEATURES = 379;

    public static void show(@NonNull DefaultActivity activity) {
        activity.startActivity(new Intent(activity, NewFeatureActivity.class));
    }

    public static void showForResult(DefaultActivity activity) {
        activity.startActivityForResult(new Intent(activity, NewFeatureActivity.class), REQUEST_NEW_FEATURES);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_new_feature);
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    protected void setupReferences() {
    }

    @Override
    @OnClick(R.id.lblCar)
    public void onClick(View v) {
        if (!isDoubleClick()) {
            // The viewed flag is stored before finishing, so the result and the saved state agree.
            SessionManager.setNewFeatureViewed(this, true);
            setResult(RESULT_OK);

            finish();
        }
    }

}
