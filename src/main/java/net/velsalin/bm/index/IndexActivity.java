/*
 * Runs the main screen: four tab buttons switch between tab fragments stacked in one content
 * frame, and a sliding left pane holds the user menu. initView finds the layout and the tab
 * holders, afterView reads the two tint colours, and initListener wires the tabs and the pane,
 * then selects tab 0. switchView and switchFragment share the previousIndex/nowIndex pair, so for
 * each tap switchView must run first. initResume refills the pane's user header from UserData on
 * every resume. A back press either closes the pane or needs a second press within three seconds
 * to leave.
 */
package net.velsalin.bm.index;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.widget.SlidingPaneLayout;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import net.velsalin.bm.Index2.Index2Fragment;
import net.velsalin.bm.R;
import net.velsalin.bm.component.BaseActivity;
import net.velsalin.bm.component.MImageLoader;
import net.velsalin.bm.component.MNToast;
import net.velsalin.bm.component.MShare;
import net.velsalin.bm.component.MSharePreferences;
import net.velsalin.bm.db.DBUtil;
import net.velsalin.bm.guide.LoginActivity;
import net.velsalin.bm.index0.Index0Fragment;
import net.velsalin.bm.index1.Index1Fragment_;
import net.velsalin.bm.javabean.UserData;
import net.velsalin.bm.user.AboutActivity;
import net.velsalin.bm.user.ChaxunActivity;
import net.velsalin.bm.user.MyInfoActivity;
import net.velsalin.bm.user.MyRongziActivity;
import net.velsalin.bm.user.MyUserDetailInfoActivity;
import net.velsalin.bm.user.SettingActivity;

public class IndexActivity extends BaseActivity{

	/**
	 * Views of one tab button: its clickable container, icon and label. Array positions 0 to 3 are
	 * the same index used for the fragment tag in switchFragment.
	 */
	public static class ViewHolder {
		public View layout;
		public ImageView imageView;
		public TextView textView;
	}
	
	/** 抽屉布局 */
	private SlidingPaneLayout drawerLayout;
	/** 视图持有者 */
	private ViewHolder[] viewHolder = new ViewHolder[4];
	/** 之前界面索引 */
	private int previousIndex;
	/** 现在界面索引 */
	private int nowIndex;
	
	/** 灰色 */
	int greyColor;
	/** 绿色 */
	int tealColor;

	/**
	 * Each tab fragment is created the first time its tab is selected and then kept. Null means
	 * the tab has never been opened, and switchFragment uses that to choose between adding and
	 * showing.
	 */
	private Fragment index0Fragment = null;
	private Fragment index1Fragment = null;
	private Fragment index2Fragment = null;
	private Fragment index3Fragment = null;

	/**
	 * Header views in the left pane, found in initLeftView and refilled in initResume.
	 */
	private ImageView headView;
	private TextView nameView;
	private TextView unitView;
	
	@Override
	public void initTAG() {
		tag = "INDEX";
	}
	
	@Override
	public void initTitle() {
		
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_index);
		
		//侧滑菜单
		drawerLayout = (SlidingPaneLayout) findViewById(R.id.drawer_layout);
		// ARGB value: a low-alpha black tint drawn over the content while the pane slides open.
		drawerLayout.setSliderFadeColor(0x20000000);

		// 老乡科星
		viewHolder[0] = new ViewHolder();
		// The icon and label are searched inside this tab's own container, not the whole window.
		viewHolder[0].layout = findViewById(R.id.action_bar_lailaikexing);
		viewHolder[0].imageView = (ImageView)viewHolder[0].layout.findViewById(R.id.action_bar_lailaikexing_imageview);
		viewHolder[0].textView = (TextView)viewHolder[0].layout.findViewById(R.id.action_bar_lailaikexing_textview);
		
		// 预警资讯
		viewHolder[1] = new ViewHolder();
		viewHolder[1].layout = findViewById(R.id.action_bar_yujingzixun);
		viewHolder[1].imageView = (ImageView)viewHolder[1].layout.findViewById(R.id.action_bar_yujingzixun_imageview);
		viewHolder[1].textView = (TextView)viewHolder[1].layout.findViewById(R.id.action_bar_yujingzixun_textview);
		
