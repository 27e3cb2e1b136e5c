package android.support.v13.app;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Stand-in for outside code that no registry serves (support-v13's FragmentStatePagerAdapter):
 * written from its subclasses (user/ChaxunActivity, user/MyRongziActivity, index1/Index1Fragment_).
 * A PagerAdapter whose pages are android.app.Fragments: a page that leaves the pager is removed and
 * its saved state kept, so it comes back as it was; the page shown gets the user-visible hint and
 * its menu, the others not.
 */
public abstract class FragmentStatePagerAdapter extends PagerAdapter {

	private final FragmentManager manager;
	private FragmentTransaction transaction;
	/** Saved state of the pages removed, by position. */
	private final ArrayList<Fragment.SavedState> states = new ArrayList<Fragment.SavedState>();
	/** Pages in the pager now, by position. */
	private final ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	private Fragment primary;

	public FragmentStatePagerAdapter(FragmentManager fm) {
		manager = fm;
	}

	/** The fragment for the page at position, made new. */
	public abstract Fragment getItem(int position);

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		if (position < fragments.size() && fragments.get(position) != null) {
			return fragments.get(position);
		}
		if (transaction == null) {
			transaction = manager.beginTransaction();
		}
		Fragment fragment = getItem(position);
		if (position < states.size() && states.get(position) != null) {
			fragment.setInitialSavedState(states.get(position));
		}
		while (fragments.size() <= position) {
			fragments.add(null);
		}
		fragment.setMenuVisibility(false);
		fragment.setUserVisibleHint(false);
		fragments.set(position, fragment);
		// The container's id is used with no check: this stub overrides no startUpdate, so a
		// container with no view id is not rejected, unlike support-v13, whose startUpdate throws
		// IllegalStateException for a ViewPager without an id.
		transaction.add(container.getId(), fragment);
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		Fragment fragment = (Fragment) object;
		if (transaction == null) {
			transaction = manager.beginTransaction();
		}
		while (states.size() <= position) {
			states.add(null);
		}
		states.set(position, fragment.isAdded() ? manager.saveFragmentInstanceState(fragment) : null);
		if (position < fragments.size()) {
			fragments.set(position, null);
		}
		if (fragment == primary) {
			primary = null;
		}
		transaction.remove(fragment);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		Fragment fragment = (Fragment) object;
		if (fragment == primary) {
			return;
		}
		if (primary != null) {
			primary.setMenuVisibility(false);
			primary.setUserVisibleHint(false);
		}
		if (fragment != null) {
			fragment.setMenuVisibility(true);
			fragment.setUserVisibleHint(true);
		}
		primary = fragment;
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		if (transaction != null) {
			FragmentTransaction pending = transaction;
			transaction = null;
			pending.commitNowAllowingStateLoss();
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return ((Fragment) object).getView() == view;
	}

	@Override
	public Parcelable saveState() {
		Bundle state = new Bundle();
		if (!states.isEmpty()) {
			state.putParcelableArray("states", states.toArray(new Fragment.SavedState[states.size()]));
		}
		for (int i = 0; i < fragments.size(); i++) {
			Fragment fragment = fragments.get(i);
			if (fragment != null && fragment.isAdded()) {
				manager.putFragment(state, "f" + i, fragment);
			}
		}
		return state.isEmpty() ? null : state;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
		if (state == null) {
			return;
		}
		Bundle bundle = (Bundle) state;
		bundle.setClassLoader(loader);
		states.clear();
		fragments.clear();
		Parcelable[] saved = bundle.getParcelableArray("states");
		if (saved != null) {
			for (Parcelable one : saved) {
				states.add((Fragment.SavedState) one);
			}
		}
		for (String key : bundle.keySet()) {
			if (!key.startsWith("f")) {
				continue;
			}
			Fragment fragment = manager.getFragment(bundle, key);
			if (fragment == null) {
				continue;
			}
			int index = Integer.parseInt(key.substring(1));
			while (fragments.size() <= index) {
				fragments.add(null);
			}
			fragment.setMenuVisibility(false);
			fragments.set(index, fragment);
		}
	}
}
