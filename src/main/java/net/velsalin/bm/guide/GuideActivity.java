/*
 * Six-page image walkthrough shown on first launch: a ViewPager pages through full-screen images,
 * and six indicator circles from the layout highlight the current page. The images and circles are
 * kept in two index-aligned lists, so page n drives circle n. Back is disabled, and only tapping
 * the last image leaves, going to LoginActivity.
 */
package net.velsalin.bm.guide;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import net.velsalin.bm.R;

/**
 * 尚未能跳出的图片指导页面,需要强制跳到LoginActivity
 */
public class GuideActivity extends Activity {

    /**
     * Page views in display order; the adapter adds and removes these same instances instead of
     * creating new ones.
     */
    private List<ImageView> imageViews = new ArrayList<ImageView>();
    private List<ImageView> circleViews = new ArrayList<ImageView>();

    private ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        // setImage must run after setContentView, since it looks up the circles, and before
        // setAdapter, so getCount already sees all six pages.
        setImage();
        pager = ((ViewPager) findViewById(R.id.guide_viewpager));
        pager.setAdapter(new MPagerAdapter());
        pager.setOnPageChangeListener(new MOnPageChangeListener());
    }

    private void setImage() {
        ImageView imageView1 = new ImageView(this);
        imageView1.setImageDrawable(getResources().getDrawable(R.drawable.app_guide_1));
        setStyle(imageView1);

        ImageView imageView2 = new ImageView(this);
        imageView2.setImageDrawable(getResources().getDrawable(R.drawable.app_guide_2));
        setStyle(imageView2);

        ImageView imageView3 = new ImageView(this);
        imageView3.setImageDrawable(getResources().getDrawable(R.drawable.app_guide_3));
        setStyle(imageView3);

        ImageView imageView4 = new ImageView(this);
        imageView4.setImageDrawable(getResources().getDrawable(R.drawable.app_guide_4));
        setStyle(imageView4);

        ImageView imageView5 = new ImageView(this);
        imageView5.setImageDrawable(getResources().getDrawable(R.drawable.app_guide_5));
        setStyle(imageView5);

        ImageView imageView6 = new ImageView(this);
        imageView6.setImageDrawable(getResources().getDrawable(R.drawable.app_guide_6));
        setStyle(imageView6);

        imageViews.add(imageView1);
        imageViews.add(imageView2);
        imageViews.add(imageView3);
        imageViews.add(imageView4);
        imageViews.add(imageView5);
        imageViews.add(imageView6);

        circleViews.add(((ImageView) findViewById(R.id.guide_circle_1)));
        circleViews.add(((ImageView) findViewById(R.id.guide_circle_2)));
        circleViews.add(((ImageView) findViewById(R.id.guide_circle_3)));
        circleViews.add(((ImageView) findViewById(R.id.guide_circle_4)));
        circleViews.add(((ImageView) findViewById(R.id.guide_circle_5)));
        circleViews.add(((ImageView) findViewById(R.id.guide_circle_6)));

        // Only the sixth image has a click listener, so the guide can be left only from the last
        // page.
        imageView6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterLogin();
            }
        });
    }

    private void setStyle(ImageView imageView) {
        imageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                .LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
    }

    public void enterLogin() {
        startActivity(new Intent(GuideActivity.this, LoginActivity.class));
        finish();
    }

    /**
     * Empty override swallows the back key, so the user cannot leave before reaching the last
     * page.
     */
    @Override
    public void onBackPressed() {
    }

    private class MPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Views double as page keys, since instantiateItem returns the view itself.
            return view == o;
        }

        /**
         * Attaches the prebuilt view for the position and returns it as the page key.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(imageViews.get(position));
            return imageViews.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Detaches the view without discarding it, so it can be re-added when the user swipes
            // back.
            container.removeView(imageViews.get(position));
        }
    }

    public class MOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Resets every circle to the normal style, then marks the one for the selected
            // position; for example, moving to page index 2 highlights guide_circle_3.
            for (ImageView image : circleViews) {
                image.setBackgroundResource(R.drawable.circle_back_style);
            }
            circleViews.get(position).setBackgroundResource(R.drawable.circle_select_back_style);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}
