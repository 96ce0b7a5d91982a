/*
 * The steps of the current route (RouteNavigator.lastRoute): each row shows the turn icon, the
 * description and the distance of the step. With no route the list is empty.
 */
package com.PelteLin.vmap.activities;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.PelteLin.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Read-only list of the steps of the route last set on RouteNavigator.
 */
public class ShowRouteInfoActivity extends ListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read once at creation, so a route set later shows only after the activity is recreated.
		Route route = RouteNavigator.lastRoute;
		List<GuidanceStep> steps = route == null || route.getDirections() == null
				? new ArrayList<GuidanceStep>() : (List<GuidanceStep>) route.getDirections();
		setListAdapter(new ArrayAdapter<GuidanceStep>(this, R.layout.map_route_info_item, R.id.RouteStepText, steps) {
			public View getView(int position, View convertView, ViewGroup parent) {
				// super.getView inflates or reuses the row and fills RouteStepText from toString;
				// the text is then replaced with the description.
				View row = super.getView(position, convertView, parent);
				GuidanceStep step = getItem(position);
				((TextView) row.findViewById(R.id.RouteStepText)).setText(step.description);
				((TextView) row.findViewById(R.id.RouteStepDistance)).setText(step.distance < 1000
						? step.distance + "米" : String.format("%.1f公里", step.distance / 1000f));
				// A new drawable for each row view; a step without a routeStep keeps the
				// drawable's initial state.
				RouteIconDrawable icon = new RouteIconDrawable(ShowRouteInfoActivity.this);
				if (step.routeStep != null) {
					icon.setRoute(step.routeStep);
				}
				((ImageView) row.findViewById(R.id.RouteStepIcon)).setImageDrawable(icon);
				return row;
			}
		});
	}
}
