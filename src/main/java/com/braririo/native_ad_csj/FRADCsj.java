/*
 * Forwards script calls to the ad SDK and answers through a JSCallback map whose code key is 1 on
 * success. Each public entry point posts its work to the UI thread of the activity given by
 * FRNative. init configures TTAdSdk with the app id and the app label that getAppName reads.
 * preloadRewardVideo turns a JSON object into typed arguments for RewardVideo and passes on each
 * result map it reports. showRewardVideo reports once whether RewardVideo could show.
 */
package com.braririo.native_ad_csj;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.braririo.nativebase.FRNative;
import com.braririo.nativebase.JSCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FRADCsj {
	
	/**
	 * Looks up the label resource id of this package and resolves it to a string; any exception on
	 * the way is printed and gives null.
	 */
	public synchronized static String getAppName(Activity context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
	
	public static void init(final String appId, final JSCallback callback) {
		FRNative.getActivity().runOnUiThread(new Runnable() { public void run() {
			// appName is null here when getAppName failed.
			TTAdSdk.init(FRNative.getActivity(), new TTAdConfig.Builder().appId(appId).appName(FRADCsj.getAppName(FRNative.getActivity())).build());
			// Success is reported right after TTAdSdk.init returns, before the permission request
			// below.
			callback.invoke(new HashMap<String, Object>() {{
				put("code", 1);
				put("message", "init成功");
				put("data", new HashMap<String, Object>());
				
			}});
			TTAdSdk.getAdManager().requestPermissionIfNecessary(FRNative.getActivity());
		}});
	}

	public static void preloadRewardVideo(JSONObject params, final JSCallback callback) {
		FRNative.getActivity().runOnUiThread(new Runnable() { public void run() {
			try {
				// An absent key gives null; ad_count and reward_amount may be integers or strings holding
				// integers, e.g. 3 or "3" gives 3.
				final String code_id = params.opt("code_id") != null ? String.valueOf(params.opt("code_id")) : null;
				final Integer ad_count = params.opt("ad_count") != null ? Integer.valueOf(String.valueOf(params.opt("ad_count"))) : null;
				final String reward_name = params.opt("reward_name") != null ? String.valueOf(params.opt("reward_name")) : null;
				final Integer reward_amount = params.opt("reward_amount") != null ? Integer.valueOf(String.valueOf(params.opt("reward_amount"))) : null;
				final String user_id = params.opt("user_id") != null ? String.valueOf(params.opt("user_id")) : null;
				final String extra = params.opt("extra") != null ? String.valueOf(params.opt("extra")) : null;
				RewardVideo.getInstance().preload(FRNative.getActivity(), code_id, ad_count, reward_name, reward_amount, user_id, extra, new CallBack() {
					public void call(Map<String, Object> param) {
						// Each result map from RewardVideo is passed on with invokeKeep, unlike
						// the single invoke used elsewhere in this class.
						callback.invokeKeep(param);
					}
				});
			} catch (Exception e) {
				// A value that does not parse, such as ad_count "abc", ends here: the error is
				// printed and the callback is never invoked.
				e.printStackTrace();
			}
		}});
	}
	
	public static void showRewardVideo(final String code_id, final JSCallback callback) {
		FRNative.getActivity().runOnUiThread(new Runnable() { public void run() {
			final boolean result = RewardVideo.getInstance().show(FRNative.getActivity(), code_id);
			callback.invoke(new HashMap<String, Object>() {{
				// code is 1 when RewardVideo.show returned true, else 0; no message or data keys
				// are sent.
				put("code", result ? 1 : 0);
				
			}});
		}});
	}
	
	
	

}
