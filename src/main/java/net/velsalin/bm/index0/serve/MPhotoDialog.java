/*
 * Bottom-anchored, screen-wide dialog with two option rows, an optional middle row and a cancel
 * row. The constructor that takes labels sets the texts that onCreate applies. A null label keeps
 * the layout's own text, and the middle row becomes visible only when a middle label is given.
 * Click handlers for the rows are attached through setOnClickListener.
 */
package net.velsalin.bm.index0.serve;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import net.velsalin.bm.R;

public class MPhotoDialog extends Dialog {
	
	private View.OnClickListener listener1;
	private View.OnClickListener listener2;
	private View.OnClickListener listener3;
	
	private TextView photo;
	private TextView picture;
	private TextView middleView;
	
	private String down;
	
	private String middle;
	
	private String up;

	public MPhotoDialog(Context context) {
		super(context);
	}
	
	/**
	 * Applies the photoDialog style whatever theme is passed.
	 */
	public MPhotoDialog(Context context, int theme) {
		super(context, R.style.photoDialog);
	}
	public MPhotoDialog(Context context, int theme, String up, String middle, String down) {
	    this(context, R.style.photoDialog);
	    this.up = up;
	    this.middle = middle;
	    this.down = down;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_pianzizhuizong);
		getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		getWindow().setWindowAnimations(android.R.style.Animation_Toast);
		
		// Sets the window width to the display width in pixels so the dialog spans the screen.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		DisplayMetrics dm = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		lp.width = width;
		getWindow().setAttributes(lp);
		
		photo = (TextView) findViewById(R.id.pianzizhuizong_paizhao);
		picture = (TextView) findViewById(R.id.pianzizhuizong_picture);
		middleView = (TextView) findViewById(R.id.pianzizhuizong_zhongjian);
		if(up != null) {
		    photo.setText(up);
		}
		if(down != null) {
		    picture.setText(down);
		}
		if(middle != null) {
		    middleView.setVisibility(View.VISIBLE);
		    middleView.setText(middle);
		}
		
		findViewById(R.id.pianzizhuizong_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	
	/**
	 * The row views are looked up in onCreate, so this works only after the dialog has been
	 * created, for example after show().
	 */
	public void setOnClickListener(View.OnClickListener listener1,
	        View.OnClickListener listener2) {
	    photo.setOnClickListener(listener1);
	    picture.setOnClickListener(listener2);
	}
	
	/**
	 * Adds a handler for the middle row on top of the two outer rows; the middle row stays hidden
	 * unless a middle label was given.
	 */
	public void setOnClickListener(View.OnClickListener listener1,
	        View.OnClickListener listener2,
	        View.OnClickListener listener3) {
	    setOnClickListener(listener1, listener2) ;
	    middleView.setOnClickListener(listener3);
	}

}
