/*
 * Relays seek bar movement to SeekBarSettings.updateLabel so a label's text follows the bar. Only
 * progress changes matter; touch start and stop do nothing.
 */
package com.PelteLin.vmap.activities;

import android.graphics.RectF;
import android.widget.SeekBar;
import android.widget.TextView;

final class SeekProgressListener implements android.widget.SeekBar.OnSeekBarChangeListener
{

	private final TextView label;
	private final RectF bounds;
	private final String labelText;
	private final int index; 
	private SeekBarSettings owner;

	SeekProgressListener(SeekBarSettings settings, int i, RectF rectf, TextView textview, String s)
	{
		super();
		owner = settings;
		index = i;
		bounds = rectf;
		label = textview;
		labelText = s;
	}

	/**
	 * Runs on every progress change, whether from the user or from code, and passes the stored
	 * index, bounds, label and text along with the new progress value.
	 */
	public final void onProgressChanged(SeekBar seekbar, int i, boolean flag)
	{
		SeekBarSettings.updateLabel(index, bounds, label, labelText, i);
	}

	public final void onStartTrackingTouch(SeekBar seekbar)
	{
	}

	public final void onStopTrackingTouch(SeekBar seekbar)
	{
	}
}
