/*
 * Hosts one web page whose url and index travel in the fragment arguments. onCreateView inflates
 * the container and finds the parent MainActivity. The WebPageController is then built either
 * there, for index 0, or later in load(). Both places check for null first, so at most one
 * controller exists per fragment.
 */
package com.quararex.client.activity.catalogue;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alex.log.ALog;
import com.quararex.client.activity.MainActivity;
import com.quararex.client.activity.helper.WebPageController;
import com.quararex.client.r367495779.R;

/**
 * Holds a WebPageController over an activity_web layout. Index 0 builds it in onCreateView; other
 * indexes wait for load.
 */
public final class WebFragment extends Fragment implements View.OnClickListener {

	private MainActivity activity;
	private int index;
	private ViewGroup container;
	private String url;
	private WebPageController webController;

	/**
	 * The url and index are put in arguments rather than fields so they survive fragment
	 * recreation; onCreate reads them back.
	 */
	public static WebFragment newInstance(int index, String url) {
		WebFragment fragment = new WebFragment();
		Bundle args = new Bundle();
		args.putString("url", url);
		args.putInt("index", index);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Needs onCreateView to have run first, because activity and container are only set there.
	 * Later calls do nothing once a controller exists.
	 */
	public final void load() {
		if (webController == null) {
			webController = new WebPageController(activity, container, url);
		}
	}

	@Override
	public final void onClick(final View view) {
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		url = getArguments().getString("url");
		index = getArguments().getInt("index");
		ALog.e("onCreate");
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.container = (ViewGroup) inflater.inflate(R.layout.activity_web, null);
		// The hosting activity must be a child of a MainActivity, or this cast throws
		// ClassCastException.
		activity = (MainActivity) getActivity().getParent();
		// only the first page builds its controller right away
		if (webController == null && index == 0) {
			webController = new WebPageController(activity, this.container, url);
		}

		return this.container;
	}

	@Override
	public final void onResume() {
		ALog.e("onResume");
		super.onResume();
	}

	@Override
	public final void onStart() {
		ALog.e("onStart");
		super.onStart();
	}

}
