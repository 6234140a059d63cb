/*
 * Stand-in for the sales chat plugin (the service is not rebuilt here): a plain text view over the
 * window that shows the page address, the user's fields and picked files in place of the chat page.
 */
package com.sdk.sun.salesmartyplugin.a;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class b {
    public static View a;
    private static String url;

    /** Keeps the page address. */
    public static void a(Activity activity, String pageUrl) {
        url = pageUrl;
    }

    /** Makes the view. */
    public static void a(Activity activity) {
        TextView view = new TextView(activity);
        view.setFocusableInTouchMode(true);
        a = view;
    }

    /** Adds the view at full size. */
    public static void a(ViewGroup parent) {
        parent.addView(a, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /** Keeps the close listener, run when Back is pressed on the view. */
    public static void a(Runnable onClose) {
        a.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode != KeyEvent.KEYCODE_BACK) {
                return false;
            }
            if (event.getAction() == KeyEvent.ACTION_UP) {
                onClose.run();
            }
            return true;
        });
    }

    /** Opens the page. */
    public static void a() {
        ((TextView) a).setText(url);
        a.requestFocus();
    }

    /** Sends the user's fields. */
    public static void a(String userId, String name, String phone, String vip, String email, String message, String[] tags) {
        String fields = String.join(", ", userId, name, phone, vip, email, message);
        ((TextView) a).append("\n" + (tags.length == 0 ? fields : fields + ", " + String.join(", ", tags)));
    }

    /** Hands a picked file on. */
    public static void a(int requestCode, Intent data) {
        ((TextView) a).append("\n" + (data == null ? null : data.getData()));
    }
}
