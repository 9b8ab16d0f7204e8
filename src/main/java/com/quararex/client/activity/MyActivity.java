/*
 * Builds the "my" tab page: a header with the stored avatar, user name and a binding prompt,
 * followed by menu rows built from MenuConfig.menuGroups. All header data is read from the
 * "userinfo" SharedPreferences by refreshUserInfo. That method runs on create, when
 * PersonalActivity returns RESULT_OK for request code 0, after a tag-18 user result has been
 * saved, and whenever the "com.quararex.client.activity.UpdateUserInfoBroadcast" action arrives.
 * The receiver is registered in onCreate and unregistered in onDestroy, so the two calls must stay
 * paired. Tapping the header either fetches user info when no userid is stored or opens
 * PersonalActivity.
 */
package com.quararex.client.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alex.http.AHandledResult;
import com.alex.http.AHttpListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quararex.client.activity.view.LoadingDialog;
import com.quararex.client.activity.view.ToastHelper;
import com.quararex.client.api.ApiClient;
import com.quararex.client.response.Account;
import com.quararex.client.response.UserResult;
import com.quararex.client.configure.UserInfoPrefs;
import com.quararex.client.r367495779.R;
import com.quararex.client.services.GetUserInfoService;
import com.umeng.fb.FeedbackAgent;

import java.util.List;

