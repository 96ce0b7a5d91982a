/*
 * Opens the city picker activity on click with request code 2, so its result returns to the search
 * activity's result callback under that code.
 */
package com.PelteLin.app;

import android.content.Intent;
import android.view.View;

final class CityPickClickListener implements View.OnClickListener
{
	private SearchActivity activity;
	
	CityPickClickListener(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v)
	{
		Intent i = new Intent();
		i.setClass(activity, CityActivity.class);
		activity.startActivityForResult(i, 2);
	}

}
