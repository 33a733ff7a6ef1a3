/*
 * Asks the user for external storage read and write access when either is missing; the answer goes
 * to the activity's own permission result handler under request code 1.
 */
package com.braririo.nativebase;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

public class PermisionUtils {

    private static final int REQUEST_EXTERNAL_STORAGE = 1;

    private static final String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    // 缺少存储权限时申请
    public static void verifyStoragePermissions(Activity activity) {
        for (String permission : PERMISSIONS_STORAGE) {
            // One missing permission is enough to ask for both again; with both held, nothing is
            // asked.
            if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
                return;
            }
        }
    }
}
