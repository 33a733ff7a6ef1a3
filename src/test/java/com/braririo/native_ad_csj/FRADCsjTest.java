/*
 * Checks the ad plug-in through FRNative.call: init, then preloading and showing rewarded videos,
 * with every answer read back as the scripts the game receives. The ad SDK in use answers loads on
 * the main looper and plays a shown video at once. So each call's events are all in the scripts by
 * the time call returns, and their positions follow the order of the calls.
 */
package com.braririo.native_ad_csj;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.braririo.nativebase.EngineTestBase;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.ss.android.download.api.permission.PermissionCallback;
import com.ss.android.downloadlib.permission.PermissionRequester;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

public class FRADCsjTest extends EngineTestBase {

    static final String AD = "com.braririo.native_ad_csj.FRADCsj";

    /** Inits the SDK, then gives the scripts that the calls send after init's own. */
    private List<String> afterInit(String... calls) {
        // Takes method and parameter pairs, so an odd count fails; dropping script 0 is right only
        // if init sends exactly one answer before any other.
        call(AD, "init", "[\"app1\", \"callback://i\"]");
        for (int i = 0; i < calls.length; i += 2) {
            call(AD, calls[i], calls[i + 1]);
        }
        List<String> scripts = scripts();
        return scripts.subList(1, scripts.size());
    }

    private static String preload(String codeId) {
        // ad_count and reward_amount go as JSON strings; the reward check below expects 5 back as
        // a number, so the plug-in must turn such strings into integers.
        return "[{\"code_id\":\"" + codeId + "\",\"ad_count\":\"1\",\"reward_name\":\"gold\",\"reward_amount\":\"5\","
                + "\"user_id\":\"u1\",\"extra\":\"x\"}, \"callback://p\"]";
    }

    @Test
    public void initSetsUpTheSdkAndAsksForItsPermissions() throws Exception {
        afterInit();
        JSONObject result = value(scripts().get(0));
        assertEquals(1, result.getInt("code"));
        assertEquals("init成功", result.getString("message"));
        // appName matches the app_name that packageInfo reports for this app.
        assertEquals("init appId=app1 appName=FRNative", ShadowLog.getLogsForTag(TTAdSdk.TAG).get(0).msg);
        // Neither permission is held at the start, so the SDK's manager asks for both in one
        // request.
        assertArrayEquals(new String[] {READ_PHONE_STATE, ACCESS_COARSE_LOCATION},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void preloadedVideoIsShownOnceAndEachEventIsKept() throws Exception {
        // Script order: the preload's success; then the first show plays the ad, firing show,
        // reward and close before its own answer; then the second show's answer, which finds
        // nothing because the first removed the ad.
        List<String> scripts = afterInit("preloadRewardVideo", preload("c1"),
                "showRewardVideo", "[\"c1\", \"callback://s\"]", "showRewardVideo", "[\"c1\", \"callback://s\"]");
        List<String> events = asList("加载成功", "视频展示", "奖励验证", "视频关闭");
        for (int i = 0; i < events.size(); i++) {
            assertTrue(scripts.get(i), scripts.get(i).startsWith("_handle_native_callback(\"p\", {"));
            // False marks the preload callback as kept for further events; the show callback's
            // answers end with true, used once.
            assertTrue(scripts.get(i).endsWith(", false)"));
            assertEquals(events.get(i), value(scripts.get(i)).getString("message"));
        }
        JSONObject reward = value(scripts.get(2)).getJSONObject("data");
        assertEquals("gold", reward.getString("reward_name"));
        assertEquals(5, reward.getInt("reward_amount"));
        assertEquals("_handle_native_callback(\"s\", {\"code\":1}, true)", scripts.get(4));
        assertEquals("_handle_native_callback(\"s\", {\"code\":0}, true)", scripts.get(5));
        assertEquals(6, scripts.size());
    }

    @Test
    public void loadErrorIsReportedAndOptionalKeysMayBeMissingOrNumbers() throws Exception {
        // An empty code id makes the loader report error -2; the second request, with only code_id
        // and a numeric ad_count, still loads.
        List<String> scripts = afterInit("preloadRewardVideo", preload(""),
                "preloadRewardVideo", "[{\"code_id\":\"c2\",\"ad_count\":1}, \"callback://p\"]");
        assertEquals(2, scripts.size());
        JSONObject result = value(scripts.get(0));
        assertEquals(0, result.getInt("code"));
        assertEquals("加载失败", result.getString("message"));
        assertEquals(-2, result.getJSONObject("data").getInt("errCode"));
        assertEquals("加载成功", value(scripts.get(1)).getString("message"));
    }

    @Test
    public void permissionRequesterAsksAndReportsResults() {
        final List<String> results = new ArrayList<String>();
        PermissionRequester requester = new PermissionRequester();
        // All three results below reach this one callback, so the requester keeps it after the
        // first answer.
        requester.requestPermissions(activity, new String[] {READ_PHONE_STATE}, new PermissionCallback() {
            public void onGranted() {
                results.add("granted");
            }

            public void onDenied(String permission) {
                results.add("denied " + permission);
            }
        });
        assertArrayEquals(new String[] {READ_PHONE_STATE}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        requester.onRequestPermissionsResult(activity, 1, new String[] {READ_PHONE_STATE}, new int[] {PERMISSION_DENIED});
        requester.onRequestPermissionsResult(activity, 1, new String[] {READ_PHONE_STATE}, new int[] {PERMISSION_GRANTED});
        // A granted permission beside a denied one reports only the denial; granted comes only
        // when every permission is granted.
        requester.onRequestPermissionsResult(activity, 1, new String[] {READ_PHONE_STATE, ACCESS_COARSE_LOCATION},
                new int[] {PERMISSION_GRANTED, PERMISSION_DENIED});
        assertEquals(asList("denied " + READ_PHONE_STATE, "granted", "denied " + ACCESS_COARSE_LOCATION), results);

        // hasPermission reads the real grant state, not the results fed in above: after a reported
        // grant it is still false until the permission is granted.
        assertFalse(requester.hasPermission(activity, READ_PHONE_STATE));
        shadowOf(activity.getApplication()).grantPermissions(READ_PHONE_STATE);
        assertTrue(requester.hasPermission(activity, READ_PHONE_STATE));
    }
}
