/*
 * Maps a tapped row of the travel list to the screen it opens. Rows 0, 1, 2 and 5 open the in-app
 * web view with a page address under "url" and a distinct "CALL" code from 1 to 4. Row 3 opens the
 * weather screen and row 4 the Roadlock activity, both without extras.
 */
package com.PelteLin.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

final class TravelItemClickListener implements AdapterView.OnItemClickListener
{
	private TravelInfoActivity activity;
	
	TravelItemClickListener(TravelInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> a, View v, int position, long id)
	{
		Intent intent = new Intent();
		Bundle b = new Bundle();
		// Positions must match the order of the list items; any position beyond 5 falls through
		// the switch and opens nothing.
		switch (position)
		{
		case 0:// dom_air
			b.putString("url",
					"http://wap.118114.cn/bst/planticket/txt.jsp?colid=2009&colcd=1086&fr=bst&pd=2126");
			b.putInt("CALL", 1);
			intent.putExtras(b);
			intent.setClass(activity, WebViewActivity.class);
			activity.startActivity(intent);
			break;
		case 1:// scatePlugin
			b.putString("url",
					"http://wap.118114.cn/bst/scatePlugin/txt.jsp?colid=9030&colcd=1086&fr=bst&pd=2752");
			b.putInt("CALL", 2);
			intent.putExtras(b);
			intent.setClass(activity, WebViewActivity.class);
			activity.startActivity(intent);
			break;
		case 2:// food
			b.putString("url",
					"http://wap.118114.cn/bst/restaurant/txt.jsp?colid=1003&colcd=1086&fr=bst&pd=2752");
			b.putInt("CALL", 3);
			intent.putExtras(b);
			intent.setClass(activity, WebViewActivity.class);
			activity.startActivity(intent);
			break;
		case 3:// weather
			intent.setClass(activity, WeatherActivity.class);
			activity.startActivity(intent);
			break;
		case 4:// check stake

			intent.setClass(activity, Roadlock.class);
			activity.startActivity(intent);
			break;
		case 5:// class_train

			// Here the CALL code no longer follows the position: row 5 gets 4.
			b.putString("url",
					"http://wap.118114.cn/bst/train/c.jsp?colcd=1086&fr=bst&pd=2126");
			b.putInt("CALL", 4);
			intent.putExtras(b);
			intent.setClass(activity, WebViewActivity.class);
			activity.startActivity(intent);
			break;
		}
	}
}
