/*
 * Base fragment that applies the application's font to its views and offers a runtime permission
 * check returned as an Observable. The lastRequired field carries state between calls to
 * checkPermission. After one request has been made, a denial that Android gives no rationale for
 * is sent to a snackbar instead of a new request.
 */
package com.tornevo.cytevia.fragments;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.tornevo.cytevia.NeksoApplication;
import com.tornevo.cytevia.activities.DefaultActivity;
import com.tornevo.cytevia.utils.DialogHelper;
import com.tornevo.cytevia.utils.Functions;

import rx.Observable;

public class DefaultFragment extends Fragment {

    /**
     * Becomes true on the first request and is never reset. Before that, a missing rationale
     * cannot be read as a lasting denial.
     */
    private boolean lastRequired = false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        // getView() has a value here because onActivityCreated runs after onCreateView has
        // returned.
        Functions.overrideFonts(getView(), ((NeksoApplication) getContext().getApplicationContext()).getFont());
    }

    /**
     * Emits one null item when every permission is granted. If one is missing, it either requests
     * all of them with request code 127 and completes with no item, or returns the snackbar
     * Observable. In the empty case the result comes back through onRequestPermissionsResult.
     * isRequired is passed to the snackbar negated.
     */
    Observable<Void> checkPermission(final DefaultActivity activity, int permissionDeniedId, boolean isRequired, final String... permissions) {
        String deniedPermission = null;
        // Stops at the first permission that is not granted; only that one is checked for a
        // rationale.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                deniedPermission = permission;
                break;
            }
        }
        if (deniedPermission != null) {
            // already asked once and the system no longer shows the dialog: point the user to the settings
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, deniedPermission) && lastRequired) {
                return DialogHelper.showPermissionSnackBar(activity, permissionDeniedId, !isRequired);
            } else {
                lastRequired = true;
                requestPermissions(permissions, 127);
                return Observable.empty();
            }
        } else {
            return Observable.just(null);
        }
    }
}
