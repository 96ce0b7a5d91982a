/*
 * Fetches traffic camera positions over HTTP and serves them by index or by nearness.
 * refreshCameraInfo clears the list, asks the traffic server for a list of file names around a
 * fixed center, then downloads each file through loadCameraData, which parses tab-separated lines
 * into camera items and updates pictureCount. The index getters and the nearest-point search only
 * look at the first pictureCount cameras, so cameras become visible file by file. downloadPicture
 * fetches a camera's JPEG from the picture server by the name stored with that camera.
 */
package com.PelteLin.vmap.views;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.PelteLin.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import net.peldadex.geo.GeoPoint;

public final class TrafficCameraLoader
{
	private MapTileView mapView;
	/**
	 * Parsed cameras in load order; indexes passed to the getters refer to positions in this list.
	 */
	private ArrayList cameras;
	private GeoPoint center;
	/**
	 * Base URLs read from string resources; request paths are appended with no separator.
	 */
	private String trafficServerUrl;
	private String pictureServerUrl;
	/**
	 * Number of cameras visible to the getters: reset to 0 on refresh and set to the list size
	 * after each file loads.
	 */
	int pictureCount = 0;
	private int cloudIndex = 0;

	public TrafficCameraLoader(MapTileView mapView)
	{
		this.mapView = mapView;
		this.cameras = new ArrayList();
		this.trafficServerUrl = this.mapView.getContext().getString(R.string.TrafficCamera_server_IP);
		this.pictureServerUrl = this.mapView.getContext().getString(R.string.Picture_server_IP);
	}

	/**
	 * Downloads one camera file and appends a camera for each line with exactly three
	 * tab-separated fields; returns false on a bad URL or read error, and cameras parsed before
	 * such an error stay in the list without being counted in pictureCount.
	 */
	private boolean loadCameraData(String urlString)
	{
		if (urlString.equals(null))
			return false;
		System.out.println(urlString);
		URL url = null;
		try
		{
			url = new URL(urlString);
		}
		catch (MalformedURLException e)
		{
			System.out.println("MalformedURLException:get url exception");
		}
		if (url == null)
			return false;
		HttpURLConnection connection = null;
		try
		{
			System.out.println("begin to connect");
			connection = (HttpURLConnection)url.openConnection();
			// Five seconds each for connecting and reading; a timeout arrives as an IOException
			// and makes the load return false.
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(5000);
			InputStreamReader reader = new InputStreamReader(connection.getInputStream());
			BufferedReader bufferedReader = new BufferedReader(reader);
			long startTime = System.currentTimeMillis();
			while (true)
			{
				String line = bufferedReader.readLine();
				if (line == null)
					break;
				if (line.length() <= 0)
					continue;
				// expected line: three tab-separated fields, the last two are coordinates
				String[] fields = line.split("\t");
				if ((fields.equals(null)) || (fields.length != 3))
					continue;
				// coordinates are stored in millionths of a degree
				int lonE6 = (int)(1000000.0D * Double.parseDouble(fields[1]));
				// The second field is read as longitude and the third as latitude, while the first
				// is ignored; a non-numeric value throws NumberFormatException, which is not
				// caught here.
				int latE6 = (int)(1000000.0D * Double.parseDouble(fields[2]));
				CameraItem camera = new CameraItem();
				// Truncating to whole millionths and dividing back keeps six decimals, e.g.
				// 120.1708612 becomes 120170861 and then 120.170861.
				camera.location = new GeoPoint(latE6 / 1E6, lonE6 / 1E6);
				// The name uses the raw coordinate text, e.g. 120.17086_30.230595.jpg, which is
				// what downloadPicture later requests.
				camera.pictureName = (fields[1] + "_" + fields[2] + ".jpg");
				this.cameras.add(camera);
				System.out.println(((CameraItem)this.cameras.get(this.cloudIndex)).location.getLatitude() + ";" + ((CameraItem)this.cameras.get(this.cloudIndex)).location.getLongitude());
			}
			long elapsed = System.currentTimeMillis() - startTime;
			System.out.println("time to receive data:" + elapsed);
			System.out.println("cloudSize=" + this.cloudIndex);
			reader.close();
			connection.disconnect();
			// Counts every camera loaded so far, including those from earlier files of the same
			// refresh.
			this.pictureCount = this.cameras.size();
			return true;
		}
		catch (IOException e)
		{
			System.out.println("IOException：get cloud files & decode");
			return false;
		}
		finally
		{
			// Also releases the connection when reading fails.
			if (connection != null)
				connection.disconnect();
		}
	}

