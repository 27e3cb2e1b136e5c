/*
 * Shows one receivable entry without a network call. afterView takes the YingshoukuanSearchData
 * that YingshoukuanSearchResultActivity put into the Intent under "data". It copies that item's
 * fields into the same layout and six views that YingshoukuanActivity_ uses.
 */
package net.velsalin.bm.index0.serve;

import android.widget.TextView;

import net.velsalin.bm.R;
import net.velsalin.bm.component.BaseActivity;
import net.velsalin.bm.constant.Constant;
import net.velsalin.bm.javabean.YingshoukuanSearchData;

public class YingshoukuanDetailActivity_ extends BaseActivity {
	
	

	TextView moneyView,nameView,areaView,typeView,timeView,providerView;
	
	@Override
	public void initTAG() {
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

	@Override
	public void afterView() {
		// The extra must be present and be a YingshoukuanSearchData, because every field read
		// below comes from it.
		YingshoukuanSearchData data = (YingshoukuanSearchData) getIntent().getSerializableExtra("data");
		moneyView.setText(new StringBuilder(getString(R.string.yuan)).append(data.money).toString());
		nameView.setText(data.unit);
		// This screen shows the item's area field, where YingshoukuanActivity_ shows address.
		areaView.setText(data.area);
		typeView.setText(data.category);
		timeView.setText(data.expiredDate);
		// "3201" marks a non-anonymous entry
		providerView.setText(Constant.Boolean_False.equals(data.anonymous)?data.appUserName:getString(R.string.anonymous_name));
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
