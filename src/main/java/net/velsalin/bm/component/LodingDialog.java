/*
 * Dialog that shows a message in the toast_loding layout. While cancelFlag is true, the back key
 * hides the dialog and cancels the network requests registered under its tag. getLodingInstance
 * creates and shows one that back cannot dismiss.
 */
package net.velsalin.bm.component;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import net.velsalin.bm.R;
import net.velsalin.bm.network.MNetWork;

/**
 * lodingdialog
 */
public class LodingDialog extends Dialog {
	//标签
	private String tag;
	
	/**
	 * Message placed in toast_textview when the dialog is created.
	 */
	private String text;
	//是否可以关闭
	private boolean cancelFlag = true;
	
	/**
	 * When false, the back key falls through to Dialog's default handling, which is disabled by
	 * setCancelable(false).
	 */
	public void setCanCancel(boolean flag){
		cancelFlag = flag;
	}
	
	public LodingDialog(Context context, int theme,String tag,String text) {
		super(context, theme);
		this.tag = tag;
		this.text = text;
		// Turns off the dialog's own back-key dismissal, so only onKeyDown below decides what back
		// does.
		setCancelable(false);
	}

	public LodingDialog(Context context, int theme,String text) {
		// No tag is given, so the back key cancels requests under a null tag.
		this(context, theme,null,text);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.toast_loding);
		((TextView)findViewById(R.id.toast_textview)).setText(text);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When cancellation is allowed, back only hides the dialog and cancels its requests. It
		// returns false, so the event is not consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK && cancelFlag) {
			this.hide();
			MNetWork.getInstance().cancelRequest(tag);
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * Shows the dialog at once with back disabled. The caller must keep the returned dialog to
	 * close it.
	 */
	public static Dialog getLodingInstance(Context context,String content){
		LodingDialog dialog = new LodingDialog(context, R.style.Lodingdialog,content);
		dialog.setCanCancel(false);
		dialog.show();
		return dialog;
	}
}
