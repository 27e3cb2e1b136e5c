/*
 * Hosts one content fragment per service category, chosen from a right-side drawer that lists four
 * fixed category names. initTAG loads the colors and labels, initView inflates one drawer row per
 * label, and initListener attaches an indexed click listener to each row before showing index 0,
 * so the three must run in that order. initFragment swaps the visible fragment: it recolors the
 * rows, hides the previous fragment, and either creates a FuwuzixunFragment for the row's server
 * type or shows and refreshes the cached one. previousIndex and the fragments list carry the
 * current selection across calls.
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

import net.velsalin.bm.R;
import net.velsalin.bm.component.BaseActivity;
import net.velsalin.bm.index.IndexInterface;

public class FuwuzixunActivity extends BaseActivity {
    //分类
    private static final int Category_Lvshizixun = 500400;
    private static final int Category_Gongzhengfuwu = 500401;
    private static final int Category_Shangwudiaocha = 500402;
    private static final int Category_Zhaiwucuitao = 500403;
    private static final int Category_Shangzhaizhuishou = 500404;

    private DrawerLayout drawerLayout;
    private LinearLayout categoryLayout;

    /**
     * tealColor marks the selected drawer row and mainColor marks all the others.
     */
    private int tealColor,mainColor;
    //右侧界面viewholder
    private List<ViewHolder> viewHolders = new ArrayList<ViewHolder>();

    private List<String> category = new ArrayList<String>();
    /**
     * Holds one slot per drawer row. Each slot stays null until that category is first shown and
     * is reused on later selections.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();
    /**
     * Starts at 0, so the first initFragment(0) finds an empty slot and hides nothing.
     */
    private int previousIndex = 0;

    @Override
    public void initTAG() {
        tealColor = getResources().getColor(R.color.teal);
        mainColor = getResources().getColor(R.color.maintext);

        category.add(getString(R.string.fuwuzixun_category_lvshizixun));
        category.add(getString(R.string.fuwuzixun_category_gongzhenfuwu));
        category.add(getString(R.string.fuwuzixun_category_shangwudiaocha));
        category.add(getString(R.string.fuwuzixun_category_shangzhangzhuishou));
    }

    @Override
    public void initTitle() {
        // Replaced by the selected category's name as soon as initFragment runs.
        setTitle(getString(R.string.title_fuwujianli));
        setLeft(R.drawable.ic_arrow_back_white_48dp, null);
        setRight(R.drawable.ic_menu_white_48dp, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // drawerLayout is assigned in initView, so this click relies on initView having
                // run.
                if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                    //关闭抽屉
                    drawerLayout.closeDrawer(Gravity.RIGHT);
                } else {
                    //打开抽屉
                    drawerLayout.openDrawer(Gravity.RIGHT);
                }
            }
        });
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_fuwuzixun);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        categoryLayout = (LinearLayout) findViewById(R.id.righ_layout);
        //初始化界面右侧
        for (int i = 0; i < category.size(); i++) {
            // Inflated against categoryLayout to get its layout params but not attached; the row
            // is added explicitly below.
            View view = LayoutInflater.from(this).inflate(R.layout.layout_right_fuwuzixun_item, categoryLayout, false);
            TextView textView = (TextView) view.findViewById(R.id.category_textview);
            textView.setText(category.get(i));
            viewHolders.add(new ViewHolder(textView));
            categoryLayout.addView(view);
        }

    }

    @Override
    public void afterView() {

    }

    @Override
    public void initListener() {
        // One null slot per row keeps fragments index-aligned with viewHolders, which initFragment
        // relies on.
        for (int i = 0; i < viewHolders.size(); i++) {
            fragments.add(null);
            viewHolders.get(i).textView.setOnClickListener(new MOnClickListener(i));
        }
        initFragment(0);
    }

    @Override
    public void initResume() {

    }

    @Override
    public void initPause() {

    }

    public void initFragment(int index) {
        // The previous row is recolored before the new one, so when both are row 0, as on the
        // first call, that row ends up teal.
        viewHolders.get(previousIndex).textView.setTextColor(mainColor);
        viewHolders.get(index).textView.setTextColor(tealColor);
        setTitle(category.get(index));

        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        //隐藏上一个界面
        Fragment oldFragment = fragments.get(previousIndex);
        if (oldFragment != null) {
            // Only fragments implementing IndexInterface get their pending request cancelled
            // before being hidden.
            if (oldFragment instanceof IndexInterface) {
                ((IndexInterface) oldFragment).cancelRequest();
            }
            fragmentTransaction.hide(oldFragment);
        }

        //展示选择界面
        Fragment fragment = fragments.get(index);
        if (fragment == null) {
            int type = 0;
            // Row position maps to a server type. Row 0 maps to 500400, and row 3 maps to 500404.
            switch (index) {
                case 0:
                    type = Category_Lvshizixun;
                    break;
                case 1:
                    type = Category_Gongzhengfuwu;
                    break;
                case 2:
                    type = Category_Shangwudiaocha;
                    break;
                case 3:
                    type = Category_Shangzhaizhuishou;
                    break;
                case 4:
                    type = Category_Shangzhaizhuishou;
                    break;
            }
            fragment = new FuwuzixunFragment(type);
            fragmentTransaction.add(R.id.content_frame, fragment);
            // Caching the fragment here sends the next selection of this row into the
            // show-and-refresh branch.
            fragments.set(index, fragment);
        } else {
            fragmentTransaction.show(fragment);
            // A reshown fragment is asked to reload its data through refreshNewFirst.
            if (fragment instanceof IndexInterface) {
                ((IndexInterface) fragment).refreshNewFirst();
            }
        }
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_NONE);
        // commit schedules the transaction on the main thread instead of applying it at once.
        fragmentTransaction.commit();

        // Updated after the transaction is built, so the next call hides this fragment and
        // recolors this row.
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
            // Tapping the row that is already selected does nothing, and the drawer stays open.
            if (index != previousIndex) {
                initFragment(index);
                drawerLayout.closeDrawer(Gravity.RIGHT);
            }

        }

    }
}
