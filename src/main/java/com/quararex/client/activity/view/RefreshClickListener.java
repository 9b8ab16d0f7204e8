package com.quararex.client.activity.view;

import android.view.View;

final class RefreshClickListener implements View.OnClickListener
{
	final PullToRefreshListView listView;

	RefreshClickListener(PullToRefreshListView listview)
	{
		listView = listview;
	}

	@Override
	public final void onClick(View v)
	{
		// Clicks start a refresh unless the list is already refreshing.
		if (listView.refreshState != PullToRefreshListView.STATE_REFRESHING)
		{
			listView.startRefresh();
		}
	}
}
