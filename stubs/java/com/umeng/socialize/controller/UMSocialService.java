/* Stand-in for outside code that no registry serves (Umeng social share SDK): only what component/MShare calls. */
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.ShareContent;
import com.umeng.socialize.sso.UMSsoHandler;

/**
 * Keeps the content last given to setShareMedia and hands it to Android's own share intent
 * (ACTION_SEND, text/plain) in openShare. No sign-in and no network.
 */
public class UMSocialService {

	private final Config config = new Config();
	private ShareContent media;

	public Config getConfig() {
		return config;
	}

	public void setShareMedia(ShareContent media) {
		this.media = media;
	}

	/** Text = title, content and url (each on its own line, empty ones left out); subject = title. */
	public void openShare(Activity activity, boolean forceLogin) {
		StringBuilder text = new StringBuilder();
		String title = null;
		if (media != null) {
			title = media.getTitle();
			for (String part : new String[] { title, media.getShareContent(), media.getTargetUrl() }) {
				if (part != null && part.length() > 0) {
					if (text.length() > 0) {
						text.append('\n');
					}
					text.append(part);
				}
			}
		}
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		if (title != null) {
			send.putExtra(Intent.EXTRA_SUBJECT, title);
		}
		send.putExtra(Intent.EXTRA_TEXT, text.toString());
		activity.startActivity(Intent.createChooser(send, title));
	}

	public static class Config {

		/** No sign-in here: handlers are not kept. */
		public void setSsoHandler(UMSsoHandler handler) {
		}

		/** No sign-in is ever started, so no request code has a handler. */
		public UMSsoHandler getSsoHandler(int requestCode) {
			return null;
		}

		/** The system share sheet lists the installed apps itself. */
		public void setPlatforms(SHARE_MEDIA... platforms) {
		}
	}
}
