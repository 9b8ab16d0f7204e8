/*
 * Pages through a caller-supplied list of fragments, returning them by position; getItem and
 * getItemPosition log each call through ALog.
 */
package com.quararex.client.activity.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.alex.log.ALog;

import java.util.ArrayList;

public final class BookStorePagerAdapter extends FragmentPagerAdapter {

	private ArrayList fragments;

	public BookStorePagerAdapter(FragmentManager fm, ArrayList fragments) {
		super(fm);
		this.fragments = fragments;
	}

	/**
	 * With an empty body the parent's detaching never runs, so fragments that leave the screen
	 * stay attached to the container.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {

	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public Fragment getItem(int position) {
		ALog.e("getItem");
		return (Fragment) fragments.get(position);
	}

	@Override
	public int getItemPosition(Object object) {
		ALog.e("getItemPosition");
		return super.getItemPosition(object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return super.instantiateItem(container, position);
	}
}