	/**
	 * Fetches and decodes one picture; returns null for a null name, a bad URL, an I/O error, or
	 * data BitmapFactory cannot decode.
	 */
	public final Bitmap downloadPicture(String pictureName)
	{
		if (pictureName == null)
			return null;
		System.out.println("refresh_pic");
		// Example: name 120.17086_30.230595.jpg gives the picture server base followed by
		// file/picture/pic_tr/120.17086_30.230595.jpg.
		String urlString = this.pictureServerUrl + "file/picture/pic_tr/" + pictureName;
		Bitmap bitmap = null;
		URL url = null;
		try
		{
			url = new URL(urlString);
		}
		catch (MalformedURLException e)
		{
			// an invalid URL leaves url null and yields no picture
		}
		if (url == null)
			return null;
		HttpURLConnection connection = null;
		try
		{
			connection = (HttpURLConnection)url.openConnection();
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(5000);
			InputStream in = connection.getInputStream();
			bitmap = BitmapFactory.decodeStream(in);
			if (bitmap != null)
				System.out.println("bm!=null");
			in.close();
		}
		catch (IOException e)
		{
			System.out.println("get pic Exception");
			bitmap = null;
		}
		finally
		{
			if (connection != null)
				connection.disconnect();
		}
		return bitmap;
	}

	public final GeoPoint getCameraPoint(int index)
	{
		// Valid indexes run from 0 to pictureCount - 1; anything else gives null.
		if ((index >= 0) && (index < this.pictureCount))
			return ((CameraItem)this.cameras.get(index)).location;
		return null;
	}

	// The camera nearest to the given point (CameraPanel), null when none is loaded
	public final GeoPoint getCameraPoint(double latitude, double longitude)
	{
		GeoPoint nearest = null;
		double best = Double.MAX_VALUE;
		// Linear scan over the counted cameras; strict less-than keeps the first of equally
		// distant cameras.
		for (int i = 0; i < this.pictureCount; i++)
		{
			GeoPoint p = ((CameraItem)this.cameras.get(i)).location;
			double d = net.peldadex.geo.GeoMath.getDistance(latitude, longitude, p.getLatitude(), p.getLongitude());
			if (d < best)
			{
				best = d;
				nearest = p;
			}
		}
		return nearest;
	}

	/**
	 * Rebuilds the list from scratch: clears it, fetches the list of file names from the traffic
	 * server, then loads each file in order; returns false at the first failure, keeping the
	 * cameras from files already loaded.
	 */
	public final boolean refreshCameraInfo()
	{
		System.out.println("refresh picinfo here");
		this.pictureCount = 0;
		this.cameras.clear();
		ArrayList fileNames = new ArrayList();
		// fixed query center
		this.center = new GeoPoint(30.230595D, 120.17086D);
		// With the fixed center this requests web/sxtgps.jsp?gps_long=120.17086&gps_lat=30.230595
		// on the traffic server.
		String urlString = this.trafficServerUrl + "web/sxtgps.jsp?gps_long=" + this.center.getLongitude() + "&gps_lat=" + this.center.getLatitude();
		URL url = null;
		try
		{
			url = new URL(urlString);
		}
		catch (MalformedURLException e)
		{
			System.out.println("MalformedURLException:get url exception");
			return false;
		}
		if (url.equals(null))
		{
			System.out.println("url null");
			return false;
		}
		HttpURLConnection connection = null;
		try
		{
			System.out.println("begin to connect");
			connection = (HttpURLConnection)url.openConnection();
			// Longer than the file loads: 15 seconds to connect and 10 to read, since this request
			// comes first.
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(10000);
			InputStreamReader reader = new InputStreamReader(connection.getInputStream());
			BufferedReader bufferedReader = new BufferedReader(reader);
			System.out.println("begin to read data");
			while (true)
			{
				String line = bufferedReader.readLine();
				if (line == null)
					break;
				if (line.length() <= 0)
					continue;
				// Each non-empty line is taken as a path relative to the traffic server base URL.
				fileNames.add(line);
				System.out.println(line);
			}
			reader.close();
			connection.disconnect();
			System.out.println("finish read");
		}
		catch (IOException e)
		{
			System.out.println("IOException:get cloud files error");
			return false;
		}
		finally
		{
			if (connection != null)
				connection.disconnect();
		}
		// File loads start only after the list connection is closed, and each adds to the same
		// list, so pictureCount grows file by file.
		for (int i = 0; i < fileNames.size(); ++i)
		{
			if (!loadCameraData(this.trafficServerUrl + fileNames.get(i)))
				return false;
		}
		return true;
	}

	public final String getCameraPicName(int index)
	{
		// Returns the name used by downloadPicture, or null outside the counted range.
		if ((index >= 0) && (index < this.pictureCount))
			return ((CameraItem)this.cameras.get(index)).pictureName;
		return null;
	}
}
