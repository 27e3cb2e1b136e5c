/*
 * Shows one news item in a web view and lets the user share it. afterView reads the News passed
 * under the "new" extra, builds the MShare from its img and title, sets up the web view's settings
 * and loads the item's img as the URL. The title bar's share button calls share, and activity
 * results go to the share object before the base class.
 */
package net.velsalin.bm.index1;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.webkit.WebSettings;

import net.velsalin.bm.R;
import net.velsalin.bm.component.BaseActivity;
import net.velsalin.bm.component.MShare;
import net.velsalin.bm.component.MWebView;
import net.velsalin.bm.io.StoryPath;
import net.velsalin.bm.javabean.News;

@SuppressLint("SetJavaScriptEnabled")
public class NewsDetailActivity extends BaseActivity
{
	/**
	 * Built in afterView; share() and onActivityResult use it, so both rely on afterView having
	 * run.
	 */
	MShare share;
	
	private MWebView webView;

	@Override
	public void initTAG()
	{
		
	}

	@Override
	public void initTitle()
	{
		setTitle(getString(R.string.title_news));
		setLeft(R.drawable.ic_arrow_back_white_48dp, null);
		setRight(R.drawable.ic_share_white_48dp, new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				share();
			}
		});
	}

	protected void share()
	{
		share.openShare(this);
	}

	@Override
	public void initView()
	{
		setContentView(R.layout.activity_news_detail);
		webView = (MWebView) findViewById(R.id.news_detail_webview);
	}

	@Override
	public void afterView()
	{
		News news = (News) getIntent().getSerializableExtra("new");
		share = MShare.getInstance(this, news.img, news.title, null);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		// The database uses this one directory.
		String cacheDirPath = StoryPath.getCacheDir(NewsDetailActivity.this, "web");
		webView.getSettings().setDatabasePath(cacheDirPath);
		// The page address is the item's img field, the same value given to MShare above.
		webView.loadUrl(news.img);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		share.activityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void initListener()
	{
		
	}
	
	@Override
	public void initResume()
	{
		
	}
	
	@Override
	public void initPause()
	{
		
	}
	
}
