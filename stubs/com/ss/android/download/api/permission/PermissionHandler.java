// Stand-in for the ad SDK's permission handler type, which PermissionRequester implements.
package com.ss.android.download.api.permission;

import android.app.Activity;
import android.content.Context;

public interface PermissionHandler {

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResult);

    void requestPermissions(Activity activity, String[] permissions, PermissionCallback permissionCallback);

    boolean hasPermission(Context context, String permission);
}
