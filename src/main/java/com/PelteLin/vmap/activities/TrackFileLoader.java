/*
 * The map menu's "load track": lists the GPX files of <ext>/peltelin/map/tracks, newest first, and
 * loads the chosen one on a new thread, shown as a track or used as the route.
 */
package com.PelteLin.vmap.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.location.Location;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.peldadex.geo.GeoPoint;

final class TrackFileLoader implements DialogInterface.OnClickListener {
	final MapActivity activity;
	private List<File> files;
	private int selected;

	TrackFileLoader(MapActivity activity) {
		this.activity = activity;
	}

	void showTrackFiles() {
		files = new ArrayList<File>();
		File[] list = new File(MapMain.getDataFolder(), "tracks").listFiles();
		if (list != null)
			for (File file : list)
				if (file.getName().toLowerCase().endsWith(".gpx"))
					files.add(file);
		if (files.isEmpty()) {
			Toast.makeText(activity, "没有轨迹文件", Toast.LENGTH_LONG).show();
			return;
		}
		Collections.sort(files, new FileLastModifiedComparator());
		String[] names = new String[files.size()];
		for (int i = 0; i < names.length; i++)
			names[i] = files.get(i).getName();
		selected = 0;
		new AlertDialog.Builder(activity).setTitle("载入轨迹").setSingleChoiceItems(names, 0, this)
				.setPositiveButton("显示轨迹", this).setNeutralButton("作为路线", this)
				.setNegativeButton("取消", null).show();
	}

	public void onClick(DialogInterface dialog, int which) {
		if (which >= 0) {
			selected = which;
			return;
		}
		File file = files.get(selected);
		Location last = ((MapMain) activity.getApplication()).getLocation();
		GeoPoint point = last == null ? null : new GeoPoint(last.getLatitude(), last.getLongitude());
		ProgressDialog progress = ProgressDialog.show(activity, "", "正在载入 " + file.getName(), true);
		// RouteLoadTask prepares a Looper, so each load needs a new thread
		new Thread(new RouteLoadTask(this, file, progress, which == DialogInterface.BUTTON_NEUTRAL, point)).start();
	}
}
