/*
 * Button handler: with no target yet it asks the activity to read one from the form, passing true.
 * Otherwise it navigates to the stored targetLocation.
 */
package com.PelteLin.vmap.activities;

import android.view.View;

final class NavigateButtonClickListener implements View.OnClickListener {
	private NavigatePointActivity activity;
	
	NavigateButtonClickListener(NavigatePointActivity activity) {
	    this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		if (activity.targetLocation == null) {
			activity.readTargetLocation(true);
		} else {
			activity.navigateToTarget();
		}
	}
}
