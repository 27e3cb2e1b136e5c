/* Stand-in for outside code that no registry serves (Umeng social share SDK): only what component/MShare calls. */
package com.umeng.socialize.media;

/** Text, title and link of one share. */
public class ShareContent {

	private String shareContent;
	private String title;
	private String targetUrl;

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public String getShareContent() {
		return shareContent;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public String getTargetUrl() {
		return targetUrl;
	}

	/** The share sent is text only. */
	public void setShareImage(UMImage shareImage) {
	}
}
