/*
 * Toggles a download row's check box, then forwards the click to the activity's onListItemClick
 * with the stored row view, its position and the adapter's id for it. The box already holds its
 * new state when onListItemClick runs.
 */
package com.PelteLin.vmap.activities;

import android.view.View;
import android.widget.CheckBox;

import com.PelteLin.R;

final class CheckBoxClickListener implements android.view.View.OnClickListener
{

	private final int position;
	private final View itemView;
	private DownloadIndexAdapter owner;

	CheckBoxClickListener(DownloadIndexAdapter owner, View itemView, int position)
	{
		super();
		this.owner = owner;
		this.itemView = itemView;
		this.position = position;
	}

	public final void onClick(View view)
	{
		CheckBox checkbox = (CheckBox)view.findViewById(R.id.check_download_item);
		checkbox.setChecked(!checkbox.isChecked());
		this.owner.activity.onListItemClick(this.owner.activity.getListView(), this.itemView, this.position, this.owner.getItemId(this.position));
	}
}
