/*
 * A preference that edits an int of seconds with a seek bar in its dialog; the label above the bar
 * shows the value as the bar moves. The range (left = minimum, right = maximum) and the step are
 * passed to updateLabel with each move.
 */
package com.PelteLin.vmap.activities;

import android.content.Context;
import android.graphics.RectF;
import android.preference.DialogPreference;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

final class SeekBarSettings extends DialogPreference {
	private final RectF range;
	private final int step;
	private final int defaultValue;
	private SeekBar seekBar;

	SeekBarSettings(Context context, String key, String title, int defaultValue, RectF range, int step) {
		super(context, null);
		setKey(key);
		setTitle(title);
		setDialogTitle(title);
		this.defaultValue = defaultValue;
		this.range = range;
		this.step = step;
		setSummary(PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defaultValue) + " 秒");
	}

	// 标签显示进度对应的值: 最小值 + 进度 * 步长
	static void updateLabel(int step, RectF range, TextView label, String text, int progress) {
		label.setText(text + ": " + ((int) range.left + progress * step) + " 秒");
	}

	@Override
	protected View onCreateDialogView() {
		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView label = new TextView(getContext());
		seekBar = new SeekBar(getContext());
		seekBar.setMax((int) (range.right - range.left) / step);
		seekBar.setProgress((getPersistedInt(defaultValue) - (int) range.left) / step);
		seekBar.setOnSeekBarChangeListener(new SeekProgressListener(this, step, range, label, getTitle().toString()));
		updateLabel(step, range, label, getTitle().toString(), seekBar.getProgress());
		layout.addView(label);
		layout.addView(seekBar);
		return layout;
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		if (positiveResult) {
			int value = (int) range.left + seekBar.getProgress() * step;
			persistInt(value);
			setSummary(value + " 秒");
		}
	}
}
