/*
 * Each time the activity resumes it checks the listed permissions, asks the system only when one
 * is missing on API 23 or later, and lets the system's answer in onRequestPermissionsResult set
 * the result before finishing.
 */
package owon.sdk.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

/**
 * Asks the user for the runtime permissions passed in EXTRA_PERMISSIONS and finishes with
 * PERMISSIONS_GRANTED (0) when all are granted, PERMISSIONS_DENIED (1) otherwise.
 */
public class PermissionsActivity extends Activity {
    public static final String EXTRA_PERMISSIONS = "owon.sdk.permission.extra_permission";
    public static final int PERMISSIONS_GRANTED = 0;
    public static final int PERMISSIONS_DENIED = 1;
    private static final int REQUEST_CODE = 0;

    /**
     * The caller gets PERMISSIONS_GRANTED or PERMISSIONS_DENIED as the resultCode of its
     * onActivityResult under the requestCode given here.
     */
    public static void startActivityForResult(Activity activity, int requestCode, String... permissions) {
        Intent intent = new Intent(activity, PermissionsActivity.class);
        intent.putExtra(EXTRA_PERMISSIONS, permissions);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() == null || !getIntent().hasExtra(EXTRA_PERMISSIONS)) {
            throw new RuntimeException("PermissionsActivity needs EXTRA_PERMISSIONS");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        String[] permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        // Below API 23 requestPermissions does not exist, so the screen finishes as granted
        // whatever the checker reports.
        if (new PermissionsChecker(this).lacksPermissions(permissions) && Build.VERSION.SDK_INT >= 23) {
            requestPermissions(permissions, REQUEST_CODE);
        } else {
            finishWith(PERMISSIONS_GRANTED);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An interrupted request comes back with no results, and counts as denied.
        boolean granted = requestCode == REQUEST_CODE && grantResults.length > 0;
        // One refused permission is enough: results {GRANTED, DENIED} leave granted false and
        // finish with PERMISSIONS_DENIED (1).
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        finishWith(granted ? PERMISSIONS_GRANTED : PERMISSIONS_DENIED);
    }

    /**
     * The result must be set before finish() so the caller receives it.
     */
    private void finishWith(int result) {
        setResult(result);
        finish();
    }
}
