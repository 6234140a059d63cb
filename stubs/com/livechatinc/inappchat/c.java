/*
 * Stand-in for the live chat SDK's events listener (the chat service is not rebuilt here).
 */
package com.livechatinc.inappchat;

import android.content.Intent;

public interface c {
    /** The chat window is initialized. */
    void a();

    /** An error; true when handled. */
    boolean a(int errorCode, String errorDescription);

    /** The chat window was shown or hidden. */
    void a(boolean visible);

    /** Start an activity for a result. */
    void a(Intent intent);
}
