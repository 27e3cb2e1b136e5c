/* Stand-in for outside code that no registry serves (Umeng social share SDK): only what component/MShare calls. */
package com.umeng.socialize.sso;

import android.app.Activity;

/** QQ platform registration; the system share sheet lists the installed apps itself. */
public class UMQQSsoHandler extends UMSsoHandler {

	public UMQQSsoHandler(Activity activity, String appId, String appKey) {
	}

	public void setTargetUrl(String targetUrl) {
	}

	public void setTitle(String title) {
	}

	public void addToSocialSDK() {
	}
}
