/*
 * Shows a search summary (name and hit count) from the serialized "data" extra. A tap on the
 * detail view either closes the screen when there are no hits or opens UserPayActivity with a type
 * string chosen from data.cls. When payment returns RESULT_OK for request 1, the response JSON is
 * written to an MDiskLruCache under a key made from user id, search name and time. The same intent
 * is then re-targeted to data.cls. afterView must set data and cache before the click or result
 * handlers run.
 */
package net.velsalin.bm.common;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import net.velsalin.bm.R;
import net.velsalin.bm.component.BaseActivity;
import net.velsalin.bm.index0.serve.PianzizhuizongSearchResultActivity;
import net.velsalin.bm.index0.serve.YingshoukuanSearchResultActivity;
import net.velsalin.bm.index0.serve.YujingchaxunSearchResultActivity;
import net.velsalin.bm.io.MDiskLruCache;
import net.velsalin.bm.javabean.SearchResultData;
import net.velsalin.bm.javabean.UserData;
import net.velsalin.bm.user.UserPayActivity;

public class SearchResultActivity extends BaseActivity{

	private MDiskLruCache cache;
	
	private TextView nameView , sizeView  , detailView;
	
	private SearchResultData data;
	
	@Override
	public void initTAG() {
	}

	@Override
	public void initTitle() {
		setTitle(getString(R.string.title_search_result));
		setLeft(R.drawable.ic_arrow_back_white_48dp, null);
		setRightDiable();
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_search);
		nameView =(TextView)  findViewById(R.id.search_message_name);
		sizeView = (TextView) findViewById(R.id.search_message_number);
		detailView = (TextView) findViewById(R.id.search_detail);
	}

	@Override
	public void afterView() {
		data = (SearchResultData) getIntent().getSerializableExtra("data");
		nameView.setText(data.name);
		sizeView.setText(String.valueOf(data.size));
		
		// The cache is opened with the path name carried in the search data, and onActivityResult
		// writes to it.
		cache = new MDiskLruCache(this , data.pathName);
		
		// With zero hits the reminder view is hidden and the detail view becomes a back button,
		// which the click handler matches by finishing.
		if(data.size == 0){
			findViewById(R.id.search_message_tixing).setVisibility(View.GONE);
			detailView.setText(getString(R.string.back));
		}
	}

	@Override
	public void initListener() {
		detailView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//已经没有
				if(data.size == 0){
					finish();
				}else{
					String type = null;
					// Maps the result screen class to a type code for the payment screen. Any
					// other class leaves type null.
					if(data.cls.equals(YingshoukuanSearchResultActivity.class))type = "Due";
					else if(data.cls.equals(PianzizhuizongSearchResultActivity.class))type = "Liar";
					else if(data.cls.equals(YujingchaxunSearchResultActivity.class))type = "WarnQ";
					Intent intent = new Intent(SearchResultActivity.this, UserPayActivity.class);
					intent.putExtra("type",type);
					// Request code 1 is the value onActivityResult checks for.
					startActivityForResult(intent, 1);
				}
			}
		});
	}

	@Override
	public void initResume() {
	}

	@Override
	public void initPause() {
	}
	
	/**
	 * 根据日期生成文件名称
	 */
	public String FileName() {
		// The 14-digit stamp has one-second resolution, so calls in the same second give equal
		// keys.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
		Date date = new Date();
		String key = formatter.format(date);
		return key;
	}
	
	/**
	 * 根据用户id、搜索内容与日期生成文件名称
	 */
	public String FileName(String user , String search){
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
		Date date = new Date();
		String key = formatter.format(date);
		// User 42 searching "foo" gives "42-foo-" followed by the 14-digit stamp.
		return new StringBuilder().append(user).append("-").append(search).append("-").append(key).toString();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == RESULT_OK && requestCode == 1){
			try {
				// this.data is needed because the parameter named data hides the field.
				String json = this.data.resp.getJson();
				cache.saveData(FileName(String.valueOf(UserData.getInstance().id),this.data.name), json);
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Reusing this activity's own intent carries the "data" extra on to the result screen.
			Intent intent = getIntent();
			intent.setClass(this, this.data.cls);
			startActivity(intent);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
}
