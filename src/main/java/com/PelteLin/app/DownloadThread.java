/*
 * Downloads a file over HTTP GET on its own thread and writes it to MainActivity.updateApkPath
 * under external storage. On success it calls the activity's downloadFinished. On a protocol or
 * I/O failure it posts a message with what=3 and a text under the "SHWO" key to the activity's
 * handler, then cancels the progress dialog. The finally block closes both streams whatever the
 * outcome.
 */
package com.PelteLin.app;

import android.os.Bundle;
import android.os.Environment;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

final class DownloadThread extends Thread
{
	private final String url;
	
	private MainActivity activity;
	
	DownloadThread(MainActivity activity, String url) {
		this.activity = activity;
		this.url = url;
	}

	@Override
	public final void run()
	{
		InputStream inputStream = null;
		OutputStream out = null;

		final HttpParams httpParameters = new BasicHttpParams();
		// 设置链接超时和Socket超时
		HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
		// Connecting times out after 10 s and each socket read after 8 s of silence; a timeout
		// surfaces as an IOException and takes the failure path.
		HttpConnectionParams.setSoTimeout(httpParameters, 8000);
		final HttpClient client = new DefaultHttpClient(httpParameters);
		final HttpGet getrequest = new HttpGet(this.url);

		try
		{
			final HttpResponse getResponse = client.execute(getrequest);
			final HttpEntity getResponseEntity = getResponse.getEntity();
			inputStream = getResponseEntity.getContent();
			if (inputStream != null)
			{
				final File file = new File(Environment.getExternalStorageDirectory(), MainActivity.updateApkPath);
				out = new FileOutputStream(file);
				final byte[] buffer = new byte[1024];
				int ch = 0;
				// Copies in chunks of up to 1024 bytes; a 2500-byte body takes reads of 1024, 1024
				// and 452 bytes before read returns -1.
				while ((ch = inputStream.read(buffer)) != -1)
				{
					out.write(buffer, 0, ch);
					System.out.println("ch=" + ch);
				}
			}
			// When the entity yields no stream, out is never opened, so an empty response goes
			// down the IOException failure path instead of reporting success.
			if (null == out) throw new IOException("no body");
			out.flush();
			if (null != out)
			{
				out.close();
				out = null;
			}
			activity.downloadFinished();
		}
		catch (final ClientProtocolException e)
		{
			final Message msg = new Message();
			final Bundle b = new Bundle();
			b.putString("SHWO", "程序更新失败，请检查网络!");
			msg.what = 3;
			msg.setData(b);
			activity.handler.sendMessage(msg);
			e.printStackTrace();
			System.out.println("in ClientProtocolException");
			activity.progressDialog.cancel();
		}
		catch (final IOException e)
		{
			final Message msg = new Message();
			final Bundle b = new Bundle();
			b.putString("SHWO", "程序更新失败，请检查网络!");
			msg.what = 3;
			msg.setData(b);
			activity.handler.sendMessage(msg);
			e.printStackTrace();
			System.out.println("in IOException");
			activity.progressDialog.cancel();
		}
		finally
		{
			// Errors while closing are swallowed so they cannot replace the outcome already
			// reported.
			try { if (inputStream != null) inputStream.close(); if (out != null) out.close(); } catch (IOException e) { }
		}

	}

}
