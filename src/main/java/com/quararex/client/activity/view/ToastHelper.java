/*
 * Builds and immediately shows a short, centered toast whose view is a white 16sp text on a
 * toast_bg background. One overload takes a string resource id and the other a literal string.
 * Both return the shown Toast so callers can keep or cancel it.
 */
package com.quararex.client.activity.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.quararex.client.r367495779.R;

public final class ToastHelper
{
	public static Toast makeToast(Context context, int resId)
	{
		Toast toast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		TextView tv = new TextView(context);
		tv.setBackgroundResource(R.drawable.toast_bg);
		tv.setTextSize(16);
		tv.setPadding(70,10,70,10);
		tv.setText(resId);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(Color.WHITE);
		// Replacing the default view means the TextView, not makeText's own view, displays the
		// text.
		toast.setView(tv);
		toast.show();
		return toast;
	}
	public static Toast makeToast(Context context, String str)
	{
		Toast toast = Toast.makeText(context, str, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		TextView tv = new TextView(context);
		tv.setBackgroundResource(R.drawable.toast_bg);
		tv.setTextSize(16);
		tv.setPadding(70,10,70,10);
		tv.setText(str);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(Color.WHITE);
		toast.setView(tv);
		toast.show();
		return toast;
	}
}
