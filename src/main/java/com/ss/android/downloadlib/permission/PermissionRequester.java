/*
 * Handles runtime permissions. requestPermissions stores the callback and asks the activity, using
 * request code 1; the activity must then forward its result to onRequestPermissionsResult. That
 * method reports the first denied permission, or else overall grant. Below API 23 the callback is
 * granted immediately.
 */
package com.ss.android.downloadlib.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import com.ss.android.download.api.permission.PermissionCallback;
import com.ss.android.download.api.permission.PermissionHandler;

public class PermissionRequester implements PermissionHandler {

    /**
     * Only the latest request's callback is kept, because each new request overwrites it.
     */
    private PermissionCallback permissionCallback;

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResult) {
        // An empty result, as when the request is interrupted, reports nothing. The request code
        // is not checked.
        if (grantResult.length > 0 && permissionCallback != null) {

            for (int i = 0; i < grantResult.length; i++) {
                // For example, results [GRANTED, DENIED] call onDenied(permissions[1]) and never
                // call onGranted.
                if (grantResult[i] == PackageManager.PERMISSION_DENIED) {
                    permissionCallback.onDenied(permissions[i]);
                    return;
                }
            }
            permissionCallback.onGranted();
        }
    }

    @Override
    public void requestPermissions(Activity activity, String[] permissions, PermissionCallback callback) {
        // Before API 23, permissions are granted at install time, so there is nothing to ask.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permissionCallback = callback;
            activity.requestPermissions(permissions, 1);
        } else {
            if (callback != null) {
                callback.onGranted();
            }
        }
    }

    @Override
    public boolean hasPermission(Context context, String permission) {
        // A null context counts as not granted.
        return context != null && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
