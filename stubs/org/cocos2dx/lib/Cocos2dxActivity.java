/*
 * Stand-in for the Cocos2d-x engine's activity (the engine is not rebuilt here): it shows the view
 * from onCreateView() as the content and runs "GL thread" work on the main thread.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public abstract class Cocos2dxActivity extends Activity {
    private static Cocos2dxActivity context;
    private Cocos2dxGLSurfaceView glSurfaceView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        glSurfaceView = onCreateView();
        setContentView(glSurfaceView);
    }

    public abstract Cocos2dxGLSurfaceView onCreateView();

    public Cocos2dxGLSurfaceView getGLSurfaceView() {
        return glSurfaceView;
    }

    public static Context getContext() {
        return context;
    }

    /** No GL thread runs here: the work runs on the main thread. */
    public void runOnGLThread(Runnable runnable) {
        // Cocos2d-x instead queues the runnable on its GL view's render thread.
        runOnUiThread(runnable);
    }
}
