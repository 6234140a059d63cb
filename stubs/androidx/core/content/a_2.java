/*
 * Stand-in for androidx.core's context permission check (not served as a jar here): it hands on to
 * the platform's own call.
 */
package androidx.core.content;

import android.content.Context;

public class a_2 {
    /** checkSelfPermission */
    public static int a(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
