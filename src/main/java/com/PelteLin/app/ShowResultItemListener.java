/*
 * When ShowResultActivity.hasResults is set, a tapped row opens MapActivity with the latitude,
 * longitude and name at the same position in the activity's parallel arrays, plus zoom 16 and TYPE
 * 1. The result screen then finishes. Without results, taps are ignored.
 */
package com.PelteLin.app;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.PelteLin.vmap.activities.MapActivity;

final class ShowResultItemListener implements AdapterView.OnItemClickListener
{
  private ShowResultActivity activity;
  
  ShowResultItemListener(ShowResultActivity activity)
  {
    this.activity = activity;
  }
  
  public final void onItemClick(AdapterView parent, View view, int position, long id)
  {
    if (ShowResultActivity.hasResults)
    {
      Intent intent = new Intent();
      intent.putExtra(activity.latKey, activity.latitudes[position]);
      intent.putExtra(activity.lngKey, activity.longitudes[position]);
      intent.putExtra(activity.zoomKey, 16);
      intent.putExtra(ShowResultActivity.nameKey, activity.names[position]);
      intent.putExtra("TYPE", 1);
      intent.setClass(activity, MapActivity.class);
      activity.startActivity(intent);
      activity.finish();
    }
  }
  
}