		// 金融投融资服务
		viewHolder[2] = new ViewHolder();
		viewHolder[2].layout = findViewById(R.id.action_bar_tourongzi);
		viewHolder[2].imageView = (ImageView)viewHolder[2].layout.findViewById(R.id.action_bar_tourongzi_imageview);
		viewHolder[2].textView = (TextView)viewHolder[2].layout.findViewById(R.id.action_bar_tourongzi_textview);
		
		// 商务互助
		viewHolder[3] = new ViewHolder();
		viewHolder[3].layout = findViewById(R.id.action_bar_shangwuhuzhu);
		viewHolder[3].imageView = (ImageView)viewHolder[3].layout.findViewById(R.id.action_bar_shangwuhuzhu_imageview);
		viewHolder[3].textView = (TextView)viewHolder[3].layout.findViewById(R.id.action_bar_shangwuhuzhu_textview);
	}

	@Override
	public void afterView() {
		// Inactive and active tints for the tab icons and labels. switchView reads them, so they
		// must be set before any tab is selected.
		greyColor = getResources().getColor(R.color.grey_200);
		tealColor = getResources().getColor(R.color.teal_200);
	}

	@Override
	public void initListener() {
		// Each listener captures its loop index, so tapping holder i selects tab i.
		for(int i = 0; i < viewHolder.length; i++) {
			viewHolder[i].layout.setOnClickListener(new MListener(i));
		}
		
		// 初始化左侧视图
		initLeftView();
		
		// First selection: nowIndex still holds its default 0, so switchView greys and then tints
		// holder 0. switchFragment finds no fragment tagged "0" to hide and adds a new
		// Index0Fragment.
		switchView(0);
		switchFragment(0);
	}

	/** 初始化左侧视图 */
	private void initLeftView() {
		// Entries that open a list screen share MLeftUserListener, which tells them apart by view
		// id. The four plain actions below go to MOnClickListener.
		findViewById(R.id.left_user_chaxun).setOnClickListener(new MLeftUserListener());
		findViewById(R.id.left_user_xinyonghan).setOnClickListener(new MLeftUserListener());
		findViewById(R.id.left_user_rongzi).setOnClickListener(new MLeftUserListener());
		findViewById(R.id.left_user_yingshoukuan).setOnClickListener(new MLeftUserListener());
		findViewById(R.id.left_user_zhuizong).setOnClickListener(new MLeftUserListener());
		findViewById(R.id.left_user_zixun).setOnClickListener(new MLeftUserListener());
		findViewById(R.id.left_user_setting).setOnClickListener(new MOnClickListener());
		findViewById(R.id.left_user_share).setOnClickListener(new MOnClickListener());
		findViewById(R.id.left_user_about).setOnClickListener(new MOnClickListener());
		findViewById(R.id.left_user_log_off).setOnClickListener(new MOnClickListener());
		
		// The reply entry keeps its layout visibility and gets no listener unless the user's
		// rolesFlag is set.
		if (UserData.getInstance().rolesFlag) {
			findViewById(R.id.left_user_reply).setVisibility(View.VISIBLE);
			findViewById(R.id.left_user_reply).setOnClickListener(new MLeftUserListener());
		}
		
		nameView = (TextView) findViewById(R.id.left_user_name);
		unitView = (TextView) findViewById(R.id.left_user_unit);
		
		// Any non-zero wuserType swaps in the VIP badge; zero leaves the layout's image.
		if (UserData.getInstance().wuserType != 0) {
			((ImageView) findViewById(R.id.left_user_vip)).setImageResource(R.drawable.vip_true);
		}
		
		headView = (ImageView) findViewById(R.id.left_user_head);
		headView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(IndexActivity.this, MyUserDetailInfoActivity.class));
			}
		});
	}
	
	/** 登出 */
	private void logOff() {
		// 密码置空
		MSharePreferences spfData = new MSharePreferences(this, "user");
		// Only the stored password is removed from the "user" preferences; other saved keys stay.
		spfData.remove("password");
		
		startActivity(new Intent(this, LoginActivity.class));
		// Finishing here drops this screen from the back stack, so pressing back on the login
		// screen does not return to it.
		finish();
	}

	/**分享  */
	private void share() {
		// Builds the share content from a fixed app page link and two string resources, then opens
		// the share UI from this activity.
		MShare mShare = MShare.getInstance(this, "http://www.appmaker.example/apps/index.html", getString(R.string.share_name), getString(R.string.share_content));
		mShare.openShare(this);
	}

	/** 设置 */
	private void setting() {
		startActivity(new Intent(this, SettingActivity.class));
	}

	/** 关于 */
	private void about() {
		startActivity(new Intent(this, AboutActivity.class));
	}

	/** 设置值给各个组件 */
	@Override
	public void initResume() {
		// Runs on every resume, so edits made in other screens show on return. The head image is
		// reloaded only when an attachment is present; otherwise the previous image stays.
		if(UserData.getInstance().attachment != null) {
			MImageLoader mImageLoader = new MImageLoader(this);
			mImageLoader.setOptions(MImageLoader.OPATIONS.HEAD, 32)
			.showBitmap(UserData.getInstance().attachment, headView);
		}
		
		nameView.setText(UserData.getInstance().fullName);
		unitView.setText(UserData.getInstance().unit);
	}

	@Override
	public void initPause() {
	}

	public void clear() {
		
	}

	/** 切换界面
	 * @param index 索引
	 */
	private void switchView(int index) {
		// Shifts the selection: the old nowIndex becomes previousIndex, which switchFragment then
		// uses to find the fragment to hide. Example: moving from tab 0 to tab 2 gives
		// previousIndex 0 and nowIndex 2.
		previousIndex = nowIndex;
		nowIndex = index;
		
		// Grey is applied before teal, so tapping the tab that is already selected (previous
		// equals now) still ends tinted teal.
		viewHolder[previousIndex].imageView.setColorFilter(greyColor);
		viewHolder[previousIndex].textView.setTextColor(greyColor);
		
		viewHolder[nowIndex].imageView.setColorFilter(tealColor);
		viewHolder[nowIndex].textView.setTextColor(tealColor);
	}
	
	/** 切换fragment
	 * @param index 索引
	 */
	private void switchFragment(int index) {
		// Fragments are tagged with their index as text, so the fragment to hide is looked up by
		// the tag built from previousIndex.
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		// 隐藏之前的fragment
		Fragment hideFragment = fragmentManager.findFragmentByTag(String.valueOf(previousIndex));
		// The outgoing tab's pending requests are cancelled before it is hidden. It stays added,
		// keeping its views for the next show.
		if(hideFragment != null) {
			if (hideFragment instanceof IndexInterface) {
				((IndexInterface) hideFragment).cancelRequest();
			}
			fragmentTransaction.hide(hideFragment);
		}
		
		// 显示新的fragment
		if(index == 0) {
			// A first visit adds the fragment under its tag; later visits show it and ask it to
			// refresh its latest data. Re-tapping the current tab hides and shows the same
			// fragment in one transaction, so it ends visible after cancelRequest and
			// refreshNewFirst.
			if(index0Fragment == null) {
				index0Fragment = new Index0Fragment();
				fragmentTransaction.add(R.id.content_frame, index0Fragment, String.valueOf(index));
			} else {
				fragmentTransaction.show(index0Fragment);
				if (index0Fragment instanceof IndexInterface) {
					((IndexInterface) index0Fragment).refreshNewFirst();
				}
			}
		} else if(index == 1) {
			if(index1Fragment == null) {
				index1Fragment = new Index1Fragment_();
				fragmentTransaction.add(R.id.content_frame, index1Fragment, String.valueOf(index));
			} else {
				fragmentTransaction.show(index1Fragment);
				if (index1Fragment instanceof IndexInterface) {
					((IndexInterface) index1Fragment).refreshNewFirst();
				}
			}
		} else if(index == 2) {
			if(index2Fragment == null) {
				index2Fragment = new Index2Fragment();
				fragmentTransaction.add(R.id.content_frame, index2Fragment, String.valueOf(index));
			} else {
				fragmentTransaction.show(index2Fragment);
				if (index2Fragment instanceof IndexInterface) {
					((IndexInterface) index2Fragment).refreshNewFirst();
				}
			}
		} else if(index == 3) {
			if (index3Fragment == null) {
				index3Fragment = new Index0Fragment();
				fragmentTransaction.add(R.id.content_frame, index3Fragment, String.valueOf(index));
			} else {
				fragmentTransaction.show(index3Fragment);
				if(index3Fragment instanceof IndexInterface) {
					((IndexInterface) index3Fragment).refreshNewFirst();
				}
			}
		}
		
		// 取消切换动画
		fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_NONE);
		// commit schedules the transaction rather than running it at once; the hide and the add or
		// show go out together.
		fragmentTransaction.commit();
	}

	/**
	 * Per-tab click handler. It recolours the bar before swapping fragments because switchFragment
	 * reads the previousIndex that switchView sets.
	 */
	public class MListener implements OnClickListener {

		private int index;
		
		public MListener(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			// 切换界面
			switchView(index);
			
			// 切换fragment
			switchFragment(index);
			
		}
		
	}
	
	/**
	 * Handles settings, share, about and log off by view id; any other id falls through and does
	 * nothing.
	 */
	public class MOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			switch(v.getId()) {
			case R.id.left_user_setting:
				setting();
				break;
			case R.id.left_user_share:
				share();
				break;
			case R.id.left_user_about:
				about();
				break;
			case R.id.left_user_log_off:
				logOff();
				break;
			}
		}
		
	}
	
	public class MLeftUserListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Stays -1 for an id with no case, and MyInfoActivity is then started with type -1.
			// Example: left_user_zixun sends type 1, and left_user_reply sends 6.
			int type = -1;
			switch (v.getId()) {
			case R.id.left_user_zixun:
				type = 1;
				break;
			case R.id.left_user_xinyonghan:
				type = 3;
				break;
			case R.id.left_user_zhuizong:
				type = 4;
				break;
			case R.id.left_user_yingshoukuan:
				type = 5;
				break;
			case R.id.left_user_reply:
				type = 6;
				break;
			// These two entries open their own screens and return before the shared MyInfoActivity
			// launch.
			case R.id.left_user_rongzi:
				startActivity(new Intent(IndexActivity.this, MyRongziActivity.class));
				return;
			case R.id.left_user_chaxun:
				startActivity(new Intent(IndexActivity.this, ChaxunActivity.class));
				return;
			}
			
			Intent it = new Intent(IndexActivity.this, MyInfoActivity.class);
			it.putExtra("type", type);
			startActivity(it);
		}
		
	}
	
	/**
	 * Called by tab fragments from the left button in their title bar to open or close the pane.
	 */
	public void toggleMenu() {
		if (drawerLayout.isOpen()) {
			drawerLayout.closePane();
		} else {
			drawerLayout.openPane();
		}
	}
	
	/**
	 * True for the three seconds after a first back press; a second press within that time leaves.
	 */
	private boolean backFlag = false;
	
	@Override
	public void onBackPressed() {
		// When the pane is open, a back press only closes it.
		if (drawerLayout.isOpen()) {
			drawerLayout.closePane();
		} else {
			if (!backFlag) {
				// The delayed reset runs on the thread that created the Handler. After 3000 ms,
				// the next back press counts as a first press again.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						backFlag = false;
					}
				}, 3000);//3秒后完成
				backFlag = true;
				MNToast.showToast(this, R.string.press_back_again);
			} else {
				// A second press inside the window gets the default back handling, which finishes
				// the activity.
				super.onBackPressed();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// The shared DBUtil instance is closed when this screen is destroyed, before the base
		// class teardown.
		DBUtil.getInstance(getApplicationContext()).close();
		super.onDestroy();
	}
}
