/*
 * Checks FRBase.systemShareImage, which downloads an image into external storage and offers it to
 * other apps through the system share chooser. Also checks the storage permission request it
 * relies on.
 */
package com.braririo.nativebase;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;

import org.junit.Test;

import java.io.File;

public class FRBaseShareTest extends EngineTestBase {

    @Test
    public void systemShareImageSavesTheImageAndOffersItsContentUri() throws Exception {
        call("com.braririo.nativebase.FRBase", "systemShareImage", "[\"" + servePng(40, 30) + "\"]");

        // With neither storage permission held, both are asked for, yet the download and save
        // still go ahead without waiting for an answer.
        assertArrayEquals(new String[] {READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // The saved file keeps the URL's name, img.png, under a share folder.
        Bitmap saved = BitmapFactory.decodeFile(new File(Environment.getExternalStorageDirectory(), "share/img.png").getPath());
        assertEquals(40, saved.getWidth());
        assertEquals(30, saved.getHeight());
        assertEquals(Color.RED, saved.getPixel(20, 15));

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        // Other apps get a content URI for the saved file, not its file path.
        assertEquals(Uri.parse("content://com.braririo.nativebase/share/img.png"), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void aPathThatIsNoUrlOrAFailedDownloadSharesNothing() throws Exception {
        // With both permissions granted first, only the inputs decide whether a chooser opens: a
        // path that is no URL and a URL that gives 404 both start nothing.
        shadowOf(activity.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        FRBase.systemShareImage("/sdcard/img.png");
        FRBase.systemShareImage(servePng(1, 1).replace("img.png", "none.png"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void storagePermissionsAreNotAskedForAgainOnceHeld() {
        shadowOf(activity.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        PermisionUtils.verifyStoragePermissions(activity);
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }
}
