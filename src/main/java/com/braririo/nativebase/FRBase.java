/*
 * Provides static helpers reached through the reflective bridge: reading and writing the
 * clipboard, reporting the app's package details, and sharing a remote image. Methods that use UI
 * services switch to the activity's UI thread and answer through a JSCallback, so their result
 * reaches JavaScript after the method has returned. The share path downloads the URL into a
 * Bitmap, writes it as a PNG under external storage, turns that file into a Uri, and opens a
 * system chooser.
 */
package com.braririo.nativebase;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

public class FRBase {

    // 读取粘贴板
    public static void getClipboard(final JSCallback callback) {
        FRNative.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ClipboardManager clip = (ClipboardManager) FRNative.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // Only the first clip item is read. A missing clipboard, an empty clip, a non-text
                // item or empty text all fall through to the empty-string reply.
                if (clip != null && clip.hasPrimaryClip()) {
                    if (clip.getPrimaryClip().getItemCount() > 0) {
                        CharSequence data = clip.getPrimaryClip().getItemAt(0).getText();
                        if (!TextUtils.isEmpty(data)) {
                            callback.invoke(data.toString());
                            return;
                        }
                    }
                }
                // The callback is always invoked exactly once, and the empty string is the
                // "nothing found" answer.
                callback.invoke("");
            }
        });
    }

    public static void packageInfo(final JSCallback callback) {
        FRNative.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Activity activity = FRNative.getActivity();
                    PackageManager manager = activity.getPackageManager();
                    final String package_name = activity.getPackageName();
                    PackageInfo info = manager.getPackageInfo(activity.getPackageName(), 0);
                    // The app label is resolved as a string resource. If labelRes is 0 because the
                    // label is not a resource, getString throws, and the catch below replies with
                    // null.
                    int stringId = info.applicationInfo.labelRes;
                    final String app_name = activity.getResources().getString(stringId);
                    final String versionName = info.versionName;
                    final int versionCode = info.versionCode;

                    // FRNative.callBack serializes this Map into a JSON object. The keys become
                    // field names, and version_code stays numeric because it is stored as an
                    // Integer.
                    final HashMap map = new HashMap<String,Object>();
                    map.put("app_name", app_name);
                    map.put("package_name", package_name);
                    map.put("version", versionName);
                    map.put("version_code", versionCode);
                    callback.invoke(map);
                }catch (Exception ex){
                    // Every failure replies with null, which callBack passes to JavaScript as the
                    // literal null.
                    callback.invoke(null);
                }
            }
        });
    }


    /**
     * Writes the bitmap to <external storage>/share/<bitName>.png, replacing any earlier file with
     * that name, and returns a shareable Uri, or null if an IOException occurs.
     */
    private static Uri saveBitmap(Bitmap bitmap, String bitName) {
        try {
            String fileName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/share/" + bitName + ".png";
            File file = new File(fileName);
            if (!file.exists()) {
                // The parent directories must exist before createNewFile, or it throws.
                file.getParentFile().mkdirs();
                file.createNewFile();
            }

            FileOutputStream fileOutputStream = new FileOutputStream(file);
            // PNG is lossless, so Android ignores the quality value 90.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();

            Uri imageUrl;
            //适配 android N
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                imageUrl = FileProvider.getUriForFile(FRNative.getActivity(), FRNative.getActivity().getPackageName(), file);
            } else {
                imageUrl = Uri.fromFile(file);
            }
            return imageUrl;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    // 写入粘贴板
    public static void setClipboard(final String txt) {
        FRNative.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ClipboardManager clip = (ClipboardManager) FRNative.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // Replaces the current clipboard contents with txt.
                clip.setText(txt);
            }
        });
    }

    // 调系统分享
    public static void systemShareImage(String imgPath) {
        // Runs before the image is written under external storage.
        PermisionUtils.verifyStoragePermissions(FRNative.getActivity());
        // Downloads synchronously on the calling thread. A null result, from a malformed URL or a
        // failed download or decode, ends the method without sharing.
        Bitmap image = urlToBitmap(imgPath);
        if (image == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, saveBitmap(image, "img"));
        intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // Wrapping the intent in a chooser makes the user pick the target app, under the title
        // "Share".
        Intent it = Intent.createChooser(intent, "Share");
        //打开选择框
        FRNative.getActivity().startActivity(it);
    }

    /**
     * Returns null when the string is not a valid URL. Otherwise it fetches the content and
     * decodes it; BitmapFactory returns null when the bytes are not a decodable image.
     */
    private static Bitmap urlToBitmap(String urlString) {
        URL myFileUrl = null;
        Bitmap bitmap = null;
        try {
            myFileUrl = new URL(urlString);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        if (myFileUrl == null) {
            return null;
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

}
