/* Stand-in for outside code that no registry serves (Umeng social share SDK): only what component/MShare calls. */
package com.umeng.socialize.controller;

public class UMServiceFactory {

	public static UMSocialService getUMSocialService(String descriptor) {
		return new UMSocialService();
	}
}
