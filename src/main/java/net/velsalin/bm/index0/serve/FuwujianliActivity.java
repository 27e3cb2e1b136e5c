/*
 * Shows three full-bleed images and an inflated contact page in a pager, with four indicator dots
 * that follow the selected page. refreshFirstView builds the pages and the dot list through
 * setImage before attaching the adapter. When isOnce is set, getData requests data through
 * MNetWork with a FuwujianliParse parser, and refreshData writes each returned entry onto one of
 * the contact page's text views.
 */
package net.velsalin.bm.index0.serve;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.velsalin.bm.R;
import net.velsalin.bm.component.GetBaseActivity;
import net.velsalin.bm.constant.Constant;
import net.velsalin.bm.javabean.FuwujianliData;
import net.velsalin.bm.network.MNetWork;
import net.velsalin.bm.parse.FuwujianliParse;

public class FuwujianliActivity extends GetBaseActivity {
	private ViewPager pager;
	/**
	 * Typed as View because page four is an inflated layout rather than an ImageView.
	 */
	private List<View> imageViews = new ArrayList<View>();
	/**
	 * Dot i belongs to page i. onPageSelected indexes this list by page position, so it needs at
	 * least as many dots as there are pages.
	 */
	private List<ImageView> circleViews = new ArrayList<ImageView>();

	//底部联系方式信息
	private List<TextView> telViews = new ArrayList<TextView>();
	@Override
	public void initTAG() {
		tag = "FUWUJIANLI";
	}

	@Override
	public void initTitle() {
		setTitle(getString(R.string.title_fuwujianli));
		setLeft(R.drawable.ic_arrow_back_white_48dp, null);
		setRightDiable();
	}

	@Override
	public void refreshFirstView() {
		// The layout must be set before setImage runs, because setImage looks up the dot views in
		// it with findViewById.
		setContentView(R.layout.activity_fuwujianli);

		setImage();
		pager = (ViewPager) findViewById(R.id.guide_viewpager);
		pager.setAdapter(new MPagerAdapter());
		pager.setOnPageChangeListener(new MOnPageChangeListener());
	}

	@Override
	public void refreshFirstListener() {

	}

	private void setImage(){

		ImageView imageView1 = new ImageView(this);
		imageView1.setImageDrawable(getResources().getDrawable(R.drawable.fuwujianli_1));
		setStyle(imageView1);
		ImageView imageView2 = new ImageView(this);
		imageView2.setImageDrawable(getResources().getDrawable(R.drawable.fuwujianli_2));
		setStyle(imageView2);
		ImageView imageView3 = new ImageView(this);
		imageView3.setImageDrawable(getResources().getDrawable(R.drawable.fuwujianli_3));
		setStyle(imageView3);

		// Inflated without a parent, so the pager supplies its layout params when the adapter adds
		// it.
		View view = LayoutInflater.from(this).inflate(R.layout.activity_fuwujianli_4,null);

		imageViews.add(imageView1);
		imageViews.add(imageView2);
		imageViews.add(imageView3);
		imageViews.add(view);

		// These are the four contact slots that refreshData fills by position in the response
		// list.
		telViews.add((TextView)view.findViewById(R.id.fuwujianli_textview_1));
		telViews.add((TextView)view.findViewById(R.id.fuwujianli_textview_2));
		telViews.add((TextView)view.findViewById(R.id.fuwujianli_textview_3));
		telViews.add((TextView)view.findViewById(R.id.fuwujianli_textview_4));

		circleViews.add((ImageView)findViewById(R.id.fuwujianli_circle_1));
		circleViews.add((ImageView)findViewById(R.id.fuwujianli_circle_2));
		circleViews.add((ImageView)findViewById(R.id.fuwujianli_circle_3));
		circleViews.add((ImageView)findViewById(R.id.fuwujianli_circle_4));

	}

	private void setStyle(ImageView imageView){
		imageView.setLayoutParams(new LinearLayout.LayoutParams(ViewPager.LayoutParams.MATCH_PARENT,ViewPager.LayoutParams.MATCH_PARENT));
		// FIT_XY stretches the drawable to the page bounds and ignores its aspect ratio.
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
	}

	//初始化数据
	@Override
	public void getData() {
		if(isOnce){
			String requstURL = Constant.getAddress(this, R.string.server_superman);
			// No query parameters are sent, and refreshData expects the parsed result to be a list
			// of FuwujianliData.
			MNetWork.getInstance().getFirstJson(this,tag,requstURL,null,new FuwujianliParse(),this);
		}
	}

	//刷新数据
	@Override
	public void refreshData(Object obj) {
		List<FuwujianliData> datas = (List<FuwujianliData>)obj;
		// Entries map to text views by index, so the response must hold at most four entries.
		// Slots past the end of the list are left untouched.
		for (int i = 0; i < datas.size(); i++) {
			final FuwujianliData data = datas.get(i)	;

			telViews.get(i).setVisibility(View.VISIBLE);
			// A title of "Office" and a tel of "123" give "Office : 123". String.valueOf prints a
			// null title as "null".
			telViews.get(i).setText(new StringBuilder(String.valueOf(data.title)).append(" : ").append(data.tel).toString());
			telViews.get(i).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// ACTION_DIAL opens the dialer with the number filled in and leaves placing
					// the call to the user.
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + data.tel));
					startActivity(intent);
				}
			});
		}

	}

	private class MPagerAdapter extends PagerAdapter{
		@Override
		public int getCount() {
			return imageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view==obj;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(imageViews.get(position));
			return imageViews.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(imageViews.get(position));
		}
	}
	public class MOnPageChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {

			// All dots are reset first, then the selected one is marked, so moving to position 2
			// leaves only the third dot highlighted.
			for (ImageView imageView:circleViews) {
				imageView.setBackgroundResource(R.drawable.circle_back_style);
			}
			circleViews.get(position).setBackgroundResource(R.drawable.circle_select_back_style);

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

	}
	@Override
	public void initResume() {

	}


	@Override
	public void initPause() {

	}

}
