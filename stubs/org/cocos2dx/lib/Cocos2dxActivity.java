// Stand-in for the Cocos2d-x engine's activity, which the game provides: only what this plug-in calls.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {

    private static Cocos2dxActivity sContext = null;

    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
    }

    // The engine runs the task on its GL thread; the stand-in runs it on the main thread.
    public void runOnGLThread(Runnable runnable) {
        runOnUiThread(runnable);
    }
}