public class MyActivity extends BaseActivity implements View.OnClickListener,
		AHttpListener {

	/**
	 * Created only in onClick on the no-userid path; onError and the tag-18 branch of onResult
	 * dismiss it.
	 */
	private LoadingDialog tipDialog;
	private LinearLayout containerLayout;
	private TextView personalView;
	private ImageView logoView;
	private TextView usernameView;
	/**
	 * Prompt that refreshUserInfo shows only while none of phone_bing, qq_bing or sina_bing holds
	 * a non-empty value.
	 */
	private TextView bingView;

	/**
	 * Kept in a field so onDestroy unregisters the same instance that onCreate registered.
	 */
	private UpdateUserInfoBroadcast updateUserInfoReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_my);
		setTitle(R.string.g_main_bottom_my);

		containerLayout = (LinearLayout) findViewById(R.id.container);

		personalView = (TextView) findViewById(R.id.personal);
		personalView.setOnClickListener(this);

		logoView = (ImageView) findViewById(R.id.logo);
		bingView = (TextView) findViewById(R.id.bing);
		usernameView = (TextView) findViewById(R.id.username);

		// Fills the header from preferences before the menu rows are added below it.
		refreshUserInfo();

		List<List<MenuItem>> menuGroups = MenuConfig.menuGroups;
		for (int i = 0; i < menuGroups.size(); i++) {
			List<MenuItem> menuGroup = menuGroups.get(i);
			// Every group is appended to the same container, so groups are set apart only by the
			// top padding on each group's first row.
			LinearLayout layout = containerLayout;

			boolean first = true;
			for (MenuItem item : menuGroup) {
				LayoutInflater inflater = LayoutInflater.from(this);
				View child = inflater.inflate(R.layout.view_child, null);
				// The first row of each group gets 40 px of top padding and the rest get none; a
				// group of three rows gives 40, 0, 0.
				if (first) {
					child.setPadding(0, 40, 0, 0);
					layout.addView(child);
					first = false;
				} else {
					child.setPadding(0, 0, 0, 0);
					layout.addView(child);
				}

				TextView enter = (TextView) child.findViewById(R.id.enter);
				// The tag carries the MenuItem so onClick can route by item.id without keeping a
				// separate lookup.
				enter.setTag(item);
				enter.setOnClickListener(this);

				ImageView logo = (ImageView) child.findViewById(R.id.logo);
				logo.setImageResource(item.iconRes);
				TextView str = (TextView) child.findViewById(R.id.str);
				str.setText(item.titleRes);
			}
		}

		this.updateUserInfoReceiver = new UpdateUserInfoBroadcast(this);
		IntentFilter filter = new IntentFilter();
		// This action string must match whatever sender broadcasts the update, or the header will
		// not refresh.
		filter.addAction("com.quararex.client.activity.UpdateUserInfoBroadcast");
		this.registerReceiver(this.updateUserInfoReceiver, filter);
	}

	protected void onDestroy() {
		super.onDestroy();
		this.unregisterReceiver(this.updateUserInfoReceiver);
	}

	/**
	 * Shows logo_default while the image loads and also when userlogo is empty, and caches the
	 * image in memory and on disc. Each key is read fresh from preferences, so values written by
	 * onResult or other screens show on the next call.
	 */
	final void refreshUserInfo() {
		ImageLoader.getInstance().displayImage(
				getSharedPreferences("userinfo", Context.MODE_PRIVATE)
						.getString("userlogo", ""), logoView,
				new DisplayImageOptions.Builder()
						.showStubImage(R.drawable.logo_default)
						.showImageForEmptyUri(R.drawable.logo_default)
						.resetViewBeforeLoading().cacheInMemory()
						.cacheOnDisc().build());
		usernameView
				.setText(getSharedPreferences("userinfo", Context.MODE_PRIVATE)
						.getString("username", ""));

		// The prompt is hidden if any one binding key is non-empty; for example, qq_bing "123"
		// with the other two keys empty gives GONE, and all three empty gives VISIBLE.
		if (!"".equals(getSharedPreferences("userinfo", Context.MODE_PRIVATE)
				.getString("phone_bing", ""))
				|| !"".equals(getSharedPreferences("userinfo",
						Context.MODE_PRIVATE).getString("qq_bing", ""))
				|| !"".equals(getSharedPreferences("userinfo",
						Context.MODE_PRIVATE).getString("sina_bing", ""))) {
			bingView.setVisibility(View.GONE);
		} else {
			bingView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Request code 0 is the one onClick uses for PersonalActivity, so only that screen's OK
		// result triggers a refresh.
		switch (requestCode) {
		case 0:
			if (resultCode == RESULT_OK) {
				refreshUserInfo();
			}
			break;
		}
	}

	/**
	 * Back does not finish this tab; it switches the parent MainActivity to its first tab.
	 */
	@Override
	public void onBackPressed() {
		((MainActivity) getParent()).selectFirstTab();
	}

	@Override
	public void onError(long what, Bundle data) {
		tipDialog.dismiss();
		// The toast text depends on whether a userid is already stored: one message for a failed
		// update, another for a failed first fetch.
		if (!"".equals(getSharedPreferences("userinfo", Context.MODE_PRIVATE)
				.getString("userid", ""))) {
			ToastHelper.makeToast(this, "更新用户信息失败");
		} else {
			ToastHelper.makeToast(this, "获取用户信息失败");
		}
	}

	public void onResult(long what, Bundle data, AHandledResult result) {
		// Only results tagged 18 are handled; any other tag is ignored.
		if (what == 18) {
			tipDialog.dismiss();
			UserResult userResult = (UserResult) result.mObj;
			UserInfoPrefs.saveUserInfo(this, userResult.userId, userResult.userName,
					userResult.userIcon);

			// The binding is saved only for a non-null, non-empty phone.
			if (userResult.phone != null && !userResult.phone.equals("")) {
				UserInfoPrefs.saveBinding(this, userResult.phone, userResult.password);
			}

			if (userResult.accounts.size() > 0) {
				// Account ids of type "qq" and "sina" are stored under qq_bing and sina_bing, the
				// keys that decide bingView; other types are skipped. Each commit writes
				// synchronously before refreshUserInfo reads the values back.
				for (Account ac : userResult.accounts) {
					if ("qq".equals(ac.type)) {
						String id = ac.id;
						SharedPreferences.Editor editor = getSharedPreferences(
								"userinfo", Context.MODE_PRIVATE).edit();
						editor.putString("qq_bing", id);
						editor.commit();
					} else if ("sina".equals(ac.type)) {
						String id = ac.id;
						SharedPreferences.Editor editor = getSharedPreferences(
								"userinfo", Context.MODE_PRIVATE).edit();
						editor.putString("sina_bing", id);
						editor.commit();
					}
				}
			}
			// Runs after all saves so the header shows the values just stored.
			refreshUserInfo();
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.personal:
			if (getSharedPreferences("userinfo", Context.MODE_PRIVATE)
					.getString("userid", "").equals("")) {
				// not login
				tipDialog = new LoadingDialog(this);
				tipDialog.setMessageRes(R.string.tip_new_register);
				tipDialog.show();
				// The outcome comes back to this activity through onResult or onError, which close
				// the dialog.
				ApiClient.getUserInfo(this);

				Intent i_user_info_service = new Intent();
				i_user_info_service.setClass(this, GetUserInfoService.class);
				this.stopService(i_user_info_service);
			} else {
				Intent openPerson = new Intent();
				openPerson.setClass(this, PersonalActivity.class);
				// Request code 0 ties the return to onActivityResult, which refreshes the header
				// on RESULT_OK.
				this.startActivityForResult(openPerson, 0);
			}
			break;
		case R.id.enter:
			MenuItem item = (MenuItem) v.getTag();
			Intent intent = new Intent();
			// Ids 1 to 6 pick the target screen. Id 5 opens the feedback screen of the
			// FeedbackAgent library and returns early, so it never reaches startActivity.
			switch (item.id) {
			case 1:
				intent.setClass(this, MyCommentsAndPraiseActivity.class);
				break;
			case 2:
				intent.setClass(this, MyRecentreadActivity.class);
				break;
			case 3:
				intent.setClass(this, MyBookManagerActivity.class);
				break;
			case 4:
				intent.setClass(this, MyUpdateActivity.class);
				break;
			case 5:
				new FeedbackAgent(this).startFeedbackActivity();
				return;
			case 6:
				intent.setClass(this, MyAboutActivity.class);
				break;
			}
			startActivity(intent);

			break;
		}
	}

	/**
	 * Static nested receiver that holds the activity explicitly and re-reads the header from
	 * preferences on each broadcast.
	 */
	public static class UpdateUserInfoBroadcast extends BroadcastReceiver
	{
		final MyActivity activity;

		public UpdateUserInfoBroadcast(MyActivity activity)
		{
			this.activity = activity;
		}

		public void onReceive(Context context, Intent intent)
		{
			this.activity.refreshUserInfo();
		}
	}
}
