/*
 * Shows seven full-size image pages in a swipeable pager inside a fragment and reacts as the user
 * nears the end of the series. onCreateView fills the imageViews list through setImage and then
 * attaches an adapter that adds and removes those same view objects as pages, so list order is
 * page order. A page-change listener compares scroll and selection positions against the list size
 * and calls enterLogin when the user drags toward, or arrives at, the last page.
 */
package net.velsalin.bm.index0;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import net.velsalin.bm.R;

public class Index2Fragment extends Fragment {
    private ViewPager pager;
    /**
     * Shared by the adapter and the listener. getCount returns its size, and both end-of-series
     * checks derive positions from it, so adding or removing a page moves those checks along with
     * it.
     */
    private List<ImageView> imageViews = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_guide, container,false);

        // Pages are built before the adapter is set, because getCount reads imageViews.size() when
        // the pager attaches. A rebuilt view gets new pages, so those of the old pager go first.
        imageViews.clear();
        setImage();
        pager = (ViewPager) view.findViewById(R.id.guide_viewpager);
        pager.setAdapter(new MPagerAdapter());
        pager.setOnPageChangeListener(new MOnPageChangeListener());
        return view;
    }

    /**
     * Index in imageViews equals pager position, so the add calls at the end fix the page order,
     * with app_guide_1 as page 0.
     */
    private void setImage(){

        ImageView imageView1 = new ImageView(getActivity());
        imageView1.setImageDrawable(getResources().getDrawable(R.drawable.app_guide_1));
        setStyle(imageView1);
        ImageView imageView2 = new ImageView(getActivity());
        imageView2.setImageDrawable(getResources().getDrawable(R.drawable.app_guide_2));
        setStyle(imageView2);
        ImageView imageView3 = new ImageView(getActivity());
        imageView3.setImageDrawable(getResources().getDrawable(R.drawable.app_guide_3));
        setStyle(imageView3);

        ImageView imageView4 = new ImageView(getActivity());
        imageView4.setImageDrawable(getResources().getDrawable(R.drawable.app_guide_4));
        setStyle(imageView4);
        ImageView imageView5 = new ImageView(getActivity());
        imageView5.setImageDrawable(getResources().getDrawable(R.drawable.app_guide_5));
        setStyle(imageView5);

        ImageView imageView6 = new ImageView(getActivity());
        imageView6.setImageDrawable(getResources().getDrawable(R.drawable.app_guide_6));
        setStyle(imageView6);
        ImageView imageView7 = new ImageView(getActivity());
        // The seventh page gets layout params but no drawable, so it displays no image.
        setStyle(imageView7);

        imageViews.add(imageView1);
        imageViews.add(imageView2);
        imageViews.add(imageView3);
        imageViews.add(imageView4);
        imageViews.add(imageView5);
        imageViews.add(imageView6);
        imageViews.add(imageView7);
    }

    private void setStyle(ImageView imageView){
        // MATCH_PARENT is the same ViewGroup constant in both params classes, so the view fills
        // the page in width and height.
        imageView.setLayoutParams(new LinearLayout.LayoutParams(ViewPager.LayoutParams.MATCH_PARENT,ViewPager.LayoutParams.MATCH_PARENT));

    }

    /**
     * Each page object is the prebuilt view itself, which is why isViewFromObject can compare by
     * identity.
     */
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
            // A view can have only one parent, so this relies on destroyItem having removed the
            // page before the pager asks for that position again.
            container.addView(imageViews.get(position));
            return imageViews.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removing by position reaches the same view that was passed in as object, since
            // instantiateItem returned it.
            container.removeView(imageViews.get(position));
        }
    }
    private class MOnPageChangeListener implements ViewPager.OnPageChangeListener{

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // With 7 pages, position 5 means the user is dragging from the sixth page toward the
            // last one. Past 10% of the drag this fires on every scroll callback, so enterLogin
            // must tolerate repeated calls.
            if(position==imageViews.size()-2&&positionOffset>0.1){
                enterLogin();
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Landing on the last page also triggers enterLogin, for example at index 6 of 7 after
            // a fling, so one swipe can call it from both callbacks.
            if(position==imageViews.size()-1){
                enterLogin();
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

    }
    public void enterLogin() {

    }
}
