/*
 * Payment screen that builds an order from the Intent extras in afterView and pays it on one
 * button tap. The "type" string picks the subject text and, for AuthApply, a different amount;
 * orderNo joins the type, an optional id and the current time. pay() hands orderNo, subject and
 * money to PayService.pay, and sets RESULT_OK and finishes only when that call returns true.
 */
package net.velsalin.bm.user;

import android.view.View;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import billing.PayService;
import net.velsalin.bm.R;
import net.velsalin.bm.component.BaseActivity;
import net.velsalin.bm.component.MNToast;

/**
 * 付款页面：type 为 Due/Liar/WarnQ(查询结果) 或 AuthApply(认证年费，带 id)。
 * 只有支付服务回答已付款时才返回 RESULT_OK
 */
public class UserPayActivity extends BaseActivity {

	private TextView numberView;// 订单内容与订单号
	private TextView moneyView;// 订单金额

	private String orderNo;
	private String subject;
	private String money;

	@Override
	public void initTAG() {

	}

	@Override
	public void initTitle() {
		setTitle(getString(R.string.title_pay));
		setLeft(R.drawable.ic_arrow_back_white_48dp, null);
		setRightDiable();
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_userpay);
		numberView = (TextView) findViewById(R.id.userpay_number);
		moneyView = (TextView) findViewById(R.id.userpay_money);
	}

	@Override
	public void afterView() {
		String type = getIntent().getStringExtra("type");
		int id = getIntent().getIntExtra("id", 0);
		// Default amount for every type except AuthApply, which overrides it in its branch.
		money = getString(R.string.vip_money);
		if ("AuthApply".equals(type)) {
			subject = getString(R.string.order_vip);
			money = getString(R.string.vip_nianfei);
		} else if ("Due".equals(type)) {
			subject = getString(R.string.order_yingshoukuan);
		} else if ("Liar".equals(type)) {
			subject = getString(R.string.order_pianzizhuizong);
		} else if ("WarnQ".equals(type)) {
			subject = getString(R.string.order_yujingchaxun);
		} else {
			subject = getString(R.string.title_pay);
		}
		String time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date());
		// Example: "Due" with no id gives "Due-" followed by the 14-digit time, while AuthApply
		// with id 7 gives "AuthApply-7-" plus the time. An id of 0, which is also the default for
		// a missing extra, adds no id part, and a missing type puts the text "null" at the front.
		orderNo = type + (id == 0 ? "" : "-" + id) + "-" + time;
		numberView.setText(subject + "\n" + getString(R.string.vip_order_no) + orderNo);
		moneyView.setText(getString(R.string.vip_order_money) + money);
	}

	@Override
	public void initListener() {
		findViewById(R.id.userpay_pay).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pay();
			}
		});
	}

	private void pay() {
		if (PayService.pay(orderNo, subject, money)) {
			MNToast.showToast(this, R.string.vip_success);
			setResult(RESULT_OK);
			finish();
		} else {
			// 未付款：不返回 RESULT_OK，什么也不解锁
			MNToast.showToast(this, R.string.vip_failed);
		}
	}

	@Override
	public void initResume() {

	}

	@Override
	public void initPause() {

	}
}
