/* Stand-in for outside code that no registry serves (Umeng social share SDK): only what component/MShare calls. */
package com.umeng.socialize.bean;

/** Platforms MShare names. The system share sheet offers whatever apps are installed. */
public enum SHARE_MEDIA {
	WEIXIN, WEIXIN_CIRCLE, QQ, SINA
}
