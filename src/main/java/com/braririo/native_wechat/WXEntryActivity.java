/*
 * Receives WeChat's replies: onCreate hands the launching intent to FRWechat.api, which calls back
 * onResp. onResp turns the reply into a map for the callback that FRWechat stored, with code 1 or
 * 0, a message and data. An auth reply counts as success only when its error code is OK and its
 * state equals FRWechat.login_state. Every other reply is reported as a share result. The activity
 * finishes after each reply.
 */
package com.braririo.native_wechat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.util.HashMap;
import java.util.Map;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
        	Intent intent = getIntent();
        	// Needs FRWechat.init to have set api; on an exception here the activity logs it and
        	// closes, otherwise onResp closes it.
        	FRWechat.api.handleIntent(intent, this);
        } catch (Exception e) {
			e.printStackTrace();
			finish();
		}
	}
	
	/**
	 * Requests that start from WeChat are ignored.
	 */
	public void onReq(BaseReq req) {
		
	}

	public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
        	String expected_state = FRWechat.login_state;
        	// A null expected state, as before login ran or after a success cleared it, makes any
        	// auth reply fail.
        	boolean state_matches = expected_state != null && expected_state.equals(((SendAuth.Resp) resp).state);
        	if (resp.errCode == BaseResp.ErrCode.ERR_OK && state_matches) {
        		// Clearing the state means a second delivery of the same reply is reported as a
        		// failure.
        		FRWechat.login_state = null;
        		final SendAuth.Resp auth_resp = (SendAuth.Resp) resp;
        		if (FRWechat.login_callback != null) {
        			final Map<String, Object> data = new HashMap<String, Object>() {{
        				put("code", auth_resp.code);
        				put("authResult", auth_resp.authResult);
        				put("country", auth_resp.country);
        				put("lang", auth_resp.lang);
        				put("openId", auth_resp.openId);
        				put("state", auth_resp.state);
        				put("url", auth_resp.url);
        			}};
        			FRWechat.login_callback.invoke(new HashMap<String, Object>() {{
        				put("code", 1);
        				put("message", "登录成功");
        				put("data", data);
            			
            		}});
        		}
        	} else {
        		// Also reached with an OK error code when the state does not match, so a failure
        		// map may carry the OK code.
        		if (FRWechat.login_callback != null) {
        			FRWechat.login_callback.invoke(new HashMap<String, Object>() {{
        				put("code", 0);
        				put("message", "登录失败");
        				put("data", new HashMap<String, Object>() {{
        					put("errCode", resp.errCode);
        					put("errStr", resp.errStr);
        				}});
        				
        			}});
        		}
        	}
        } else {
        	// Any reply that is not an auth reply, not only a share reply, goes to share_callback.
        	if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
        		if (FRWechat.share_callback != null) {
        			FRWechat.share_callback.invoke(new HashMap<String, Object>() {{
        				put("code", 1);
        				put("message", "分享成功");
        				put("data", new HashMap<String, Object>() {{
        					put("errCode", resp.errCode);
        					put("errStr", resp.errStr);
        				}});
        				
        			}});
        		}
        	} else {
        		if (FRWechat.share_callback != null) {
        			FRWechat.share_callback.invoke(new HashMap<String, Object>() {{
        				put("code", 0);
        				put("message", "分享失败");
        				put("data", new HashMap<String, Object>() {{
        					put("errCode", resp.errCode);
        					put("errStr", resp.errStr);
        				}});
        				
        			}});
        		}
        	}
        }
        // Closes the activity whether or not a callback was set.
        finish();
	}
	
}
