/*
 * Builds a compound input field by inflating a layout holding an EditText and a clear icon,
 * applying custom XML attributes to the inner EditText, and exposing text accessors. The
 * constructors chain to the three-argument one, which runs initView before initListener because
 * the listeners need contentView and closeView to be assigned. A text watcher shows the clear icon
 * only while the field has text, and tapping the icon empties the field. setDiabled locks input
 * and takes the icon out of the layout.
 */
package net.velsalin.bm.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import net.velsalin.bm.R;

public class MEditText extends LinearLayout {

	private EditText contentView;
	private ImageView closeView,headerView;


	/**
	 * Passes null attributes, so the styled array has no set indices and the field keeps the
	 * layout's own defaults.
	 */
	public MEditText(Context context) {
		this(context, null);
	}

	@SuppressLint("NewApi")
	public MEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(attrs);
		initListener();
	}

	public MEditText(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private void initView(AttributeSet attrs) {
		// attachToRoot is false so the view can be configured first; it is attached only by the
		// addView call at the end of this method.
		View view = LayoutInflater.from(getContext()).inflate(R.layout.medittext_content, MEditText.this, false);
		contentView = (EditText) view.findViewById(R.id.medittext_content);
		closeView = (ImageView) view.findViewById(R.id.medittext_close_imageview);
		
		TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.MEditText);
		// 按 R.styleable.MEditText 中的属性下标处理
		for(int i = 0;i < array.getIndexCount();i ++){
			// getIndex yields only attributes actually present in XML, so absent ones never
			// overwrite the inner EditText's defaults.
			int attr = array.getIndex(i);
			switch (attr) {
			case R.styleable.MEditText_hint:
				String hint = array.getString(attr);
				contentView.setHint(hint);
				break;
			case R.styleable.MEditText_phoneNumber:
				// If both phoneNumber and password are set, whichever index is processed later
				// decides the input type.
				contentView.setInputType(InputType.TYPE_CLASS_PHONE);
				break;
			case R.styleable.MEditText_password:
				contentView.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
				break;
			case R.styleable.MEditText_maxLength:
				// Replaces every existing input filter with a single length cap of the given
				// value.
				contentView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(array.getInt(attr, Integer.MAX_VALUE))});
				break;
			case R.styleable.MEditText_imeOptions:
				String option = array.getString(attr);
				// Only the strings next and done set an IME action; any other value leaves the
				// EditText's default.
				if(option.equals("next")){
					contentView.setImeOptions(EditorInfo.IME_ACTION_NEXT);
				}else if(option.equals("done")){
					contentView.setImeOptions(EditorInfo.IME_ACTION_DONE);
				}
				break;
			case R.styleable.MEditText_height:
				// The dimension is converted to pixels and truncated, for example 48dp at density
				// 2 gives 96. The value -1 means no usable height, and then the inner layout keeps
				// its own height.
				int height = (int) array.getDimension(attr, -1);
				MLog.e("MEdittext_Height", height + "");
				if(height != -1){
					// The height goes on the inner container inside the inflated view, not on
					// MEditText itself.
					View linearLayout = view.findViewById(R.id.medittext_layout);
					ViewGroup.LayoutParams lp = linearLayout.getLayoutParams();
					lp.height = height;
					linearLayout.setLayoutParams(lp);
				}
				break;
			default:
				break;
			}
		}
		// The TypedArray must not be read after recycle, so every attribute is applied above this
		// line.
		array.recycle();
		addView(view);
	}
	
	public String getText(){
		return contentView.getText().toString();
	}
	
	public void setText(String text){
		contentView.setText(text);
	}
	
	public void clearText(){
		contentView.setText("");
	}
	
	public void setHint(String hint){
		contentView.setHint(hint);
	}
	
	private void initListener(){
		contentView.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Reads the field's full current text rather than the changed span, so the icon
				// matches the content after each edit.
				String content = getText();
				
				if(content.equals("") || content == null){
					closeView.setVisibility(View.INVISIBLE);
				}else{
					closeView.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
			
			@Override
			public void afterTextChanged(Editable s) { }
		});
		
		closeView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Setting empty text fires the watcher above, which then hides the icon.
				contentView.setText("");
			}
		});
	}
	
	/**
	 * Nothing in this class re-enables the field or brings the icon back.
	 */
	public void setDiabled(){
		contentView.setEnabled(false);
		closeView.setVisibility(View.GONE);
	}
}
