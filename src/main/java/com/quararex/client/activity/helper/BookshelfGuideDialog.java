package com.quararex.client.activity.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alex.log.ALog;
import com.quararex.client.configure.SettingsPrefs;
import com.quararex.client.r367495779.R;

public final class BookshelfGuideDialog implements DialogInterface.OnCancelListener,
		DialogInterface.OnDismissListener, ViewPager.OnPageChangeListener {

	private LayoutInflater inflater;

	Dialog dialog;

	private Activity activity;

	public BookshelfGuideDialog(Activity activity) {
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);

		View view = this.inflater.inflate(R.layout.view_bookshelf_guide, null);

		View guideImg = view.findViewById(R.id.guide);

		guideImg.setOnTouchListener(new GuideTouchListener(this));

		view.setOnClickListener(new GuideClickListener(this));

		this.dialog = new Dialog(activity, R.style.dialog);
		this.dialog.setOnDismissListener(this);
		this.dialog.setCanceledOnTouchOutside(true);

		this.dialog.setContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void show() {
		dialog.show();
	}

	@Override
	public void onCancel(DialogInterface dialogInterface) {
		ALog.e(" + onCancel");
	}

	@Override
	public void onDismiss(DialogInterface dialogInterface) {
		SettingsPrefs.getInstance().markNotFirstMain4g(activity);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		ALog.e("" + state);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		ALog.e(position + "arg2:" + positionOffsetPixels);
	}

	@Override
	public void onPageSelected(int position) {
		ALog.e("" + position);
	}
}
