/*
 * Keeps recorded GPS points in a one-table SQLite database named tracks and exports them as track
 * files. insertData throttles writes by an interval read from preferences, and hasTracks tells
 * whether any row exists. exportTracks reads every row in date order, groups the points into days
 * and segments, passes that map to TrackFileUtils.saveTracks and, once a file was written, deletes
 * rows. lastSavedTime is the only state shared between calls, and it lives only in memory.
 */
package com.PelteLin.vmap.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.text.format.DateFormat;
import android.text.format.DateUtils;

import com.PelteLin.vmap.CityPrefs;
import com.PelteLin.vmap.LogTags;
import com.PelteLin.vmap.TrackFileUtils;
import com.PelteLin.vmap.TrackPoint;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;

public class TrackDatabase extends SQLiteOpenHelper {
	private static Log log = LogTags.getLog(TrackDatabase.class);
	private final Context context;
	private String insertSql;
	/**
	 * Time in ms of the last stored point; starting at 0 means the first point after construction
	 * is always stored for any current timestamp.
	 */
	private long lastSavedTime = 0L;

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The column order must match the positional order of insertSql: lat, lon, altitude,
		// speed, date.
		db.execSQL("CREATE TABLE track (lat double, lon double, altitude double, speed double, date long )");
	}

	public TrackDatabase(Context ctx) {
		super(ctx, "tracks", null, 1);
		context = ctx;

		insertSql = "INSERT INTO track VALUES (?, ?, ?, ?, ?)";
	}

	public final void insertData(double lat, double lon, double altitude, double speed, long time,
			SharedPreferences preferences) {
		// a point is stored only once the configured interval (in seconds) has passed
		if (time - lastSavedTime > CityPrefs.getSaveTrackInterval(preferences) * 1000) {
			// Example: with an interval of 5 the gap must exceed 5000 ms, so a point at 12000
			// after one saved at 8000 is dropped.
			SQLiteDatabase database = getWritableDatabase();

			if (database != null)
				database.execSQL(insertSql, new Object[] { Double.valueOf(lat),
						Double.valueOf(lon), Double.valueOf(altitude),
						Double.valueOf(speed), Long.valueOf(time) });
			// Updated even when no database could be opened, so the next attempt still waits a
			// full interval.
			lastSavedTime = time;
		}
	}
	
	public final boolean hasTracks() {
		SQLiteDatabase database;
		boolean found = false;
		database = getReadableDatabase();
		if(database!=null) {

			Cursor cursor =  database.query(false, "track",
					new String[0], null, null, null, null, null, null);
			found = cursor.moveToFirst();

			cursor.close();
		}

		return found;
	}

	public final List exportTracks() {
		
		SQLiteDatabase database = getReadableDatabase();
		ArrayList<String> list = new ArrayList<String>();
		File storage = Environment.getExternalStorageDirectory();
		if (database != null && storage.canWrite()) {
			
				File dir = new File(storage, "peltelin/map/tracks");
				dir.mkdirs();
				if(dir.exists()) {
					Cursor cursor = database.rawQuery("SELECT lat,lon,altitude,speed,date FROM track ORDER BY date ASC",
							null);
					// LinkedHashMap keeps days in first-seen order, which is ascending because
					// rows arrive sorted by date; each day maps to its list of segments.
					Map days = new LinkedHashMap();
					ArrayList<TrackPoint> segment = new ArrayList<TrackPoint>();
		    			ArrayList<ArrayList<TrackPoint>> currentDay = new ArrayList<ArrayList<TrackPoint>>();
					currentDay.add(segment);

					// points less than a minute apart share a segment, less than an hour apart
					// start a new segment of the same day, otherwise they are grouped by date
					if (cursor.moveToFirst()) {
						long lastDate;
						TrackPoint point;
						for (lastDate = 0L;; lastDate = point.date) {
							point = new TrackPoint();
							point.lat = cursor.getDouble(0);
							point.lon = cursor.getDouble(1);
							point.altitude = cursor.getDouble(2);
							point.speed = cursor.getDouble(3);
							point.date = cursor.getLong(4);
							// Example: points at 10:00:00 and 10:00:30 share a segment, 10:20:00
							// starts a new segment in the same day, and a point the next morning
							// opens that day's list. A gap under 3,600,000 ms that crosses
							// midnight stays in the earlier day's list.
							if (lastDate == 0L) {
								String day = DateFormat.format("yyyy-MM-dd", point.date).toString();
								days.put(day, currentDay);
								segment.add(point);
							} else if (Math.abs(point.date - lastDate) < DateUtils.MINUTE_IN_MILLIS) {
								segment.add(point);
							} else if (Math.abs(point.date - lastDate) < DateUtils.HOUR_IN_MILLIS) {
								segment = new ArrayList<TrackPoint>();
								segment.add(point);
								currentDay.add(segment);
							} else {
								String day = DateFormat.format(
										"yyyy-MM-dd",
										point.date)
										.toString();
								// A day seen before is reopened, so later points append new
								// segments to its existing list.
								if (days.containsKey(day))
									currentDay = (ArrayList<ArrayList<TrackPoint>>) days
											.get(day);
								else {
									currentDay = new ArrayList<ArrayList<TrackPoint>>();
									days.put(day, currentDay);
								}
								segment = new ArrayList<TrackPoint>();
								segment.add(point);
								currentDay.add(segment);
							}
							if (!cursor.moveToNext())
								break;

						}
					}
					cursor.close();
					String path = TrackFileUtils.saveTracks(dir, days, context);
					
					if (path!= null) {

						list.add(path);
					}
				}
			}
		 // Once a file was written, this delete removes every row dated up to the current time.
		 SQLiteDatabase writable = getWritableDatabase();
		if (writable != null && !list.isEmpty()) {
			writable
					.execSQL("DELETE FROM track WHERE date <= ?", new Object[] {
							Long.valueOf(System.currentTimeMillis()) });
		}
		return list;
	}

}
