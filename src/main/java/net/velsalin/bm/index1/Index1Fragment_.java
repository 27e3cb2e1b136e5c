/*
 * Hosts a three-page pager with a title TextView per page and a sliding indicator view. Pages 0
 * and 1 are YujingzixunFragment in WARNING and NEWS modes, and page 2 is MyDingyueFragment.
 * Tapping a title moves the pager to the index kept in its tag. Swiping slides the indicator with
 * the scroll offset, and each selected page recolours the titles. The indicator's tag holds the
 * highlighted title, which switchFragment reads to reset before highlighting the new one.
 */
package net.velsalin.bm.index1;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.List;

import net.velsalin.bm.R;
import net.velsalin.bm.component.BaseFragment;
import net.velsalin.bm.index.IndexActivity;

public class Index1Fragment_ extends BaseFragment {
	private ViewPager viewPager;
	private FragmentManager manager;
	private MFragmentStatePagerAdapter adapter;
	/**
	 * Sliding indicator; its tag holds the currently highlighted title TextView.
	 */
	private View flagView;

	/**
	 * Pixel step of the indicator per page, from 64dp at the current density; at density 2.0 it is
	 * 128 pixels. marginWidth is 8dp converted the same way.
	 */
	private int flagWidth;
	private int marginWidth;

	private List<TextView> titleViews = new ArrayList<TextView>();

	private final String[] titles = { "咨询", "" };

	/**
	 * Page count, matching the three titles and the positions getItem handles; any larger value
	 * would make getItem return null.
	 */
	private int FRAGMENT_SIZE = 3;

	@Override
	public void initTAG() {
	}

	@Override
	public void initTitle() {
		setTitle(getString(R.string.yujingzixun));
		setLeft(R.drawable.ic_menu_white_48dp, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((IndexActivity) Index1Fragment_.this.getActivity())
						.toggleMenu();
			}
		});
		setRightDiable();
	}

	@Override
	public View initView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.activity_index1_, container,
				false);
		viewPager = (ViewPager) view.findViewById(R.id.yujingzixun_viewpager);
		flagView = view.findViewById(R.id.yujingzixun_pager);

		titleViews.add((TextView) view.findViewById(R.id.yujingzixun_yujing));
		titleViews.add((TextView) view.findViewById(R.id.yujingzixun_zixun));
		titleViews.add((TextView) view.findViewById(R.id.yujingzixun_dingyue));
		// The first title starts as the recorded highlight, so the first switchFragment has a view
		// to reset.
		flagView.setTag(titleViews.get(0));
		return view;
	}

	@Override
	public void afterView() {
		flagWidth = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 64, getResources()
						.getDisplayMetrics());
		marginWidth = (int) TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources()
						.getDisplayMetrics());
		// Pages are managed by the hosting activity's FragmentManager.
		manager = getActivity().getFragmentManager();
		adapter = new MFragmentStatePagerAdapter(manager);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new MOnPageChangeListener());

	}

	@Override
	public void initListener() {
		for (int i = 0; i < titleViews.size(); i++) {
			// Storing the index in the tag lets one listener body serve every title; the Integer
			// tag is the pager position.
			titleViews.get(i).setTag(i);
			titleViews.get(i).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem((Integer) v.getTag());
				}
			});
		}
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
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			// Offset is flagWidth times (position + positionOffset). With flagWidth 128, being 40%
			// of the way from page 1 to page 2 gives 128 + 51.2 = 179.2 pixels.
			ViewHelper.setTranslationX(flagView, flagWidth * position
					+ flagWidth * positionOffset);
		}

		@Override
		public void onPageSelected(int position) {
			switchFragment(position);
		}
	}

	/**
	 * index must lie within titleViews (0 to 2). The old title gets the hint colour and the new
	 * one the highlight colour, and the new one is recorded in the indicator tag.
	 */
	public void switchFragment(int index) {
		TextView textView = (TextView) flagView.getTag();
		textView.setTextColor(getResources().getColor(R.color.hinttext));
		titleViews.get(index).setTextColor(
				getResources().getColor(R.color.actionbar));
		flagView.setTag(titleViews.get(index));
	}

	private class MFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

		public MFragmentStatePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * Called when the pager needs a page it does not hold, and each call builds a new instance
		 * for that position.
		 */
		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			if (position == 0) {
				fragment = new YujingzixunFragment(YujingzixunFragment.WARNING);
			} else if (position == 1) {
				fragment = new YujingzixunFragment(YujingzixunFragment.NEWS);
			} else if (position == 2) {
				fragment = new MyDingyueFragment();
			}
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
}
