/*
 * Serves the fragments of a list as ViewPager pages.
 */
package ne.sh.utils.commom.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * One page a fragment, in list order.
 */
public class NeViewPagerAdapter extends FragmentPagerAdapter {

	private List<? extends Fragment> fragments;

	public NeViewPagerAdapter(FragmentManager fm, List<? extends Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter asks for a page only when its manager holds no fragment for that
		// position yet.
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		// No list means no pages.
		return fragments == null ? 0 : fragments.size();
	}
}
