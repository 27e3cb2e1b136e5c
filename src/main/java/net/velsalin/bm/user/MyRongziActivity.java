/*
 * Shows a financing screen as a ViewPager of one or two TourongziJiluFragment pages under tab
 * labels, with an underline view that slides and resizes between the tabs. initView collects the
 * tab TextViews, adding the second only when the user has the rolesTourongzi role, so it must run
 * before initListener and afterView, which use those views. initListener measures each tab's
 * natural width into titleWidth. The page listener reads those widths to place the underline while
 * the user swipes, and calls switchFragment to recolour the selected tab. flagView's tag holds the
 * TextView that is currently highlighted.
 */
package net.velsalin.bm.user;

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

import net.velsalin.bm.Index2.TourongziJiluFragment;
import net.velsalin.bm.R;
import net.velsalin.bm.component.BaseActivity;
import net.velsalin.bm.javabean.UserData;

public class MyRongziActivity extends BaseActivity {
	private ViewPager viewPager;
	private FragmentManager manager;
	private View flagView;
	private int flagWidth, marginWidth;
	private List<TextView> titleViews = new ArrayList<>();
	/**
	 * Natural width in pixels of each tab, in tab order, followed by a trailing 0 that
	 * initListener adds.
	 */
	private List<Integer> titleWidth = new ArrayList<>();
	private final String[] titles = new String[] { "融资记录", "我的受理" };
	private MFragmentStatePagerAdapter adapter;
	private List<String> tiltesArray = new ArrayList<>();
	private int FRAGMENT_SIZE = 2;

	@Override
	public void initTAG() {

	}

	@Override
	public void initTitle() {
		setTitle(getString(R.string.my_rongzi));
		setLeft(R.drawable.ic_arrow_back_white_48dp, null);
		setRightDiable();
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_chaxun_);
		viewPager = (ViewPager) findViewById(R.id.yujingzixun_viewpager);
		flagView = findViewById(R.id.yujingzixun_pager);
		// The first tab is always present. The role check below decides whether a second tab, and
		// so a second page, exists, because getCount returns titleViews.size().
		titleViews.add((TextView) findViewById(R.id.yujingzixun_yujing));
		// 角色为投融资才能看到我的受理
		if (UserData.getInstance().rolesTourongzi)
			titleViews.add((TextView) findViewById(R.id.yujingzixun_zixun));
		else
			findViewById(R.id.yujingzixun_zixun).setVisibility(View.GONE);
		findViewById(R.id.yujingzixun_dingyue).setVisibility(View.GONE);
		// Seeds the highlighted-tab reference that switchFragment reads and then replaces.
		flagView.setTag(titleViews.get(0));

	}

	@Override
	public void afterView() {
		flagWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 88, getResources().getDisplayMetrics());
		marginWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());

		manager = getFragmentManager();
		adapter = new MFragmentStatePagerAdapter(manager);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new MOnPageChangeListener());
	}

	@Override
	public void initListener() {
		for (int i = 0; i < titleViews.size(); i++) {
			// The index stored as the tag is what the click handler turns back into a page number.
			titleViews.get(i).setTag(i);
			titleViews.get(i).setText(titles[i]);
			titleViews.get(i).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(Integer.valueOf(v.getTag().toString()));
				}
			});

			// Measuring with UNSPECIFIED specs gives the text's natural width even before layout
			// has run.
			int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			titleViews.get(i).measure(w, h);
			titleWidth.add(titleViews.get(i).getMeasuredWidth());
		}
		// The trailing 0 lets onPageScrolled read titleWidth.get(position + 1) on the last page.
		// There positionOffset is 0, so the width stays that of the last tab.
		titleWidth.add(0);
		flagView.getLayoutParams().width = titleWidth.get(0);

	}

	@Override
	public void initResume() {

	}

	@Override
	public void initPause() {

	}

	public class MOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			// Example with tab widths 100 and 120: at position 0 with positionOffset 0.5, baseX is
			// 0, the translation is 100*0.5 = 50 and the width is 100 + (120-100)*0.5 = 110. At
			// position 1 with offset 0, the translation is 100 and the width is 120.
			int baseX = 0;
			for (int i = 0; i < position; i++) {
				baseX += titleWidth.get(i);
			}
			ViewHelper.setTranslationX(flagView, titleWidth.get(position) * positionOffset + baseX);

			float currentWidth = titleWidth.get(position);
			int baseWidth = (int) (currentWidth + (titleWidth.get(position + 1) - titleWidth.get(position)) * positionOffset);
			ViewGroup.LayoutParams lp = flagView.getLayoutParams();
			lp.width = baseWidth;
			flagView.setLayoutParams(lp);
		}

		@Override
		public void onPageSelected(int position) {

			switchFragment(position);

		}
	}

	/**
	 * Only text colours change here. The ViewPager has already moved to the page by the time
	 * onPageSelected calls this.
	 */
	public void switchFragment(int index) {
		TextView textView = (TextView) flagView.getTag();
		textView.setTextColor(getResources().getColor(R.color.hinttext));
		titleViews.get(index).setTextColor(getResources().getColor(R.color.actionbar));
		flagView.setTag(titleViews.get(index));

	}

	private class MFragmentStatePagerAdapter extends FragmentStatePagerAdapter {
		public MFragmentStatePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * Any position other than 0 or 1 returns null. getCount keeps positions to 0, or to 0 and
		 * 1.
		 */
		@Override
		public android.app.Fragment getItem(int position) {
			android.app.Fragment fragment = null;
			if (position == 0) {
				fragment = new TourongziJiluFragment(TourongziJiluFragment.TOURONGZI.BANGNIJIE);
			} else if (position == 1) {
				fragment = new TourongziJiluFragment(TourongziJiluFragment.TOURONGZI.RONGZICHULI);
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return titleViews.size();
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
}
