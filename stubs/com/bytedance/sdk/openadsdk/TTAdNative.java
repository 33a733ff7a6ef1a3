// Stand-in for the ad SDK's ad loader: answers on the main thread with an ad for the slot, or with an error.
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class TTAdNative {

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);
    }

    public void loadRewardVideoAd(final AdSlot adSlot, final RewardVideoAdListener listener) {
        // No network request is made here; the SDK itself fetches ads from its servers.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (TTAdSdk.config == null) {
                    listener.onError(-1, "sdk not initialised");
                } else if (TextUtils.isEmpty(adSlot.codeId)) {
                    listener.onError(-2, "empty code id");
                } else {
                    listener.onRewardVideoAdLoad(new TTRewardVideoAd(adSlot));
                }
            }
        });
    }
}
