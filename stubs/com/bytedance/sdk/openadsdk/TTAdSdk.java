// Stand-in for the ad SDK's entry point: keeps the config it is initialised with.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.util.Log;

public class TTAdSdk {

    public static final String TAG = "TTAdSdk";

    static TTAdConfig config;

    private static final TTAdManager manager = new TTAdManager();

    public static void init(Context context, TTAdConfig config) {
        TTAdSdk.config = config;
        Log.i(TAG, "init appId=" + config.appId + " appName=" + config.appName);
    }

    public static TTAdManager getAdManager() {
        return manager;
    }
}
