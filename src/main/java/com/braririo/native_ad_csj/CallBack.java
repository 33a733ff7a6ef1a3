/*
 * Abstract receiver of result maps through call, which can also carry one ad object.
 */
package com.braririo.native_ad_csj;

import java.util.Map;

public abstract class CallBack {
		
	Object ad = null;
	
    public abstract void call(Map<String, Object> param);
    
    public Object getAd() {
		return ad;
	}

	public void setAd(Object ad) {
		this.ad = ad;
	}
}
