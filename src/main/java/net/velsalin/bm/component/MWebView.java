/*
 * Sets a plain WebViewClient in both constructors, so links tapped in the page load inside this
 * view and are not handed to another app.
 */
package net.velsalin.bm.component;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 内嵌网页组件，页面内的链接仍在本组件中打开
 */
public class MWebView extends WebView {

	public MWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWebViewClient(new WebViewClient());
	}

	public MWebView(Context context) {
		super(context);
		setWebViewClient(new WebViewClient());
	}
}
