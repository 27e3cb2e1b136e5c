/*
 * Shows one receivable entry fetched from the server. afterView posts the current user's id to the
 * due-detail address. YingshoukuanDetailParse parses the reply, which arrives wrapped in a
 * JSONStateObject. The success callback then fills six text views that initView looked up from the
 * search-detail layout. Connection, server and offline failures go to empty callbacks, so on those
 * paths the views keep whatever the layout defines.
 */
package net.velsalin.bm.index0.serve;

import android.widget.TextView;

import java.util.Map;

import net.velsalin.bm.R;
import net.velsalin.bm.component.BaseActivity;
import net.velsalin.bm.constant.Constant;
import net.velsalin.bm.javabean.JSONStateObject;
import net.velsalin.bm.javabean.UserData;
import net.velsalin.bm.javabean.YingshoukuanDetailData;
import net.velsalin.bm.network.MNetWork;
import net.velsalin.bm.network.NetWorkInterface;
import net.velsalin.bm.parse.YingshoukuanDetailParse;

public class YingshoukuanActivity_ extends BaseActivity {
	
	/**
	 * Filled only in the success callback and read nowhere else; initView must have assigned them
	 * before a reply can arrive.
	 */
	TextView moneyView,nameView,areaView,typeView,timeView,providerView;
	
	@Override
	public void initTAG() {
		// Passed to MNetWork.postJson as the request tag; YingshoukuanDetailActivity_ sets the
		// same string.
		tag = "YINGSHOUKUANDETAIL";
	}

	@Override
	public void initTitle() {
		setTitle(getString(R.string.title_search_result));
		setLeft(R.drawable.ic_arrow_back_white_48dp,null);
		setRightDiable();
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_yingshoukuan_search_detail);
		moneyView= (TextView)findViewById(R.id.yingshoukuan_detail_money);
		nameView= (TextView)findViewById(R.id.yingshoukuan_detail_name);
		areaView= (TextView)findViewById(R.id.yingshoukuan_detail_area);
		typeView= (TextView)findViewById(R.id.yingshoukuan_detail_type);
		timeView= (TextView)findViewById(R.id.yingshoukuan_detail_time);
		providerView= (TextView)findViewById(R.id.yingshoukuan_detail_provider);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void afterView() {
		Map<String,String> parameters = getEmptyMapParameters();
		// The request is keyed by the id held in the UserData singleton, not by anything carried
		// in the Intent.
		parameters.put("id_", String.valueOf(UserData.getInstance().id));
		final String  requstURL = Constant.getAddress(this, R.string.server_due_deatail);	
		MNetWork.getInstance().postJson(this, tag, requstURL, parameters, new YingshoukuanDetailParse(), new NetWorkInterface(){

			@Override
			public void success(Object obj)throws Exception {
				JSONStateObject stateObj = (JSONStateObject) obj;
				YingshoukuanDetailData data = (YingshoukuanDetailData) stateObj.getReponse();
				// The R.string.yuan text comes first and money is appended as is, with no
				// formatting, so money 1500 shows as that prefix followed by "1500".
				moneyView.setText(new StringBuilder(getString(R.string.yuan)).append(data.money).toString());
				nameView.setText(data.unit);
				areaView.setText(data.address);
				typeView.setText(data.category);
				timeView.setText(data.expiredDate);
				// "3201" marks a non-anonymous entry
				if(data.anonymous.equals(Constant.Boolean_False)){
					providerView.setText(data.appUserName);
				}else{
					providerView.setText(getString(R.string.anonymous_name));
				}
			}
			@Override
			public void connectError() {
				
			}
			@Override
			public void error(Object obj) throws Exception {
				
			}
			@Override
			public void netWorkDisable() {
				
			}});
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
