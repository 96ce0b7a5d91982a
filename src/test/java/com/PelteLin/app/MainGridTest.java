/*
 * Checks that the main screen's grid, after Robolectric runs the activity through setup, holds
 * exactly nine items and that each position's ItemText label shows the string resource at the same
 * index of the titles array.
 */
package com.PelteLin.app;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;
import android.widget.TextView;

import com.PelteLin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainGridTest {
	@Test
	public void gridShowsNineServicesFromStringResources() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		GridView grid = (GridView) activity.findViewById(R.id.GridView);
		int[] titles = { R.string.item1_keydir, R.string.item2_condition, R.string.item8_car_service,
				R.string.item17_car_keep, R.string.item4_emergency, R.string.item3_lifeinfo,
				R.string.item5_taxi, R.string.item10_cst, R.string.item18 };
		// The count is checked before the loop, so an adapter with fewer items fails here rather
		// than inside getView.
		assertEquals(9, grid.getAdapter().getCount());
		for (int i = 0; i < titles.length; i++) {
			TextView label = (TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.ItemText);
			assertEquals(activity.getString(titles[i]), label.getText().toString());
		}
	}
}
