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
	private ArrayList cameras;
	private GeoPoint center;
	private String trafficServerUrl;
	private String pictureServerUrl;
	int pictureCount = 0;
	private int cloudIndex = 0;

	public TrafficCameraLoader(MapTileView paramString)
	{
		this.mapView = paramString;
		this.cameras = new ArrayList();
		this.trafficServerUrl = this.mapView.getContext().getString(R.string.TrafficCamera_server_IP);
		this.pictureServerUrl = this.mapView.getContext().getString(R.string.Picture_server_IP);
	}

	private boolean loadCameraData(String paramString)
	{
		if (paramString.equals(null))
			return false;
		System.out.println(paramString);
		URL localURL = null;
		try
		{
			localURL = new URL(paramString);
		}
		catch (MalformedURLException localMalformedURLException1)
		{
			System.out.println("MalformedURLException:get url exception");
		}
		if (localURL == null)
			return false;
		HttpURLConnection localHttpURLConnection = null;
		try
		{
			System.out.println("begin to connect");
			localHttpURLConnection = (HttpURLConnection)localURL.openConnection();
			localHttpURLConnection.setConnectTimeout(5000);
			localHttpURLConnection.setReadTimeout(5000);
			InputStreamReader localInputStreamReader = new InputStreamReader(localHttpURLConnection.getInputStream());
			BufferedReader localBufferedReader = new BufferedReader(localInputStreamReader);
			long l1 = System.currentTimeMillis();
			while (true)
			{
				String str = localBufferedReader.readLine();
				if (str == null)
					break;
				if (str.length() <= 0)
					continue;
				// expected line: three tab-separated fields, the last two are coordinates
				String[] arrayOfString = str.split("\t");
				if ((arrayOfString.equals(null)) || (arrayOfString.length != 3))
					continue;
				// coordinates are stored in millionths of a degree
				int i = (int)(1000000.0D * Double.parseDouble(arrayOfString[1]));
				int j = (int)(1000000.0D * Double.parseDouble(arrayOfString[2]));
				CameraItem localCameraItem = new CameraItem();
				localCameraItem.location = new GeoPoint(j / 1E6, i / 1E6);
				localCameraItem.pictureName = (arrayOfString[1] + "_" + arrayOfString[2] + ".jpg");
				this.cameras.add(localCameraItem);
				System.out.println(((CameraItem)this.cameras.get(this.cloudIndex)).location.getLatitude() + ";" + ((CameraItem)this.cameras.get(this.cloudIndex)).location.getLongitude());
			}
			long l2 = System.currentTimeMillis() - l1;
			System.out.println("time to receive data:" + l2);
			System.out.println("cloudSize=" + this.cloudIndex);
			localInputStreamReader.close();
			localHttpURLConnection.disconnect();
			this.pictureCount = this.cameras.size();
			return true;
		}
		catch (IOException localIOException)
		{
			System.out.println("IOException：get cloud files & decode");
			return false;
		}
		finally
		{
			if (localHttpURLConnection != null)
				localHttpURLConnection.disconnect();
		}
	}

	public final Bitmap downloadPicture(String paramString)
	{
		if (paramString == null)
			return null;
		System.out.println("refresh_pic");
		String str = this.pictureServerUrl + "file/picture/pic_tr/" + paramString;
		Bitmap localBitmap = null;
		URL localURL = null;
		try
		{
			localURL = new URL(str);
		}
		catch (MalformedURLException localMalformedURLException1)
		{
			// an invalid URL leaves localURL null and yields no picture
		}
		if (localURL == null)
			return null;
		HttpURLConnection localHttpURLConnection = null;
		try
		{
			localHttpURLConnection = (HttpURLConnection)localURL.openConnection();
			localHttpURLConnection.setConnectTimeout(5000);
			localHttpURLConnection.setReadTimeout(5000);
			InputStream localInputStream = localHttpURLConnection.getInputStream();
			localBitmap = BitmapFactory.decodeStream(localInputStream);
			if (localBitmap != null)
				System.out.println("bm!=null");
			localInputStream.close();
		}
		catch (IOException localIOException)
		{
			System.out.println("get pic Exception");
			localBitmap = null;
		}
		finally
		{
			if (localHttpURLConnection != null)
				localHttpURLConnection.disconnect();
		}
		return localBitmap;
	}

	public final GeoPoint getCameraPoint(int paramInt)
	{
		if ((paramInt >= 0) && (paramInt < this.pictureCount))
			return ((CameraItem)this.cameras.get(paramInt)).location;
		return null;
	}

	// The camera nearest to the given point (CameraPanel), null when none is loaded
	public final GeoPoint getCameraPoint(double latitude, double longitude)
	{
		GeoPoint nearest = null;
		double best = Double.MAX_VALUE;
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

	public final boolean refreshCameraInfo()
	{
		System.out.println("refresh picinfo here");
		this.pictureCount = 0;
		this.cameras.clear();
		ArrayList localArrayList = new ArrayList();
		// fixed query center
		this.center = new GeoPoint(30.230595D, 120.17086D);
		String str1 = this.trafficServerUrl + "web/sxtgps.jsp?gps_long=" + this.center.getLongitude() + "&gps_lat=" + this.center.getLatitude();
		URL localURL = null;
		try
		{
			localURL = new URL(str1);
		}
		catch (MalformedURLException localMalformedURLException1)
		{
			System.out.println("MalformedURLException:get url exception");
			return false;
		}
		if (localURL.equals(null))
		{
			System.out.println("url null");
			return false;
		}
		HttpURLConnection localHttpURLConnection = null;
		try
		{
			System.out.println("begin to connect");
			localHttpURLConnection = (HttpURLConnection)localURL.openConnection();
			localHttpURLConnection.setConnectTimeout(15000);
			localHttpURLConnection.setReadTimeout(10000);
			InputStreamReader localInputStreamReader0 = new InputStreamReader(localHttpURLConnection.getInputStream());
			BufferedReader localBufferedReader0 = new BufferedReader(localInputStreamReader0);
			System.out.println("begin to read data");
			while (true)
			{
				String str2 = localBufferedReader0.readLine();
				if (str2 == null)
					break;
				if (str2.length() <= 0)
					continue;
				localArrayList.add(str2);
				System.out.println(str2);
			}
			localInputStreamReader0.close();
			localHttpURLConnection.disconnect();
			System.out.println("finish read");
		}
		catch (IOException localIOException)
		{
			System.out.println("IOException:get cloud files error");
			return false;
		}
		finally
		{
			if (localHttpURLConnection != null)
				localHttpURLConnection.disconnect();
		}
		for (int i = 0; i < localArrayList.size(); ++i)
		{
			String str3 = this.trafficServerUrl + (String)localArrayList.get(i);
			if (!loadCameraData(str3))
				return false;
		}
		return true;
	}

	public final String getCameraPicName(int paramInt)
	{
		if ((paramInt >= 0) && (paramInt < this.pictureCount))
			return ((CameraItem)this.cameras.get(paramInt)).pictureName;
		return null;
	}
}
