/*
 * Starts a nearby search from the quick-search list. The tapped row, 0 to 5, picks a service code
 * and a title for a 10 km search. The spinner's selected id picks the table in activity.pointIds.
 * Every row sends the same latitude, longitude, code and table extras to ShowResultActivity, and
 * only the title differs. The quick-search activity then finishes, so pressing back skips it.
 */
package com.PelteLin.app;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.PelteLin.R;

final class QuickSearchItemListener implements AdapterView.OnItemClickListener {

	private QuickSearchActivity activity;

	QuickSearchItemListener(QuickSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View v, int pos,
			long id) {
		Spinner spinner = (Spinner) activity.findViewById(R.id.Spinner_switch);
		// The spinner's selected item id is narrowed to an int and used directly as an index into
		// pointIds, so the spinner entries have to line up with that array.
		int index = Long.valueOf(spinner.getSelectedItemId()).intValue();// 数据库的索引

		Intent intent = new Intent(); // 定义Intent对象
		// pos indexes QuickSearchActivity.serviceCodes as well. For example, tapping row 1 sends
		// serviceCodes[1] with the fuel-station title. Positions above 5 match no case and do
		// nothing.
		switch (pos) {
		case 0:
			System.out.println("停车场");
			intent.putExtra("GEOLAT", activity.latitude);
			intent.putExtra("GEOLNG", activity.longitude);
			intent.putExtra("FEATCODE", QuickSearchActivity.serviceCodes[pos]);
			intent.putExtra("TITLE", "附近10公里的停车场:");
			intent.putExtra("TABLE_NAME", activity.pointIds[index]);
			intent.setClass(activity, ShowResultActivity.class);
			activity.startActivity(intent);
			// The quick-search screen closes once the result screen is started, so back returns to
			// the screen before it.
			activity.finish();

			break;
		case 1:
			intent.putExtra("GEOLAT", activity.latitude);
			intent.putExtra("GEOLNG", activity.longitude);
			intent.putExtra("FEATCODE", QuickSearchActivity.serviceCodes[pos]);
			intent.putExtra("TITLE", "附近10公里的加油站:");
			intent.putExtra("TABLE_NAME", activity.pointIds[index]);
			intent.setClass(activity, ShowResultActivity.class);
			activity.startActivity(intent);
			activity.finish();
			break;
		case 2:
			intent.putExtra("GEOLAT", activity.latitude);
			intent.putExtra("GEOLNG", activity.longitude);
			intent.putExtra("FEATCODE", QuickSearchActivity.serviceCodes[pos]);
			intent.putExtra("TITLE", "附近10公里的4s店:");
			intent.putExtra("TABLE_NAME", activity.pointIds[index]);
			intent.setClass(activity, ShowResultActivity.class);
			activity.startActivity(intent);
			activity.finish();
			break;
		case 3:
			intent.putExtra("GEOLAT", activity.latitude);
			intent.putExtra("GEOLNG", activity.longitude);
			intent.putExtra("FEATCODE", QuickSearchActivity.serviceCodes[pos]);
			intent.putExtra("TITLE", "附近10公里的汽车维护:");
			intent.putExtra("TABLE_NAME", activity.pointIds[index]);
			intent.setClass(activity, ShowResultActivity.class);
			activity.startActivity(intent);
			activity.finish();
			break;
		case 4:
			intent.putExtra("GEOLAT", activity.latitude);
			intent.putExtra("GEOLNG", activity.longitude);
			intent.putExtra("FEATCODE", QuickSearchActivity.serviceCodes[pos]);
			intent.putExtra("TITLE", "附近10公里的汽车检测:");
			intent.putExtra("TABLE_NAME", activity.pointIds[index]);
			intent.setClass(activity, ShowResultActivity.class);
			activity.startActivity(intent);
			activity.finish();
			break;
		case 5:
			intent.putExtra("GEOLAT", activity.latitude);
			intent.putExtra("GEOLNG", activity.longitude);
			intent.putExtra("FEATCODE", QuickSearchActivity.serviceCodes[pos]);
			intent.putExtra("TITLE", "附近10公里的汽车其他服务:");
			intent.putExtra("TABLE_NAME", activity.pointIds[index]);
			intent.setClass(activity, ShowResultActivity.class);
			activity.startActivity(intent);
			activity.finish();
			break;
		}

	}
}
