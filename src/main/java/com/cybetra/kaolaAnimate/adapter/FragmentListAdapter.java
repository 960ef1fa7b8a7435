/*
 * Pager adapter serving fragments by position from the caller's list, which replaces the initial
 * empty one; its size sets the page count.
 */
package com.cybetra.kaolaAnimate.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class FragmentListAdapter extends FragmentPagerAdapter {
	List<Fragment> fragments = new ArrayList<Fragment>();

	public FragmentListAdapter(FragmentManager manager, List<Fragment> fragments) {
		super(manager);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
