/*
 * Loads rewarded video ads through the ad SDK and sends each SDK event to the caller's CallBack as
 * a map of code, message and data. A successful load keeps the ad on its CallBack and files the
 * CallBack under the code id. show takes it out again and plays the ad, whose show, reward and
 * close events then reach that same CallBack. The one instance from getInstance holds these
 * waiting ads, so a preload must have reported success before show can find anything.
 */
package com.braririo.native_ad_csj;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads rewarded videos through the ad SDK; each loaded ad waits on its CallBack, under its code id, until shown.
 */
public class RewardVideo {

	private static RewardVideo instance;

	/**
	 * One waiting CallBack per code id: a second load under the same id replaces the first, and
	 * show removes the entry.
	 */
	private final Map<String, CallBack> loaded = new HashMap<String, CallBack>();

	public synchronized static RewardVideo getInstance() {
		if (instance == null) {
			instance = new RewardVideo();
		}
		return instance;
	}

	/**
	 * Code 0 only for a load failure and 1 for every other event; data is an empty map, never
	 * null, when there is nothing to report.
	 */
	private static Map<String, Object> result(final int code, final String message, final Map<String, Object> data) {
		return new HashMap<String, Object>() {{
			put("code", code);
			put("message", message);
			put("data", data);
		}};
	}

	public void preload(Activity activity, final String code_id, Integer ad_count, String reward_name, Integer reward_amount, String user_id, String extra, final CallBack callBack) {
		AdSlot.Builder builder = new AdSlot.Builder()
				.setCodeId(code_id)
				.setRewardName(reward_name)
				.setUserID(user_id)
				.setMediaExtra(extra);
		// ad_count and reward_amount are optional: an absent one keeps the SDK's default.
		if (ad_count != null) {
			builder.setAdCount(ad_count);
		}
		if (reward_amount != null) {
			builder.setRewardAmount(reward_amount);
		}
		AdSlot adSlot = builder.build();
		TTAdSdk.getAdManager().createAdNative(activity).loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
			public void onError(final int code, final String message) {
				callBack.call(result(0, "加载失败", new HashMap<String, Object>() {{
					put("errCode", code);
					put("errStr", message);
				}}));
			}

			public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
				ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
					public void onAdShow() {
						callBack.call(result(1, "视频展示", new HashMap<String, Object>()));
					}

					public void onRewardVerify(final boolean rewardVerify, final int rewardAmount, final String rewardName) {
						callBack.call(result(1, "奖励验证", new HashMap<String, Object>() {{
							put("reward_verify", rewardVerify);
							put("reward_amount", rewardAmount);
							put("reward_name", rewardName);
						}}));
					}

					public void onAdClose() {
						callBack.call(result(1, "视频关闭", new HashMap<String, Object>()));
					}
				});
				// The ad is stored and filed before success is reported, so a show made from
				// within that success callback already finds it.
				callBack.setAd(ad);
				loaded.put(code_id, callBack);
				callBack.call(result(1, "加载成功", new HashMap<String, Object>()));
			}
		});
	}

	/**
	 * Shows the ad preloaded for code_id, once; false when none is waiting.
	 */
	public boolean show(Activity activity, String code_id) {
		CallBack callBack = loaded.remove(code_id);
		if (callBack == null) {
			return false;
		}
		((TTRewardVideoAd) callBack.getAd()).showRewardVideoAd(activity);
		return true;
	}
}
