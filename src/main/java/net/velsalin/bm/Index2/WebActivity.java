/*
 * Shows a web page whose address and title come from the "url" and "title" intent extras, in a
 * WebView with JavaScript, DOM storage and web databases turned on.
 */
package net.velsalin.bm.Index2;

import android.annotation.SuppressLint;
import android.webkit.WebSettings;

import net.velsalin.bm.R;
import net.velsalin.bm.component.BaseActivity;
import net.velsalin.bm.component.MShare;
import net.velsalin.bm.component.MWebView;
import net.velsalin.bm.io.StoryPath;

@SuppressLint("SetJavaScriptEnabled")
public class WebActivity extends BaseActivity {

	private MWebView webView;

	MShare share;

	@Override
	public void initTAG() {

	}

	@Override
	public void initTitle() {
		// The title extra is shown as passed, and the right-hand action is disabled.
		setTitle(getIntent().getStringExtra("title"));
		setLeft(R.drawable.ic_arrow_back_white_48dp, null);
		setRightDiable();
	}

	protected void share() {
		share.openShare(this);
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_news_detail);

		webView = (MWebView) findViewById(R.id.news_detail_webview);
	}

	@Override
	public void afterView() {
		String url = getIntent().getStringExtra("url");
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		// Cached copies are used whenever present, even if expired, and the network only when no
		// cache exists.
		webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		// Web databases use one directory under the app's cache.
		String databasePath = StoryPath.getCacheDir(this, "web");
		webView.getSettings().setDatabasePath(databasePath);
		// The page loads only after all settings are applied, so the first load already uses them.
		webView.loadUrl(url);
	}

	@Override
	public void initListener() {

	}

	@Override
	public void initResume() {
	}

	@Override
	public void initPause() {

	}
}
