/*
 * Shows a dialog with the detail text of the tapped road. The row position indexes roadlock.items
 * directly, so that list must follow the rows' order.
 */
package com.PelteLin.app;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

final class RoadItemClickListener implements AdapterView.OnItemClickListener
{
	private Roadlock roadlock;
	
	RoadItemClickListener(Roadlock roadlock)
	{
		this.roadlock = roadlock;
	}
	
	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id)
	{
		new AlertDialog.Builder(roadlock)
		  .setTitle("公路路况")
		  .setMessage(((RoadInfo)roadlock.items.get(position)).detail)
		  .create()
		  .show();
	}
}
