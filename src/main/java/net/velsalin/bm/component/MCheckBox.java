/*
 * Tappable row made of an image and a label that acts as a checkbox. Its state lives in a boolean
 * flag and is shown by tinting the image teal when checked and white when not. The label comes
 * from the MCheckBox text attribute in layout XML. A user tap toggles the state and notifies the
 * optional CheckInterface. setChecked changes the state without notifying.
 */
package net.velsalin.bm.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.velsalin.bm.R;

/**
 *   图片单选
 */
public class MCheckBox extends LinearLayout {

	// true表示选中
	private boolean checked = false;

	private TextView textView;
	private ImageView checkImage;

	public MCheckBox(Context context) {
		this(context, null);
	}

	public MCheckBox(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@SuppressLint("NewApi")
	public MCheckBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(attrs);
	}

	/**
	 * The content is inflated unattached and added at the end, after the attributes have been
	 * applied.
	 */
	private void initView(AttributeSet attrs) {
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.mcheckbox_content, this, false);
		checkImage = (ImageView) view.findViewById(R.id.checkbox_image);
		textView = (TextView) view.findViewById(R.id.checkbox_text);
		// 设置相关属性
		TypedArray array = getContext().obtainStyledAttributes(attrs,
				R.styleable.MCheckBox);
		// Goes through only the attributes actually set. Only MCheckBox_text is handled, and any
		// others are ignored.
		for (int i = 0; i < array.getIndexCount(); i++) {
			int attr = array.getIndex(i);
			switch (attr) {
			case R.styleable.MCheckBox_text:
				textView.setText(array.getString(attr));
				break;
			}
		}
		// The TypedArray must be recycled once read.
		array.recycle();
		this.addView(view);
		this.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Flips the flag and the tint together: checked gives teal, unchecked gives white.
				if (checked) {
					checked = false;
					checkImage.setColorFilter(getResources().getColor(
							R.color.white));
				} else {
					checked = true;
					checkImage.setColorFilter(getResources().getColor(
							R.color.teal));
				}
				// The listener runs after the state has changed, so getChecked already returns the
				// new value.
				if (inf != null) {
					inf.checkListener();
				}
			}
		});
	}

	public boolean getChecked() {
		return checked;
	}

	/**
	 * Updates the tint but does not call the CheckInterface, unlike a user tap.
	 */
	public void setChecked(boolean cheecked) {
		checked = cheecked;
		checkImage.setColorFilter(getResources().getColor(
				checked ? R.color.teal : R.color.white));
	}

	private CheckInterface inf = null;

	public interface CheckInterface {
		public void checkListener();
	}

	public void setCheckInterface(CheckInterface inf) {
		this.inf = inf;
	}

	/**
	 * Blocks taps only. The current checked state and tint stay as they are.
	 */
	public void setDiabled() {

		setClickable(false);
	}
}
