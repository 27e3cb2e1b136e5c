/*
 * Shows one YujingchaxunData record, which the result list passes in the "data" extra. afterView
 * picks the screen title from the record's ltype and copies its fields into the text views bound
 * in initView. It hides the content row when the record has no content.
 */
package net.velsalin.bm.index0.serve;

import android.view.View;
import android.widget.TextView;

import net.velsalin.bm.R;
import net.velsalin.bm.component.BaseActivity;
import net.velsalin.bm.javabean.YujingchaxunData;

public class YujingchaxunDetailActivity extends BaseActivity {
	
	
	/**
	 * These two ltype codes choose the title here and the type label in the result list. Any other
	 * value falls back to the generic result title.
	 */
	public static final String ZHAIWUCUICUHAN = "101100";
	public static final String XINYONGCUICUHAN = "101101";

	private TextView			companyView;
	private TextView			nameView;
	private TextView			timeView;
	private TextView			areaView;
	private TextView			addressView;
	private TextView			phoneView;
	private TextView			contentView;
	private TextView			providerView;
	
	private YujingchaxunData data;

	@Override
	public void initTAG() {

	}

	@Override
	public void initTitle() {

		// This title is replaced in afterView by one chosen from the record's type.
		setTitle(getString(R.string.search_detail));
		setLeft(R.drawable.ic_arrow_back_white_48dp, null);
		setRightDiable();
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_yujingchaxun_search_detail);

		nameView = (TextView) findViewById(R.id.yujingchaxun_detail_name);
		timeView = (TextView) findViewById(R.id.yujingchaxun_detail_time);
		companyView = (TextView) findViewById(R.id.yujingchaxun_detail_company);
		areaView = (TextView) findViewById(R.id.yujingchaxun_detail_area);
		addressView = (TextView) findViewById(R.id.yujingchaxun_detail_address);
		phoneView = (TextView) findViewById(R.id.yujingchaxun_detail_phonenumber);
		contentView = (TextView) findViewById(R.id.yujingchaxun_detail_content);
		providerView = (TextView) findViewById(R.id.yujingchaxun_detail_provider);
	}

	@Override
	public void afterView() {
		// This reads the views bound in initView, so those fields must already be set.
		YujingchaxunData data = (YujingchaxunData) getIntent().getSerializableExtra("data");
		// For example, ltype "101101" gives the xinyongchuicuhan title and "101100" gives the
		// zhaiwucuicuhan title.
		if (data.ltype.equals(ZHAIWUCUICUHAN)) {
			setTitle(getString(R.string.yujingchaxun_type_zhaiwucuicuhan));
		}
		else if (data.ltype.equals(XINYONGCUICUHAN)) {
			setTitle(getString(R.string.yujingchaxun_type_xinyongchuicuhan));
		}
		else {
			setTitle(getString(R.string.title_search_result));
		}
		nameView.setText(data.toUser);
		companyView.setText(data.toCompany);
		areaView.setText(data.area);
		addressView.setText(data.toAddress);
		phoneView.setText(data.toMobile);
		// Null or empty content removes the row from the layout entirely (GONE), so no blank space
		// is left. Otherwise the text is shown.
		if (data.content==null || data.content.equals("")) {
			contentView.setVisibility(View.GONE);
		}
		else {
			contentView.setText(data.content);
		}
		providerView.setText(data.fromUser);
		// The time field shows confirmDate, the same value the result list shows under its date
		// label.
		timeView.setText(data.confirmDate);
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
