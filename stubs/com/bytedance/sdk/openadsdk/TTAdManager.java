// Stand-in for the ad SDK's ad manager: asks for the SDK's permissions through the project's PermissionRequester.
package com.bytedance.sdk.openadsdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.ss.android.download.api.permission.PermissionCallback;
import com.ss.android.downloadlib.permission.PermissionRequester;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks the listed permissions, then requests only the missing ones through PermissionRequester
 * when the context is an Activity, logging each result; createAdNative ignores its context.
 */
public class TTAdManager {

    // The permissions the SDK asks for; the manifest declares them.
    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION};

    private final PermissionRequester permissionHandler = new PermissionRequester();

    public void requestPermissionIfNecessary(Context context) {
        List<String> missing = new ArrayList<String>();
        for (String permission : PERMISSIONS) {
            if (!permissionHandler.hasPermission(context, permission)) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty() || !(context instanceof Activity)) {
            return;
        }
        permissionHandler.requestPermissions((Activity) context, missing.toArray(new String[0]), new PermissionCallback() {
            public void onGranted() {
                Log.i(TTAdSdk.TAG, "permissions granted");
            }

            public void onDenied(String permission) {
                Log.i(TTAdSdk.TAG, "permission denied: " + permission);
            }
        });
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative();
    }
}
