/*
 * Pages through a caller-supplied list of FragmentLoadListener objects, one page per entry.
 * getItem casts each entry to Fragment, so every element must be a Fragment subclass or paging
 * throws a ClassCastException. The list is kept by reference, so later changes to it change the
 * page source.
 */
package app.ui.adapters;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

import listeners.FragmentLoadListener;

/**
 * extends FragmentStatePagerAdapter
 */
public class FragmentListPagerAdapter extends FragmentStatePagerAdapter {
	private ArrayList<FragmentLoadListener> fragments;
	private Context context;

	/**
	 * Constructor
	 *
	 * @param fragments
	 * @param context
	 * @param fm
	 */
	public FragmentListPagerAdapter(Context context, FragmentManager fm, ArrayList<FragmentLoadListener> fragments) {
		super(fm);
		this.context = context;
		this.fragments = fragments;
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public Fragment getItem(int position) {
		return (Fragment) fragments.get(position);
	}

}
