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
			SharedPreferences sharedpreferences) {
		// a point is stored only once the configured interval (in seconds) has passed
		if (time - lastSavedTime > CityPrefs.getSaveTrackInterval(sharedpreferences) * 1000) {
			// Example: with an interval of 5 the gap must exceed 5000 ms, so a point at 12000
			// after one saved at 8000 is dropped.
			SQLiteDatabase sqlitedatabase = getWritableDatabase();

			if (sqlitedatabase != null)
				sqlitedatabase.execSQL(insertSql, new Object[] { Double.valueOf(lat),
						Double.valueOf(lon), Double.valueOf(altitude),
						Double.valueOf(speed), Long.valueOf(time) });
			// Updated even when no database could be opened, so the next attempt still waits a
			// full interval.
			lastSavedTime = time;
		}
	}
	
	public final boolean hasTracks() {
		SQLiteDatabase sqlitedatabase;
		boolean flag = false;
		sqlitedatabase = getReadableDatabase();
		if(sqlitedatabase!=null) {

			Cursor cursor =  sqlitedatabase.query(false, "track",
					new String[0], null, null, null, null, null, null);
			flag = cursor.moveToFirst();

			cursor.close();
		}

		return flag;
	}

	public final List exportTracks() {
		
		SQLiteDatabase sqlitedatabase = getReadableDatabase();
		ArrayList<String> list = new ArrayList<String>();
		File file = Environment.getExternalStorageDirectory();
		if (sqlitedatabase != null && file.canWrite()) {
			
				File file1 = new File(file, "peltelin/map/tracks");
				file1.mkdirs();
				if(file1.exists()) {
					Cursor cursor = sqlitedatabase.rawQuery("SELECT lat,lon,altitude,speed,date FROM track ORDER BY date ASC",
							null);
					// LinkedHashMap keeps days in first-seen order, which is ascending because
					// rows arrive sorted by date; each day maps to its list of segments.
					Map map = new LinkedHashMap();
					ArrayList<TrackPoint> segment = new ArrayList<TrackPoint>();
		    			ArrayList<ArrayList<TrackPoint>> currentDay = new ArrayList<ArrayList<TrackPoint>>();
					currentDay.add(segment);

					// points less than a minute apart share a segment, less than an hour apart
					// start a new segment of the same day, otherwise they are grouped by date
					if (cursor.moveToFirst()) {
						long l;
						TrackPoint trackpoint;
						for (l = 0L;; l = trackpoint.date) {
							trackpoint = new TrackPoint();
							trackpoint.lat = cursor.getDouble(0);
							trackpoint.lon = cursor.getDouble(1);
							trackpoint.altitude = cursor.getDouble(2);
							trackpoint.speed = cursor.getDouble(3);
							trackpoint.date = cursor.getLong(4);
							// Example: points at 10:00:00 and 10:00:30 share a segment, 10:20:00
							// starts a new segment in the same day, and a point the next morning
							// opens that day's list. A gap under 3,600,000 ms that crosses
							// midnight stays in the earlier day's list.
							if (l == 0L) {
								String day = DateFormat.format("yyyy-MM-dd", trackpoint.date).toString();
								map.put(day, currentDay);
								segment.add(trackpoint);
							} else if (Math.abs(trackpoint.date - l) < 60000L) {
								segment.add(trackpoint);
							} else if (Math.abs(trackpoint.date - l) < 0x36ee80L) {
								segment = new ArrayList<TrackPoint>();
								segment.add(trackpoint);
								currentDay.add(segment);
							} else {
								String day = DateFormat.format(
										"yyyy-MM-dd",
										trackpoint.date)
										.toString();
								// A day seen before is reopened, so later points append new
								// segments to its existing list.
								if (map.containsKey(day))
									currentDay = (ArrayList<ArrayList<TrackPoint>>) map
											.get(day);
								else {
									currentDay = new ArrayList<ArrayList<TrackPoint>>();
									map.put(day, currentDay);
								}
								segment = new ArrayList<TrackPoint>();
								segment.add(trackpoint);
								currentDay.add(segment);
							}
							if (!cursor.moveToNext())
								break;

						}
					}
					cursor.close();
					String fileUrl = TrackFileUtils.saveTracks(file1, map, context);
					
					if (fileUrl!= null) {

						list.add(fileUrl);
					}
				}
			}
		 // Once a file was written, this delete removes every row dated up to the current time.
		 SQLiteDatabase sqlitedatabase1 = getWritableDatabase();
		if (sqlitedatabase1 != null && !list.isEmpty()) {
			sqlitedatabase1
					.execSQL("DELETE FROM track WHERE date <= ?", new Object[] {
							Long.valueOf(System.currentTimeMillis()) });
		}
		return list;
	}

}
