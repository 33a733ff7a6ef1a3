/*
 * Wraps the WeChat open SDK for login and image sharing. The shared api, the pending callbacks and
 * the login state live in static fields that WXEntryActivity reads when WeChat replies. init has
 * to run before login or shareImage, since both send through api. login stores its callback and a
 * fresh random state, then sends an auth request. shareImage downloads the image, builds a
 * thumbnail and sends both. Replies arrive later, so each call replaces the callback stored by the
 * one before.
 */
package com.braririo.native_wechat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.braririo.nativebase.FRNative;
import com.braririo.nativebase.JSCallback;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.SecureRandom;
import java.util.HashMap;

public class FRWechat {
	
	/**
	 * Thumbnail width and height in pixels; the image is stretched to this square whatever its
	 * aspect ratio.
	 */
	private static final int THUMB_SIZE = 150;
	
	public static String APP_ID;
	
	public static IWXAPI api;
    
    public static JSCallback login_callback;
    
    public static JSCallback share_callback;
    
    /**
     * State sent with the pending login request; WXEntryActivity accepts an auth reply only when
     * its state equals this, and clears it after a success.
     */
    static String login_state;
    
    /**
     * Builds a 32-character lowercase hex string, two digits for each of 16 random bytes; masking
     * with 0xff turns a byte of -1 into ff rather than a sign-extended value.
     */
    private static String newLoginState() {
    	byte[] bytes = new byte[16];
    	new SecureRandom().nextBytes(bytes);
    	StringBuilder sb = new StringBuilder();
    	for (byte b : bytes) {
    		sb.append(String.format("%02x", b & 0xff));
    	}
    	return sb.toString();
    }
    
    /**
     * Encodes the bitmap as PNG for the thumbnail data.
     */
    private static byte[] bmpToByteArray(Bitmap bmp) {
    	ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] result = baos.toByteArray();
        try {
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    
	/**
	 * Appends the current time in milliseconds to type, e.g. "img" and 1234 give "img1234"; a null
	 * type gives the time alone.
	 */
	private static String buildTransaction(final String type) {
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
	
	public static void init(String app_id, String app_sign) {
		APP_ID = app_id;
		api = WXAPIFactory.createWXAPI(FRNative.getActivity(), APP_ID, true);
		api.registerApp(APP_ID);
		// Registers the app id again each time WeChat broadcasts its refresh action.
		BroadcastReceiver receiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                api.registerApp(APP_ID);
            }
        };
        FRNative.getActivity().registerReceiver(receiver,  new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
	}

	public static void login(JSCallback callback) {
		login_callback = callback;
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		// A new state on every call means a reply to an earlier request no longer matches and is
		// reported as a failure.
		login_state = newLoginState();
		req.state = login_state;
		api.sendReq(req);
	}
	
	public static void shareImage(final String local_path, final int scene, final JSCallback callback) {
		share_callback = callback;
		// local_path is opened with java.net.URL, so a plain file path without a scheme fails here
		// and gives null.
		Bitmap bmp = FRWechat.urlToBitmap(local_path);
		// A failed download is reported directly with code 0 and nothing is sent to WeChat.
		if (bmp == null) {
			callback.invoke(new HashMap<String, Object>() {{
				put("code", 0);
				put("message", "分享失败");
				put("data", new HashMap<String, Object>() {{
					put("errCode", 0);
					put("errStr", "图片下载失败");
				}});
				
			}});
			return;
		}
		WXImageObject imgObj = new WXImageObject(bmp);
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imgObj;
		Bitmap bmpThumb = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
		msg.thumbData = bmpToByteArray(bmpThumb);
	    SendMessageToWX.Req req = new SendMessageToWX.Req();
	    req.transaction = buildTransaction("img");
	    req.message = msg;
	    // scene selects the WeChat target and is passed through unchecked.
	    req.scene = scene;
	    api.sendReq(req);
	}
	
	/**
	 * Gives null when path is not a valid URL, when connecting or reading throws IOException, or
	 * when BitmapFactory cannot decode the stream.
	 */
	public static Bitmap urlToBitmap(String path) {
		URL url = null;
		try {
			url = new URL(path);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		if (url == null) {
			return null;
		}
		Bitmap bitmap = null;
		try {
			HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
			httpURLConnection.setDoInput(true);
			httpURLConnection.connect();
			InputStream input = httpURLConnection.getInputStream();
			bitmap = BitmapFactory.decodeStream(input);
			input.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	
}
