/*
 * Runs the search screen for Yujingchaxun records. The area comes back from AreaActivity under
 * request code 1, and the name is typed into nameEdit. search() checks the user type, then the
 * name, then the area, and only when all pass does it post them with the user id to the
 * server_warn address. On success it wraps the parsed response in a SearchResultData and opens
 * SearchResultActivity with it, naming YujingchaxunSearchResultActivity as the class stored in the
 * data. Network failures and error responses have empty handlers, so they show nothing.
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
import net.velsalin.bm.parse.YujingchaxunParse;
import net.velsalin.bm.user.AuthenticationGuideActivity;

public class YujingchaxunActivity extends BaseActivity {

	
	private TextView			areaView;
	private MEditText			nameEdit;

	
	/**
	 * Rebuilt on each successful response; it holds the latest result handed to
	 * SearchResultActivity.
	 */
	private SearchResultData data;

	@Override
	public void initTAG() {
		
		tag = "YUJINGCHAXUN";
	}

	@Override
	public void initTitle() {

		setTitle(getString(R.string.title_yujingchaxun));
		setLeft(R.drawable.ic_arrow_back_white_48dp, null);
		setRightDiable();
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_yujingchaxun);

		nameEdit = (MEditText)findViewById(R.id.yujingchaxun_medittext_search_name);
		areaView = (TextView)findViewById(R.id.yujingchaxun_textview_search_area);
		

	}

	@Override
	public void afterView() {

		
	}

	@Override
	public void initListener() {

		findViewById(R.id.yujingchaxun_reletivelayout_search_area).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Request code 1 must match the check in onActivityResult, which reads the chosen
				// area from the "area" extra.
				startActivityForResult(new Intent(YujingchaxunActivity.this,AreaActivity.class), 1);
			}
		});
		findViewById(R.id.yujingchaxun_reletivelayout_search).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideSoftKey();

				
				search();
			}

		});
	}

	/**
	 * The checks run in order, so if both fields are blank only the name message appears. Nothing
	 * is sent until every check passes.
	 */
	protected void search() {
		// A user whose wuserType equals 0 is sent to the authentication guide and no request is
		// made.
		if (UserData.getInstance().wuserType.equals(0)) {

			startActivity(new Intent(this, AuthenticationGuideActivity.class));
		}
		else {

			final String area = areaView.getText().toString();
			final String name = nameEdit.getText();
			if (name==null || name.equals("")) {
				
				MNToast.showToast(this, R.string.yujingchaxun_search_name_empty);
			}
			else if (area==null || area.equals("")) {
				
				MNToast.showToast(this, R.string.yujingchaxun_search_area_empty);
			}
			else {

				// The server receives the user id as "appUId", the picked area as "area" and the
				// typed name as "unit".
				Map<String, String> params = getEmptyMapParameters();
				params.put("appUId", String.valueOf(UserData.getInstance().id));
				params.put("area", area);
				params.put("unit", name);
				String requstUrl = Constant.getAddress(this, R.string.server_warn);
				// tag is the "YUJINGCHAXUN" value set in initTAG. The success callback treats the
				// parsed result as a JSONStateObject whose response is a List.
				MNetWork.getInstance().postJson(this, tag, requstUrl, params, new YujingchaxunParse(),

				new NetWorkInterface() {

					@Override
					public void netWorkDisable() {

					}

					@Override
					public void connectError() {

					}

					@Override
					public void success(Object obj) throws Exception {
						JSONStateObject stateObj = (JSONStateObject) obj;
						data = new SearchResultData();
						data.name = name;
						// The size is the number of entries in the response list, so three matches
						// give size 3.
						data.size = ((List<?>)stateObj.getReponse()).size();
						data.resp = stateObj;
						// cls and pathName travel with the result.
						// YujingchaxunSearchResultActivity later reads resp and name from this
						// same "data" extra.
						data.cls = YujingchaxunSearchResultActivity.class;
						data.pathName = Constant.PATH_YUJINGCHAXUN;
						
						Intent intent = new Intent(YujingchaxunActivity.this, SearchResultActivity.class);
						intent.putExtra("data", data);
						
						startActivity(intent);

					}

					@Override
					public void error(Object obj) throws Exception {

					}
				});

			}
		}
	}

	@Override
	public void initResume() {

	}

	@Override
	public void initPause() {

	}
	
	/**
	 * Clearing focus from the name field goes with hiding the keyboard so the search starts with
	 * no field in edit mode.
	 */
	private void hideSoftKey() {
		Constant.hideSoftKey(this, areaView);
		nameEdit.clearFocus();
	}
	


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result from the area picker updates the text, so a cancelled pick keeps the
		// previous area.
		if (resultCode==RESULT_OK && requestCode==1) {
			String area = data.getStringExtra("area");
			areaView.setText(area);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
