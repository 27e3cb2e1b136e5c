/*
 * Shows one question addressed to the user and lets the user send a reply to it. initTAG reads id,
 * serveId, askToUserId and index from the starting intent and finishes with an error toast if any
 * of them is missing. getData loads the question once, refreshData fills the views, and perform
 * posts the reply. After a successful post, back returns RESULT_OK with the index, and
 * MyInfoFragment removes that row from its list.
 */
package net.velsalin.bm.user;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Map;

import net.velsalin.bm.R;
import net.velsalin.bm.component.GetBaseActivity;
import net.velsalin.bm.component.MNToast;
import net.velsalin.bm.constant.Constant;
import net.velsalin.bm.javabean.FuwuzixunDetailData;
import net.velsalin.bm.network.MNetWork;
import net.velsalin.bm.network.NetWorkInterface;
import net.velsalin.bm.parse.MyZixunDetailParse;
import net.velsalin.bm.parse.PostSuccessParese;

public class MyReplyDetailActivity extends GetBaseActivity {

    private TextView askContentView;
    private TextView askTimeView;
    private TextView replyNameView;
    private TextView replyTimeView;
    private EditText responseView;
    private TextView titleView;
    private int id;
    private int serveId;
    private int askToUserId;
    private boolean stateChange;
    /**
     * The position of this question's row in the calling list, sent back unchanged in the result.
     */
    private int index;

    @Override
    public void initTAG() {
	tag = "FUWUZIXUN_REPLY";

	id = getIntent().getIntExtra("id", -1);
	serveId = getIntent().getIntExtra("serveId", -1);
	askToUserId = getIntent().getIntExtra("askToUserId", -1);
	index = getIntent().getIntExtra("index", -1);
	// -1 is the default used for every extra, so any missing extra ends the screen.
	if (id == -1 || serveId == -1 || askToUserId == -1 || index == -1) {
	    MNToast.showToast(MyReplyDetailActivity.this,
		    R.string.application_error);
	    finish();
	}
    }

    @Override
    public void initTitle() {
	String title = getString(R.string.my_reply);
	setTitle(title);
	setLeft(R.drawable.ic_arrow_back_white_48dp, null);
	setRightDiable();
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

    @Override
    public void getData() {
	Map<String, String> params = getEmptyMapParameters();
	params.put("askId_", String.valueOf(id));

	String requestURL = Constant.getAddress(this,
		R.string.server_cmc_askViewNew);
	// The request is made only when isOnce is set; at other times this method does nothing.
	if (isOnce) {
	    getNetWork().getFirstJson(this, tag, requestURL, params,
		    new MyZixunDetailParse(), this);
	}
    }

    @Override
    public void refreshData(Object obj) {
	FuwuzixunDetailData data = (FuwuzixunDetailData) obj;

	titleView.setText(data.title);
	askContentView.setText(data.ask);
	askTimeView.setText(data.askTime);
	replyNameView.setText(data.replyMan);
	replyTimeView.setText(data.replyTime);
	// The reply field is editable and starts with any reply the server already holds.
	responseView.setText(data.reply);
    }

    @Override
    public void refreshFirstView() {
	setContentView(R.layout.activity_my_reply);

	titleView = (TextView) findViewById(R.id.zixun_detail_title);
	askContentView = (TextView) findViewById(R.id.zixun_detail_content);
	askTimeView = (TextView) findViewById(R.id.zixun_detail_asktime);
	replyNameView = (TextView) findViewById(R.id.zixun_textview_name);
	replyTimeView = (TextView) findViewById(R.id.zixun_detail_replytime);
	responseView = (EditText) findViewById(R.id.zixun_detail_respnse_content);
    }

    @Override
    public void refreshFirstListener() {
    }

    public void perform(View v) {
	// Whitespace is trimmed, so a reply made only of spaces shows the hint and sends nothing.
	String content = responseView.getText().toString().trim();
	if (content == null || content.equals("")) {
	    MNToast.showToast(this, R.string.reply_hint);
	    return;
	}

	Map<String, String> params = getEmptyMapParameters();
	params.put("id", String.valueOf(id));
	params.put("serveId", String.valueOf(serveId));
	params.put("askToUserId", String.valueOf(askToUserId));
	params.put("content", content);

	String requstUrl = Constant.getAddress(this, R.string.server_cmc_reply);

	MNetWork.getInstance().postJson(this, tag, requstUrl, params,
		new PostSuccessParese(), new NetWorkInterface() {

		    @Override
		    public void success(Object obj) throws Exception {
			// stateChange is set before back() runs, once the server has accepted the reply.
			stateChange = true;

			back();
		    }

		    @Override
		    public void netWorkDisable() {
		    }

		    @Override
		    public void error(Object obj) throws Exception {
		    }

		    @Override
		    public void connectError() {
		    }
		});

    }

    /**
     * The result carries only the index; in MyInfoFragment the category 6 branch of
     * onActivityResult uses it to remove the row.
     */
    private void back() {
	Intent intent = new Intent();
	intent.putExtra("index", index);
	setResult(Activity.RESULT_OK, intent);
	finish();
    }
}
