/*
 * Track files in GPX 1.1: saveTracks writes recorded points as one file, a track per day and a
 * segment per trkseg; loadTrackFile reads way points and track segments back.
 */
package com.PelteLin.vmap;

import android.content.Context;
import android.location.Location;
import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.xmlpull.v1.XmlPullParser;

public final class TrackFileUtils {

	private TrackFileUtils() {
	}

	private static SimpleDateFormat timeFormat() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format;
	}

	// 写出一个 GPX 文件, 返回文件路径; 没有点或写入失败时返回 null
	public static String saveTracks(File dir, Map<String, List<List<TrackPoint>>> tracks, Context context) {
		if (tracks.isEmpty())
			return null;
		String day = tracks.keySet().iterator().next();
		File file = new File(dir, day + ".gpx");
		for (int i = 1; file.exists(); i++)
			file = new File(dir, day + "_" + i + ".gpx");
		SimpleDateFormat format = timeFormat();
		try {
			Writer out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
			out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
					+ "<gpx version=\"1.1\" creator=\"PelteLin\" xmlns=\"http://www.topografix.com/GPX/1/1\">\n");
			for (Map.Entry<String, List<List<TrackPoint>>> entry : tracks.entrySet()) {
				out.write("<trk><name>" + entry.getKey() + "</name>\n");
				for (List<TrackPoint> segment : entry.getValue()) {
					out.write("<trkseg>\n");
					for (TrackPoint p : segment)
						out.write("<trkpt lat=\"" + p.lat + "\" lon=\"" + p.lon + "\"><ele>" + p.altitude + "</ele><time>"
								+ format.format(new Date(p.date)) + "</time><extensions><speed>" + p.speed
								+ "</speed></extensions></trkpt>\n");
					out.write("</trkseg>\n");
				}
				out.write("</trk>\n");
			}
			out.write("</gpx>\n");
			out.close();
			return file.getAbsolutePath();
		} catch (IOException e) {
			LogTags.getLog(TrackFileUtils.class).error("轨迹保存失败", e);
			return null;
		}
	}

	// 读出航点与各段轨迹点; 文件有误时在 warning 中说明, 已读出的部分仍保留
	public static TrackFileResult loadTrackFile(Context context, File file) {
		TrackFileResult result = new TrackFileResult();
		SimpleDateFormat format = timeFormat();
		try {
			InputStream in = new FileInputStream(file);
			try {
				XmlPullParser parser = Xml.newPullParser();
				parser.setInput(in, "UTF-8");
				List<Location> segment = null;
				WayPoint waypoint = null;
				Location location = null;
				String text = null;
				for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
					String tag = parser.getName();
					if (event == XmlPullParser.START_TAG) {
						text = null;
						if (tag.equals("wpt")) {
							waypoint = new WayPoint();
							waypoint.latitude = Double.parseDouble(parser.getAttributeValue(null, "lat"));
							waypoint.longitude = Double.parseDouble(parser.getAttributeValue(null, "lon"));
						} else if (tag.equals("trkseg")) {
							segment = new ArrayList<Location>();
							result.points.add(segment);
						} else if (tag.equals("trkpt") && segment != null) {
							location = new Location("gpx");
							location.setLatitude(Double.parseDouble(parser.getAttributeValue(null, "lat")));
							location.setLongitude(Double.parseDouble(parser.getAttributeValue(null, "lon")));
						}
					} else if (event == XmlPullParser.TEXT) {
						text = parser.getText().trim();
					} else if (event == XmlPullParser.END_TAG) {
						if (tag.equals("wpt")) {
							result.waypoints.add(waypoint);
							waypoint = null;
						} else if (tag.equals("trkpt") && location != null) {
							segment.add(location);
							location = null;
						} else if (tag.equals("trkseg")) {
							segment = null;
						} else if (tag.equals("name") && waypoint != null) {
							waypoint.name = text;
						} else if (tag.equals("ele") && location != null) {
							location.setAltitude(Double.parseDouble(text));
						} else if (tag.equals("time") && location != null) {
							location.setTime(format.parse(text).getTime());
						} else if (tag.equals("speed") && location != null) {
							location.setSpeed(Float.parseFloat(text));
						}
					}
				}
			} finally {
				in.close();
			}
		} catch (Exception e) {
			result.warning = "轨迹文件 " + file.getName() + " 有误: " + e.getMessage();
		}
		return result;
	}
}
