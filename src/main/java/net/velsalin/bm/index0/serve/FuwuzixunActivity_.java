/*
 * Same drawer-and-fragment category screen, but the category list comes from the server instead of
 * fixed labels. refreshFirstView inflates the layout and finds the drawer and row container. When
 * isOnce is set, getData requests the categories with CategoryParse. refreshData then builds one
 * drawer row and click listener per entry and shows the first category if any arrived.
 * initFragment swaps fragments as before, passing each entry's id to FuwuzixunFragment.
 */
package net.velsalin.bm.index0.serve;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.velsalin.bm.R;
import net.velsalin.bm.component.GetBaseActivity;
import net.velsalin.bm.constant.Constant;
import net.velsalin.bm.index.IndexInterface;
import net.velsalin.bm.javabean.FwzxCategoryData;
import net.velsalin.bm.parse.CategoryParse;

public class FuwuzixunActivity_ extends GetBaseActivity {
    /**
     * Copied into the inherited tag in initTAG and passed along with the category request.
     */
    private String TAG = "FuwuzixunActivity";

    private DrawerLayout drawerLayout;
    private LinearLayout categoryLayout;

    private int tealColor,mainColor;
    //右侧界面viewholder
    private List<ViewHolder> viewHolders = new ArrayList<>();

    /**
     * Empty until refreshData replaces it with the server's list. Each entry supplies a drawer
     * label and the id for its fragment.
     */
    private List<FwzxCategoryData> category = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();
    private int previousIndex = 0;

    @Override
    public void initTAG() {
        tag = TAG;
        tealColor = getResources().getColor(R.color.teal);
        mainColor = getResources().getColor(R.color.maintext);
    }

    @Override
    public void getData() {
        if(isOnce){
            // An empty map is sent rather than null.
            Map<String ,String > params = getEmptyMapParameters();
            String requestURL = Constant.getAddress(this, R.string.server_ctype);
            getNetWork().getFirstJson(this,tag,requestURL,params,new CategoryParse(),this);
        }

    }

    @Override
    public void refreshData(Object obj) {
        // The response must be a list of FwzxCategoryData. From here on, entry i, row i and
        // fragment slot i share the same index.
        category = (List<FwzxCategoryData>)obj;

        //初始化界面右侧
        for (int i = 0; i < category.size(); i++) {
            // categoryLayout comes from refreshFirstView, which has to run before this response is
            // handled.
            View view = LayoutInflater.from(this).inflate(R.layout.layout_right_fuwuzixun_item, categoryLayout, false);
            TextView textView = (TextView) view.findViewById(R.id.category_textview);
            textView.setText(category.get(i).displayRef);
            viewHolders.add(new ViewHolder(textView));
            categoryLayout.addView(view);
        }

        for (int i = 0; i < viewHolders.size(); i++) {
            fragments.add(null);
            viewHolders.get(i).textView.setOnClickListener(new MOnClickListener(i));
        }
        // An empty response produces no row 0, so the guard skips initFragment, which reads
        // viewHolders.get(0).
        if(viewHolders.size()!=0){
            initFragment(0);
        }

    }

    @Override
    public void refreshFirstView() {
        // Finds the drawer and the row container that the menu button and refreshData use later.
        setContentView(R.layout.activity_fuwuzixun);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        categoryLayout = (LinearLayout) findViewById(R.id.righ_layout);
    }

    @Override
    public void refreshFirstListener() {

    }

    @Override
    public void initTitle() {
        setTitle(getString(R.string.title_fuwujianli));
        setLeft(R.drawable.ic_arrow_back_white_48dp, null);
        setRight(R.drawable.ic_menu_white_48dp, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While isOnce is true, the menu button does nothing.
                if(!isOnce){
                    if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                        //关闭抽屉
                        drawerLayout.closeDrawer(Gravity.RIGHT);
                    } else {
                        //打开抽屉
                        drawerLayout.openDrawer(Gravity.RIGHT);
                    }
                }

            }
        });
    }

    @Override
    public void initResume() {

    }

    @Override
    public void initPause() {

    }

    public void initFragment(int index) {
        viewHolders.get(previousIndex).textView.setTextColor(mainColor);
        viewHolders.get(index).textView.setTextColor(tealColor);
        // On load the title switches from the screen title to the first category's displayRef.
        setTitle(category.get(index).displayRef);

        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        //隐藏上一个界面
        Fragment oldFragment = fragments.get(previousIndex);
        if (oldFragment != null) {
            if (oldFragment instanceof IndexInterface) {
                ((IndexInterface) oldFragment).cancelRequest();
            }
            fragmentTransaction.hide(oldFragment);
        }

        //展示选择界面
        Fragment fragment = fragments.get(index);
        if (fragment == null) {
            // The category's server id becomes the fragment's type; for example, row 2 passes the
            // id of entry 2.
            fragment = new FuwuzixunFragment(category.get(index).id);
            fragmentTransaction.add(R.id.content_frame, fragment);
            fragments.set(index, fragment);
        } else {
            fragmentTransaction.show(fragment);
            if (fragment instanceof IndexInterface) {
                ((IndexInterface) fragment).refreshNewFirst();
            }
        }
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_NONE);
        fragmentTransaction.commit();

        // Recorded after the commit so the next selection hides this fragment.
        previousIndex = index;
    }

    public class ViewHolder {
        public TextView textView = null;

        public ViewHolder(TextView textView) {
            this.textView = textView;
        }

    }

    public class MOnClickListener implements View.OnClickListener {
        int index = 0;

        public MOnClickListener(int index) {
            super();
            this.index = index;
        }

        @Override
        public void onClick(View view) {
            // Reselecting the current row leaves everything as it is, including an open drawer.
            if (index != previousIndex) {
                initFragment(index);
                drawerLayout.closeDrawer(Gravity.RIGHT);
            }

        }

    }
}
