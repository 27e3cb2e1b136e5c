/*
 * Fragment counterpart of the base activity. onCreateView runs initTAG, initView, initTitle,
 * afterView and initListener, then keeps the view that initView returned in the public field view.
 * The title helpers search inside that field, so they only work after initView has returned.
 * Unlike the activity, the hide helpers use INVISIBLE, and a null listener becomes a no-op instead
 * of finishing anything. The overloads that take a View apply the same title changes to any view
 * the caller passes in.
 */
package net.velsalin.bm.component;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import net.velsalin.bm.R;
import net.velsalin.bm.network.MNetWork;

/** tab里面的Fragment的主体
 * 
 * */
public abstract class BaseFragment extends Fragment {
	// 标识网络请求
	public String tag = "BUSINESS_MANAGER";
	// 是否只执行一次.
	public boolean isOnce = true;

	// 标题,
	private String title;
	/**
	 * Root returned by initView and stored in onCreateView. Every title helper without a View
	 * argument searches inside it, so it must not be null when they are called.
	 */
	public View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The order matters: initView must assign the root before initTitle and the other hooks
		// use the title helpers.
		initTAG();
		view = initView(inflater, container);
		initTitle();
		afterView();
		initListener();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		initResume();
	}
	
	/**
	 * Returns the field set in onCreateView rather than the framework's stored view, so the title
	 * helpers and callers see the same root.
	 */
	@Override
	public View getView() {
		return view;
	}

	public MNetWork getNetWork() {
		return MNetWork.getInstance();
	}
	
	/**
	 * Makes the same cancel call as onPause, so subclasses can stop this fragment's requests at
	 * any time.
	 */
	public void cancelRequestNetwork(){
		MNetWork.getInstance().cancelRequest(tag);
	}

	@Override
	public void onPause() {
		// Requests under tag are cancelled before the subclass pause hook runs.
		getNetWork().cancelRequest(tag);
		initPause();
		super.onPause();
	}

	/**
	 * INVISIBLE keeps the hidden views' space in the layout, unlike the activity version, which
	 * uses GONE.
	 */
	public void setLeftDiable() {
		view.findViewById(R.id.title_left).setVisibility(View.INVISIBLE);
		view.findViewById(R.id.title_left_text).setVisibility(View.INVISIBLE);
	}

	/**
	 * Image form of the left button: it shows the container and hides the text. A null listener
	 * gives a button that does nothing.
	 */
	public void setLeft(int resource, View.OnClickListener listener) {
		ImageView leftImage = (ImageView) view.findViewById(R.id.title_left_image);
		leftImage.setImageResource(resource);
		initLeftLayout(listener);
		view.findViewById(R.id.title_left_text).setVisibility(View.GONE);
	}

	/**
	 * Text form of the left button. A null listener is replaced by an empty one, so a tap does
	 * nothing, and the image container is hidden.
	 */
	public void setLeft(String content, View.OnClickListener listener) {
		TextView leftTitle = (TextView) view.findViewById(R.id.title_left_text);
		leftTitle.setText(content);
		if (listener == null) {
			listener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			};
		}
		leftTitle.setOnClickListener(listener);
		view.findViewById(R.id.title_left).setVisibility(View.GONE);
	}

	public void setRightDiable() {
		view.findViewById(R.id.title_right).setVisibility(View.INVISIBLE);
		view.findViewById(R.id.title_right_text).setVisibility(View.INVISIBLE);
	}

	/**
	 * Mirror of the left image setter, working on the right-side ids.
	 */
	public void setRight(int resource, View.OnClickListener listener) {
		ImageView rightImage = (ImageView) view.findViewById(R.id.title_right_image);
		rightImage.setImageResource(resource);
		initRightLayout(listener);
		view.findViewById(R.id.title_right_text).setVisibility(View.GONE);
	}

	/**
	 * Mirror of the left text setter. A null listener gives an inert right text.
	 */
	public void setRight(String content, View.OnClickListener listener) {
		TextView rightTitle = (TextView) view.findViewById(R.id.title_right_text);
		rightTitle.setText(content);
		if (listener == null) {
			listener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			};
		}
		rightTitle.setOnClickListener(listener);
		view.findViewById(R.id.title_right).setVisibility(View.GONE);
	}

	/**
	 * Makes the left container visible again, in case a disable call hid it, and attaches the
	 * listener or an empty default.
	 */
	private void initLeftLayout(View.OnClickListener listener) {
		if (listener == null) {
			listener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			};
		}
		view.findViewById(R.id.title_left).setVisibility(View.VISIBLE);
		view.findViewById(R.id.title_left).setOnClickListener(listener);
	}

	private void initRightLayout(View.OnClickListener listener) {
		if (listener == null) {
			listener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			};
		}
		view.findViewById(R.id.title_right).setVisibility(View.VISIBLE);
		view.findViewById(R.id.title_right).setOnClickListener(listener);
	}

	/**
	 * Sets the centre title inside the stored root.
	 */
	public void setTitle(String content) {
		TextView title = (TextView) view.findViewById(R.id.title);
		title.setText(content);
	}
	
	// 以下方法作用于传入的View
	public void setLeftDiable(View view) {
		view.findViewById(R.id.title_left).setVisibility(View.INVISIBLE);
		view.findViewById(R.id.title_left_text).setVisibility(View.INVISIBLE);
	}

	/**
	 * Same as the root-based version, but searches the given view, for example a header inflated
	 * apart from the fragment root.
	 */
	public void setLeft(View view,int resource, View.OnClickListener listener) {
		ImageView leftImage = (ImageView) view.findViewById(R.id.title_left_image);
		leftImage.setImageResource(resource);
		initLeftLayout(view,listener);
		view.findViewById(R.id.title_left_text).setVisibility(View.GONE);
	}

	/**
	 * Text form acting on the given view. A null listener becomes a no-op and the left image
	 * container is hidden.
	 */
	public void setLeft(View view,String content, View.OnClickListener listener) {
		TextView leftTitle = (TextView) view.findViewById(R.id.title_left_text);
		leftTitle.setText(content);
		if (listener == null) {
			listener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			};
		}
		leftTitle.setOnClickListener(listener);
		view.findViewById(R.id.title_left).setVisibility(View.GONE);
	}

	public void setRightDiable(View view) {
		view.findViewById(R.id.title_right).setVisibility(View.INVISIBLE);
		view.findViewById(R.id.title_right_text).setVisibility(View.INVISIBLE);
	}

	/**
	 * Right image form acting on the given view. It shows the right container and hides the right
	 * text.
	 */
	public void setRight(View view,int resource, View.OnClickListener listener) {
		ImageView rightImage = (ImageView) view.findViewById(R.id.title_right_image);
		rightImage.setImageResource(resource);
		initRightLayout(view,listener);
		view.findViewById(R.id.title_right_text).setVisibility(View.GONE);
	}

	/**
	 * Right text form acting on the given view. A null listener becomes a no-op.
	 */
	public void setRight(View view,String content, View.OnClickListener listener) {
		TextView rightTitle = (TextView) view.findViewById(R.id.title_right_text);
		rightTitle.setText(content);
		if (listener == null) {
			listener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			};
		}
		rightTitle.setOnClickListener(listener);
		view.findViewById(R.id.title_right).setVisibility(View.GONE);
	}

	/**
	 * Variant of initLeftLayout that looks up ids in the given view instead of the stored root.
	 */
	private void initLeftLayout(View view,View.OnClickListener listener) {
		if (listener == null) {
			listener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			};
		}
		view.findViewById(R.id.title_left).setVisibility(View.VISIBLE);
		view.findViewById(R.id.title_left).setOnClickListener(listener);
	}

	private void initRightLayout(View view,View.OnClickListener listener) {
		if (listener == null) {
			listener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			};
		}
		view.findViewById(R.id.title_right).setVisibility(View.VISIBLE);
		view.findViewById(R.id.title_right).setOnClickListener(listener);
	}

	/**
	 * Sets the title text inside the given view.
	 */
	public void setTitle(View view,String content) {
		TextView title = (TextView) view.findViewById(R.id.title);
		title.setText(content);
	}
	
	/**
	 * Hides the whole action_bar found in the stored root. GetBaseFragment overrides this to look
	 * in its loading view.
	 */
	public void setTitleDisable() {
		view.findViewById(R.id.action_bar).setVisibility(View.GONE);
	}
	
	/**
	 * 初始化布局
	 */
	public abstract View initView(LayoutInflater inflater, ViewGroup container);

	
	/**
	 * 初始化tag
	 */
	public abstract void initTAG();

	/**
	 * 初始化标题
	 */
	public abstract void initTitle();

	/**
	 * 初始化布局后
	 */
	public abstract void afterView();

	/**
	 * 初始化监听
	 */
	public abstract void initListener();

	/**
	 * 在resume中初始化
	 */
	public abstract void initResume();

	/**
	 * 在pause中初始化
	 */
	public abstract void initPause();

	/**
	 * Returns a fresh mutable map on each call for building request parameters.
	 */
	public Map<String, String> getEmptyMapParameters() {
		return new HashMap<String, String>();
	}
}
