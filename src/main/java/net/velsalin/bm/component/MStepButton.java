/*
 * Compound view that inflates a layout holding three buttons, give, previous and next, and
 * forwards each click to the MStepButtonInterface set through setInterface. Clicks that come
 * before a listener is set are dropped. The remaining setters change the next and previous labels
 * and show or hide the give and previous buttons.
 */
package net.velsalin.bm.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import net.velsalin.bm.R;

public class MStepButton extends LinearLayout{

	private Button giveBtn;
	private Button nextBtn;
	private Button previousBtn;
	private MStepButtonInterface stepInterface;

	
	public MStepButton(Context context) {
		// Every constructor chains down to the three-argument one, so initView and initListener
		// each run once, whichever constructor is used.
		this(context, null);
	}

	/**
	 * Suppresses the lint API-level check on the three-argument super call.
	 */
	@SuppressLint("NewApi")
	public MStepButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// initView must run first, because initListener attaches listeners to the buttons it
		// finds.
		initView(attrs);
		initListener();
	}

	public MStepButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void initView(AttributeSet attrs) {
		// Inflated without attaching to the parent and then added with addView, so the layout's
		// root becomes one child of this LinearLayout.
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.mstepbutton_content, this, false);

		giveBtn = (Button) view.findViewById(R.id.step_button_give);
		previousBtn = (Button) view.findViewById(R.id.step_button_previous);
		nextBtn = (Button) view.findViewById(R.id.step_button_next);

		addView(view);
	}

	private void initListener() {

		giveBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (stepInterface != null) {
					stepInterface.given();
				}

			}
		});
		previousBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (stepInterface != null) {
					stepInterface.previous();
				}
			}
		});
		nextBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (stepInterface != null) {
					stepInterface.next();
				}
			}
		});

	}

	public void setInterface(MStepButtonInterface stepInterface) {
		this.stepInterface = stepInterface;
	}
	
	public void setNextText(String text){
		nextBtn.setText(text);
	}

	public void setPreviousText(String text){
		previousBtn.setText(text);
	}
	
	public void setGivenDiable(){
		// GONE takes the give button out of the layout so the other buttons move into its space.
		// The previous button uses INVISIBLE instead, which keeps its space so next stays where it
		// was.
		giveBtn.setVisibility(View.GONE);
	}
	
	public void setPreviousDiable(){
		previousBtn.setVisibility(View.INVISIBLE);
	}
	
	public void setGivenAble(){
		giveBtn.setVisibility(View.VISIBLE);
	}
	
	public void setPreviousAble(){
		previousBtn.setVisibility(View.VISIBLE);
	}
}
