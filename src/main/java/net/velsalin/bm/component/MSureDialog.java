/*
 * Confirmation dialog with a message plus sure and cancel buttons. The constructors only store
 * texts or listeners; onCreate inflates the layout and applies them. A null text keeps the
 * layout's default, an empty cancel text hides cancel, and a missing listener is replaced by one
 * that just dismisses. Touches outside the dialog do not close it, but the back key dismisses it
 * through onKeyDown.
 */
package net.velsalin.bm.component;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import net.velsalin.bm.R;

/**
 * 确认对话框
 *
 */
public class MSureDialog extends Dialog{
	private View.OnClickListener sureListener;
	private View.OnClickListener cancelListener;
	private TextView sure;
	private TextView cancel;
	private TextView content;
	private String contentText;
	private String sureText;
	private String cancelText;
	
	public MSureDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Texts and listeners come from separate constructors, so with this one the layout's own
	 * labels and message appear.
	 */
	public MSureDialog(Context context, int theme,  View.OnClickListener sureListener, View.OnClickListener cancelListener) {
		super(context, theme);
		this.sureListener = sureListener;
		this.cancelListener = cancelListener;
	}
	
	public MSureDialog(Context context, int theme, String contentText, String sureText, String cancelText) {
		super(context, theme);
		this.contentText = contentText;
		this.sureText = sureText;
		this.cancelText = cancelText;
	}

	public MSureDialog(Context context) {
		super(context);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.msuredialog_content);

		sure = (TextView) findViewById(R.id.sure_button);
		cancel = (TextView) findViewById(R.id.cancel_button);
		content = (TextView) findViewById(R.id.sure_content);
		
		if(sureText != null){
			sure.setText(sureText);
		}
		
		if(cancelText != null){
			// An empty cancel text removes the cancel button with GONE, leaving a single-button
			// dialog. A null text keeps the default label.
			if(cancelText.equals("")){
				cancel.setVisibility(View.GONE);
			}else {
				cancel.setText(cancelText);
			}
		}
		
		if(contentText != null){
			content.setText(contentText);
		}
		// Blocks the framework's cancel on outside touch and back. Back is still handled, because
		// onKeyDown dismisses the dialog itself.
		this.setCancelable(false);
		setListener(sureListener, cancelListener);
	}

	/**
	 * Call only after onCreate has run, since sure and cancel are assigned there. A custom
	 * listener replaces the default dismiss, so it has to close the dialog itself if that is
	 * wanted.
	 */
	public void setListener(View.OnClickListener sureListener, View.OnClickListener cancelListener){
		View.OnClickListener listener =  new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}

		};
		sure.setOnClickListener((sureListener == null)? listener : sureListener);
		cancel.setOnClickListener((cancelListener == null)? listener : cancelListener);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When listenerKey has handled back, the dialog is already dismissed and super is skipped.
		if(listenerKey(keyCode, event)){
			return false;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Protected so a subclass can change which keys close the dialog; returning true means the key
	 * was handled here.
	 */
	protected boolean listenerKey(int keyCode, KeyEvent event) {
		boolean back = false;
		if(keyCode == KeyEvent.KEYCODE_BACK){
			dismiss();
			back =true;
		}
		return back;
	}
}
