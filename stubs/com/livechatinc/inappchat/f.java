/*
 * Stand-in for the live chat SDK's chat window (the chat service is not rebuilt here).
 */
package com.livechatinc.inappchat;

import android.content.Intent;

public interface f {
    /** Sets the config. */
    void a(a_2 config);

    /** Initializes the window. */
    void a();

    void setEventsListener(c listener);

    /** An activity result; true when the window handled it. */
    boolean a(int requestCode, int resultCode, Intent data);

    /** Back pressed; true when the window handled it. */
    boolean b();

    /** Shows the window. */
    void c();

    /** Reloads the window with its config. */
    void a(Boolean reload);
}
