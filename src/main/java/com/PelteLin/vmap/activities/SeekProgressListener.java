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
	private final int step;
	private SeekBarSettings owner;

	SeekProgressListener(SeekBarSettings settings, int step, RectF bounds, TextView label, String labelText)
	{
		super();
		owner = settings;
		this.step = step;
		this.bounds = bounds;
		this.label = label;
		this.labelText = labelText;
	}

	/**
	 * Runs on every progress change, whether from the user or from code, and passes the stored
	 * step, bounds, label and text along with the new progress value.
	 */
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		SeekBarSettings.updateLabel(step, bounds, label, labelText, progress);
	}

	public final void onStartTrackingTouch(SeekBar seekBar)
	{
	}

	public final void onStopTrackingTouch(SeekBar seekBar)
	{
	}
}
