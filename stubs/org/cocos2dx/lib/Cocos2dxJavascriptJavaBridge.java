/*
 * Stand-in for the Cocos2d-x engine's JS bridge (no JS engine runs here): it logs each script it is
 * handed under the tag "Cocos2dxJavascriptJavaBridge".
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static void evalString(String value) {
        // Only logs, whereas Cocos2d-x runs the string as JavaScript in its engine.
        Log.d("Cocos2dxJavascriptJavaBridge", value);
    }
}
