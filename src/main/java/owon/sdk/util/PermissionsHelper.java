package owon.sdk.util;

import android.content.Context;

/**
 * The same check as PermissionsChecker, under the name the camera screen uses.
 */
public class PermissionsHelper extends PermissionsChecker {
    public PermissionsHelper(Context context) {
        super(context);
    }
}
