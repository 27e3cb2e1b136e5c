/* Stand-in for outside code that no registry serves (Umeng social share SDK): only what component/MShare calls. */
package com.umeng.socialize.media;

import android.content.Context;

/** An image given as a drawable resource id. */
public class UMImage {

	public UMImage(Context context, int resId) {
	}
}
