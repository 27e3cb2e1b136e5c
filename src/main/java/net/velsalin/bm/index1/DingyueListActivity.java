/*
 * Loads the DingyueData groups for the current user once and builds one MDingyueComponent per
 * group key inside typeView. The list of the active group is shown in a DingyueListFragment placed
 * in dingyue_content. The active component is the one stored as typeView's tag. switchFragment
 * reads that tag to pick the list, and refreshNewFirst reruns that lookup. back always returns
 * RESULT_OK without extras.
 */
package net.velsalin.bm.index1;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.velsalin.bm.R;
import net.velsalin.bm.component.GetBaseActivity;
import net.velsalin.bm.component.MDingyueComponent;
import net.velsalin.bm.constant.Constant;
import net.velsalin.bm.index.IndexInterface;
import net.velsalin.bm.javabean.DingyueData;
import net.velsalin.bm.javabean.UserData;
import net.velsalin.bm.parse.DingyueListParse;

public class DingyueListActivity extends GetBaseActivity implements IndexInterface{
	LinearLayout typeView;
	HashMap<String, List<DingyueData>> datas;
	List<MDingyueComponent> components;
	private String TAG="DingyueListActivity";
	
	@Override
	public void initTAG() {
		tag=TAG;
	}

	@Override
	public void initTitle() {
		setTitle(getString(R.string.title_dingyue));
		setLeft(R.drawable.ic_arrow_back_white_48dp, new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				back();
			}
		});
		setRightDiable();
	}

	@Override
	public void getData() {
		// Only the first load asks the server; later calls do nothing, so the groups are built
		// once.
		if (isOnce) {
			Map<String, String> params=getEmptyMapParameters();
			params.put("uid_", String.valueOf(UserData.getInstance().id));
			String requestURL=Constant.getAddress(this, R.string.server_dingyueList);
			getNetWork().getFirstJson(this,tag, requestURL, params,
					new DingyueListParse(), this);
		}
	}

	@Override
	public void refreshData(Object obj) {
		datas=(HashMap<String, List<DingyueData>>) obj;
		boolean isFirst=true;
		// HashMap key order is not defined, so the group that starts active may differ between
		// runs.
		for (String key:datas.keySet()) {
			MDingyueComponent component=new MDingyueComponent(this,typeView, key);
			// Each new component is first reset with cancel; only the first one is then marked
			// active and stored as the tag that switchFragment reads.
			component.cancel();
			if (isFirst) {
				isFirst=false;
				typeView.setTag(component);
				component.setActivited();
			}
			typeView.addView(component.getView());
		}
		// With no types there is no active tab, so the list stays empty.
		if (!datas.isEmpty()) switchFragment();
	}

	@Override
	public void refreshFirstView() {
		setContentView(R.layout.activity_dingyue_list);
		typeView=(LinearLayout) findViewById(R.id.dingyue_type);
		typeView.removeAllViews();
	}

	@Override
	public void refreshFirstListener() {

	}

	@Override
	public void initResume() {

	}

	@Override
	public void initPause() {

	}

	@Override
	public void cancelRequest() {

	}
	/*
	 * 切换订阅类型
	 */
	@Override
	public void refreshNewFirst() {
		switchFragment();
	}
	private void switchFragment(){
		FragmentManager manager=getFragmentManager();
		FragmentTransaction transaction=manager.beginTransaction();
		transaction.setCustomAnimations( android.R.animator.fade_in, android.R.animator.fade_out,
					android.R.animator.fade_in, android.R.animator.fade_out);
		// The active component's getText is used as the map key, so it has to return the key
		// passed to its constructor.
		String key=((MDingyueComponent)typeView.getTag()).getText();
		// replace removes any previous list fragment in dingyue_content before adding the new one.
		transaction.replace(R.id.dingyue_content, new DingyueListFragment(datas.get(key)));
		transaction.commit();
	}
	@Override
	public void onBackPressed() {
		back();
	}
	private void back(){
		setResult(Activity.RESULT_OK);
		finish();
	}
}
