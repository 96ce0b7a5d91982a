/*
 * Refresh handler: calls Roadlock.loadData, then builds a new list adapter from getDisplayList()
 * with the app_list_item row layout.
 */
package com.PelteLin.app;

import android.view.View;
import android.widget.ArrayAdapter;

import com.PelteLin.R;

final class RefreshRoadListener implements View.OnClickListener
{
	private Roadlock roadlock;
	
	RefreshRoadListener(Roadlock roadlock)
	{
		this.roadlock = roadlock;
	}
	
	@Override
	public final void onClick(View view)
	{
		roadlock.loadData();
		roadlock.listView.setAdapter(new ArrayAdapter<String>(roadlock, R.layout.app_list_item, roadlock.getDisplayList()));
	}
}
