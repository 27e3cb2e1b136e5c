/*
 * Query screen with three ChaxunFragment pages, built with types 1, 2 and 3, in a ViewPager under
 * three text tabs. Tapping a tab selects its page. Swiping moves and resizes an indicator view
 * under the tabs in step with the scroll, and selecting a page recolours the tabs. The tab widths
 * measured in initListener, plus a trailing zero, drive the indicator maths, so they must exist
 * before any scroll callback reads titleWidth.
 */
package net.velsalin.bm.user;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.List;

import net.velsalin.bm.R;
import net.velsalin.bm.component.BaseActivity;

public class ChaxunActivity extends BaseActivity{
	
	private ViewPager viewPager;
	/**
	 * Tab views in page order; initListener stores each one's index as its tag for the click
	 * handler.
	 */
	private List<TextView> titleViews=new ArrayList<TextView>();
	/**
	 * One measured width per tab, plus a trailing 0 so that get(position+1) stays in range on the
	 * last page.
	 */
	private List<Integer> titleWidth=new ArrayList<Integer>();
	/**
	 * Indicator view; its tag holds the highlighted TextView, which switchFragment reads and
	 * replaces.
	 */
	private View flagView;
	private MFragmentStatePagerAdapter adapter;
	private FragmentManager manager;
	private final String[] titles={"预警查询","应收款","骗子追踪"};
	
	private int flagWidth;
	/**
	 * getCount returns this value, and it must match the cases in getItem, which returns null for
	 * any other position.
	 */
	private int FRAGMENT_SIZE=3;
	
	private int marginWidth;
	
	@Override
	public void initTAG() {}

	@Override
	public void initTitle() {
		setTitle(getString(R.string.my_yujingchaxun));
		setLeft(R.drawable.ic_arrow_back_white_48dp, null);
		setRightDiable();
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_chaxun_);
		
		viewPager=(ViewPager) findViewById(R.id.yujingzixun_viewpager);
		flagView=findViewById(R.id.yujingzixun_pager);

		
		titleViews.add((TextView)findViewById(R.id.yujingzixun_yujing));
		titleViews.add((TextView)findViewById(R.id.yujingzixun_zixun));
		titleViews.add((TextView)findViewById(R.id.yujingzixun_dingyue));
		
		// The first tab starts as the highlighted one, so the first switchFragment call has a tab
		// to grey out.
		flagView.setTag(titleViews.get(0));

		//标识View的宽度为其TextView设置,并不设置初始位置
		int w=View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int h=View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		titleViews.get(0).measure(w, h);
	
	}

	@Override
	public void afterView() {
		
		flagWidth=(int) TypedValue.applyDimension( 
				TypedValue.COMPLEX_UNIT_DIP,88,getResources().getDisplayMetrics());
		
		marginWidth=(int) TypedValue.applyDimension( 
				TypedValue.COMPLEX_UNIT_DIP,8,getResources().getDisplayMetrics());

		manager = getFragmentManager();
		adapter=new MFragmentStatePagerAdapter(manager);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new MOnPageChangeListener());
		
	}

	@Override
	public void initListener() {
		for(int i=0;i<titleViews.size();i++){
			// The tag holds the page index that the click listener reads back.
			titleViews.get(i).setTag(i);
			titleViews.get(i).setText(titles[i]);
			titleViews.get(i).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					viewPager.setCurrentItem((Integer)v.getTag());
				}
			});
			
			// Measured after setText, so UNSPECIFIED gives each tab's natural width for its title.
			int w=View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			int h=View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			titleViews.get(i).measure(w, h);
			titleWidth.add(titleViews.get(i).getMeasuredWidth());
		}
		// The trailing 0 keeps get(position+1) valid, and the indicator starts as wide as the
		// first tab.
		titleWidth.add(0);
		flagView.getLayoutParams().width=titleWidth.get(0);
	}

	@Override
	public void initResume() {}

	@Override
	public void initPause() {}
	
	/**
	 * Greys the tab that was highlighted, colours the one at index and records it in the
	 * indicator's tag.
	 */
	public void switchFragment(int index){
		TextView textView=(TextView) flagView.getTag();
		textView.setTextColor(getResources().getColor(R.color.hinttext));
		titleViews.get(index).setTextColor(getResources().getColor(R.color.actionbar));
		
		flagView.setTag(titleViews.get(index));
	}
	
	private class MFragmentStatePagerAdapter extends FragmentStatePagerAdapter{

		public MFragmentStatePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Positions outside 0..2 give null; getCount keeps the pager inside that range.
			Fragment fragment=null;
			if(position == 0)  
				fragment=new ChaxunFragment(1);
			else if(position == 1)  
				fragment=new ChaxunFragment(2);
			else if(position == 2)
				fragment=new ChaxunFragment(3);
			
			return fragment;
		}

		@Override
		public int getCount() {
			return FRAGMENT_SIZE;
		}
		
		@Override
        public Object instantiateItem(ViewGroup container, int position) {  
			return super.instantiateItem(container, position);
        }  
  
        @Override  
        public void destroyItem(ViewGroup container, int position, Object object) {  
      		super.destroyItem(container, position, object);
        }  
	}
	
	public class MOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {}

		@Override
		public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) {
			
			// The left edge is the sum of the widths before position, plus offset times the
			// current width. With widths 100, 120 and 90, position 1 at offset 0.5 gives
			// 100+60=160.
			int baseX=0;
			for(int i=0;i<position;i++){
				baseX+=titleWidth.get(i);
			}
			
			ViewHelper.setTranslationX(flagView, baseX+titleWidth.get(position)*positionOffset);
			
			float positionWidth=titleWidth.get(position);
			
			// Width blends from the current tab toward the next: in the same example,
			// 120+(90-120)*0.5=105. On the last page, the trailing 0 serves as the next width.
			int baseWidth=(int)(positionWidth+(titleWidth.get(position+1)-titleWidth.get(position))*positionOffset);
			ViewGroup.LayoutParams lp =flagView.getLayoutParams();
			lp.width=baseWidth;
			flagView.setLayoutParams(lp);
			
		}

		@Override
		public void onPageSelected(int position) {
			// Only recolours the tabs; the adapter handles the paging itself.
			switchFragment(position);
		}
	}
}
