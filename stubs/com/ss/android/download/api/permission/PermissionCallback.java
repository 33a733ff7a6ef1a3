// Stand-in for the ad SDK's permission result callback.
package com.ss.android.download.api.permission;

public interface PermissionCallback {

    void onGranted();

    void onDenied(String permission);
}
