/*
 * Checks the WeChat plug-in through FRNative.call: each test registers app id wx123, makes a login
 * or share call, then plays WeChat's reply with answer, which opens WXEntryActivity the way WeChat
 * would. Results are read back in order from the scripts the game receives, and result checks the
 * code and message of each one.
 */
package com.braririo.native_wechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.braririo.nativebase.EngineTestBase;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class FRWechatTest extends EngineTestBase {

    static final String WX = "com.braririo.native_wechat.FRWechat";

    @Before
    public void initWechat() {
        call(WX, "init", "[\"wx123\", \"sign\"]");
    }

    /** Plays WeChat's part: delivers its answer to WXEntryActivity with the SDK's own calls. */
    private WXEntryActivity answer(int errCode, BaseResp resp) {
        resp.errCode = errCode;
        // Gives errStr a known form, so the cancel code -2 shows as "err-2", as the login failure
        // test expects.
        resp.errStr = "err" + errCode;
        Application app = activity.getApplication();
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        // The content carries the app id that init registered.
        args.content = "weixin://sendresp?appid=wx123";
        args.bundle = bundle;
        MMessageActV2.send(app, args);
        // The send only records a started activity; building WXEntryActivity from that intent runs
        // its onCreate, which handles the reply. Returning it lets a test check that it finished.
        return Robolectric.buildActivity(WXEntryActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    private static SendAuth.Resp auth(String state) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "c0de";
        resp.state = state;
        return resp;
    }

    /**
     * Asserts the code and message of script i and gives its data object, so it fails on a script
     * without data.
     */
    private JSONObject result(int i, int code, String message) throws Exception {
        JSONObject result = value(scripts().get(i));
        assertEquals(code, result.getInt("code"));
        assertEquals(message, result.getString("message"));
        return result.getJSONObject("data");
    }

    @Test
    public void initRegistersAgainOnWechatsRefreshBroadcast() {
        assertEquals("wx123", FRWechat.APP_ID);
        Intent refresh = new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP");
        // Init must also register a receiver for WeChat's refresh broadcast.
        assertFalse(shadowOf(activity.getApplication()).getReceiversForIntent(refresh).isEmpty());
    }

    @Test
    public void loginAnsweredWithTheLatestStateSucceedsOnce() throws Exception {
        call(WX, "login", "[\"callback://l\"]");
        String state = FRWechat.login_state;
        // login stores a fresh 32-character state in login_state, which the reply is checked
        // against.
        assertEquals(32, state.length());
        assertTrue(answer(BaseResp.ErrCode.ERR_OK, auth(state)).isFinishing());
        // Replaying the same successful reply fails with errCode ERR_OK, so a state is accepted
        // once only.
        answer(BaseResp.ErrCode.ERR_OK, auth(state));

        JSONObject data = result(0, 1, "登录成功");
        assertEquals("c0de", data.getString("code"));
        assertEquals(state, data.getString("state"));
        assertEquals(BaseResp.ErrCode.ERR_OK, result(1, 0, "登录失败").getInt("errCode"));
    }

    @Test
    public void loginFailsOnAnErrorOrAStaleState() throws Exception {
        call(WX, "login", "[\"callback://l\"]");
        String stale = FRWechat.login_state;
        // A second login replaces login_state, so a reply carrying the earlier state fails even
        // with ERR_OK.
        call(WX, "login", "[\"callback://l\"]");
        answer(BaseResp.ErrCode.ERR_OK, auth(stale));
        // A current state does not help a cancelled login: the failure carries WeChat's errCode
        // and errStr.
        answer(BaseResp.ErrCode.ERR_USER_CANCEL, auth(FRWechat.login_state));

        assertEquals(BaseResp.ErrCode.ERR_OK, result(0, 0, "登录失败").getInt("errCode"));
        JSONObject data = result(1, 0, "登录失败");
        assertEquals(BaseResp.ErrCode.ERR_USER_CANCEL, data.getInt("errCode"));
        assertEquals("err-2", data.getString("errStr"));
    }

    @Test
    public void shareImageReportsWechatsAnswer() throws Exception {
        call(WX, "shareImage", "[\"" + servePng(300, 200) + "\", 0, \"callback://s\"]");
        // Nothing reaches the game until WeChat replies.
        assertTrue(scripts().isEmpty());
        assertTrue(answer(BaseResp.ErrCode.ERR_OK, new SendMessageToWX.Resp()).isFinishing());
        answer(BaseResp.ErrCode.ERR_SENT_FAILED, new SendMessageToWX.Resp());

        result(0, 1, "分享成功");
        assertEquals(BaseResp.ErrCode.ERR_SENT_FAILED, result(1, 0, "分享失败").getInt("errCode"));
    }

    @Test
    public void shareImageAnswersAtOnceWhenTheDownloadFails() throws Exception {
        // The server answers 404 for any path but /img.png, so the download fails. The failure is
        // reported at once, with the plug-in's own errStr and no reply needed.
        String missing = servePng(1, 1).replace("img.png", "missing.png");
        call(WX, "shareImage", "[\"" + missing + "\", 1, \"callback://s\"]");
        assertEquals("图片下载失败", result(0, 0, "分享失败").getString("errStr"));
    }
}
