/*
 * Stand-in for androidx.core's activity permission calls (not served as a jar here): each hands on
 * to the platform's own call.
 */
package androidx.core.app;

import android.app.Activity;

public class a_2 {
    /** shouldShowRequestPermissionRationale */
    public static boolean a(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }

    /** requestPermissions */
    public static void a(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
