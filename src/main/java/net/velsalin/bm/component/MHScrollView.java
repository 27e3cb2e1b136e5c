/*
 * Horizontally scrolling row that reveals a side menu on swipe and snaps either closed at 0 or
 * open at dp72. It expects one LinearLayout child holding a content view, which is widened to the
 * screen width on the first measure, followed by the menu. The static scorllView tracks the one
 * row that is open or being touched. While it is set, touches on any other row are consumed, and
 * that row is closed through scrollBack unless it is mid-swipe. onScrollChanged records the swipe
 * direction, which onTouchEvent uses on release to pick the snap target, and pins the row at 0
 * while its state is IN.
 */
package net.velsalin.bm.component;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import net.velsalin.bm.constant.Constant;

public class MHScrollView extends HorizontalScrollView{
	
	private ViewGroup mContent;
	private ViewGroup mMenu;
	private LinearLayout mGroup;
	
	private enum DIR{
		NON,OUT,IN;
	}
	private enum STATE{
		OUT,IN,SCROLLING;
	}
	/**
	 * Shared by all rows; null means no row is open or claimed.
	 */
	public static MHScrollView scorllView;
	private int dp72 , dp12;
	private int mScreenWidth = 0;
	private DIR dir = DIR.NON;
	/**
	 * The child lookup and the width change run only on the first measure.
	 */
	private boolean isOnce = true;
	private STATE state = STATE.IN;

	public MHScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		manager.getDefaultDisplay().getMetrics(metrics);
		mScreenWidth = metrics.widthPixels;
		dp72 = Constant.getDP_TO_PIX(context, 72);
		// dp12 is the snap threshold. dp72 is the fully open offset.
		dp12 = Constant.getDP_TO_PIX(context, 12);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if(isOnce){
			isOnce = false;
			mGroup = (LinearLayout) getChildAt(0);
			mContent = (ViewGroup) mGroup.getChildAt(0);
			mMenu = (ViewGroup) mGroup.getChildAt(1);
			
			// Because the content fills the screen, the menu starts off screen to the right.
			mContent.getLayoutParams().width = mScreenWidth;
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The first press claims this row and sets SCROLLING, which stops onScrollChanged from
			// pinning it at 0.
			if(scorllView == null){
				scorllView = this;
				scorllView.state = STATE.SCROLLING;
			}
			break;
		}
		// Another row owns the gesture, so this event is swallowed, and that row is first closed
		// if it is no longer scrolling.
		if(scorllView != null && scorllView != this){
			if(scorllView.state != STATE.SCROLLING){
				scrollBack();
			}
			return true;
		}else{
			return super.dispatchTouchEvent(ev);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		switch (ev.getAction()) {
		case MotionEvent.ACTION_UP:
			if(dir == DIR.OUT){
				// Example at density 2: dp72 = 144 px and dp12 = 24 px. Opening past 24 px snaps
				// open, and closing to 120 px or less snaps shut.
				smoothScrollTo(this.getScrollX() < dp12 ? 0 : dp72, 0);
				state = this.getScrollX() < dp12 ? STATE.IN : STATE.OUT;
				scorllView = this.getScrollX() < dp12 ? null : this;
			}else if(dir == DIR.IN){
				smoothScrollTo(this.getScrollX() > dp72 - dp12 ? dp72 : 0, 0);
				state = this.getScrollX() > dp72 - dp12 ? STATE.OUT : STATE.IN;
				scorllView = this.getScrollX() > dp72 - dp12 ? this : null;
			}else{
				// A release with no recorded movement leaves the row marked OUT without scrolling
				// it.
				state = STATE.OUT;
			}
			return true;
		case MotionEvent.ACTION_DOWN:
			// Resets the direction on each press, so a tap without movement reaches the final else
			// branch on release.
			dir = DIR.NON;
		}
		
		return super.onTouchEvent(ev);
	}
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		if(state == STATE.IN){
			// Cancels any scroll while the row is closed.
			scrollTo(0, 0);
		}else{
			// Example: a move from l = 40 to 60 records OUT (opening), and a move from 60 to 40
			// records IN.
			dir = l > oldl ? DIR.OUT : DIR.IN;
			super.onScrollChanged(l, t, oldl, oldt);
		}
	}
	
	/**
	 * Requires scorllView to be non-null. It clears ownership so the next press on any row can
	 * claim it.
	 */
	public synchronized static void scrollBack(){
		scorllView.scrollTo(0, 0);
		scorllView.state = STATE.IN;
		scorllView = null;
	}
}
