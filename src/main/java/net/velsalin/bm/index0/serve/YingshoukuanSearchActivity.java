/*
 * Searches receivables by unit name and area. The area comes from AreaActivity through
 * onActivityResult with request code 1. The search button hides the keyboard and calls search, and
 * a second button opens YingshoukuanManagerActivity to add an entry. search sends users whose
 * wuserType equals 0 to AuthenticationGuideActivity. For other users it checks both inputs, posts
 * them with the user id, wraps the parsed list in a SearchResultData and hands it to
 * SearchResultActivity.
 */
package net.velsalin.bm.index0.serve;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import net.velsalin.bm.R;
import net.velsalin.bm.common.AreaActivity;
import net.velsalin.bm.common.SearchResultActivity;
import net.velsalin.bm.component.BaseActivity;
import net.velsalin.bm.component.MEditText;
import net.velsalin.bm.component.MNToast;
import net.velsalin.bm.constant.Constant;
import net.velsalin.bm.javabean.JSONStateObject;
import net.velsalin.bm.javabean.SearchResultData;
import net.velsalin.bm.javabean.UserData;
import net.velsalin.bm.network.MNetWork;
import net.velsalin.bm.network.NetWorkInterface;
import net.velsalin.bm.parse.YingshoukuanSearchParse;
import net.velsalin.bm.user.AuthenticationGuideActivity;

public class YingshoukuanSearchActivity extends BaseActivity{

	private TextView areaView;
	private MEditText nameEdit;
	/**
	 * Rebuilt on each successful search; it is only written here and then passed on in the Intent.
	 */
	private SearchResultData data = null;
	
	@Override
	public void initTAG() {
		tag = "YINGHOUKUANGUANLISEARCH";
	}

	@Override
	public void initTitle() {
		setTitle(getString(R.string.title_yingshoukuan));
		setLeft(R.drawable.ic_arrow_back_white_48dp,null);
		setRightDiable();
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_yingshoukuan_1);
		nameEdit = (MEditText)findViewById(R.id.yingshoukuan_medittext_search_name);
		areaView=(TextView)findViewById(R.id.yingshoukuan_textview_search_area);
	}

	@Override
	public void afterView() {
		
	}
	
	@Override
	public void initListener() {
		findViewById(R.id.yingshoukuan_reletivelayout_search_area).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(YingshoukuanSearchActivity.this,AreaActivity.class) , 1);
			}
		});
		findViewById(R.id.yingshoukuan_reletivelayout_search).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				hideSoftKey();
				search();
			}
		});
		findViewById(R.id.yingshoukuan_reletivelayout_manager).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				hideSoftKey();
				startActivity(new Intent(YingshoukuanSearchActivity.this,YingshoukuanManagerActivity.class));
			}
		});
	}
	
	protected void search() {
		// This check runs before any input validation, so a user with wuserType 0 is redirected
		// even when both fields are empty.
		if (UserData.getInstance().wuserType.equals(0)) {
			startActivity(new Intent(this, AuthenticationGuideActivity.class));
		}else{
			String area = areaView.getText().toString();
			final String name = nameEdit.getText();
			// Name is checked before area, so when both are empty only the name toast appears.
			if(name == null || name.equals("")){
				MNToast.showToast(this, R.string.yingshoukuan_search_name_empty);
			}else if(area ==null || area.equals("")){
				MNToast.showToast(this, R.string.yingshoukuan_search_area_empty);
			}else{
				Map<String, String> parameters = getEmptyMapParameters();
				parameters.put("uid", String.valueOf(UserData.getInstance().id));
				parameters.put("due.unit", name);
				parameters.put("due.area", area);
				String requstUrl = Constant.getAddress(this,R.string.server_searchDue);
				MNetWork.getInstance().postJson(this, tag, requstUrl, parameters, new YingshoukuanSearchParse(), new NetWorkInterface(){
					@Override
					public void success(Object obj) throws Exception {
						JSONStateObject stateObj = (JSONStateObject) obj;
						YingshoukuanSearchActivity.this.data = new SearchResultData();
						YingshoukuanSearchActivity.this.data.name = name;
						// The cast assumes the parsed response is a List; an empty list gives size
						// 0 and the result screen still opens.
						YingshoukuanSearchActivity.this.data.size = ((List)stateObj.getReponse()).size();
						YingshoukuanSearchActivity.this.data.resp = stateObj;
						// cls names YingshoukuanSearchResultActivity, which later reads resp and
						// name back out of this same object.
						YingshoukuanSearchActivity.this.data.cls = YingshoukuanSearchResultActivity.class;
						YingshoukuanSearchActivity.this.data.pathName = Constant.PATH_YINGSHOUKUAN;
						Intent intent = new Intent(YingshoukuanSearchActivity.this,SearchResultActivity.class);
						// Sent under the key "data", the same key the result list reads with
						// getSerializable.
						intent.putExtra("data",YingshoukuanSearchActivity.this.data);
						startActivity(intent);
					}
					@Override
					public void connectError() {}
					@Override
					public void error(Object obj) throws Exception {}
					@Override
					public void netWorkDisable() {}});
			}
		}
	}
	
	@Override
	public void initResume() {
		
	}

	@Override
	public void initPause() {
		
	}
	
	private void hideSoftKey(){
		// Also clears focus from the name field, since only areaView is passed to
		// Constant.hideSoftKey.
		Constant.hideSoftKey(this,areaView);
		nameEdit.clearFocus();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Same rule as in YingshoukuanManagerActivity: only a successful pick under request code 1
		// changes the area text.
		if (resultCode == RESULT_OK && requestCode ==1) {
			String area = data.getStringExtra("area");
			areaView.setText(area);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
