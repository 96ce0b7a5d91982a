/*
 * Fetches the server's download index (one "file|description" a line, UTF-8) on a worker thread
 * and hands it to the list on the UI thread; indexFiles stays null when it could not be loaded.
 */
package com.PelteLin.vmap.activities;

import com.PelteLin.app.MainActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Map;
import java.util.TreeMap;

final class IndexLoadTask implements Runnable {
	final DownloadIndexActivity activity;
	Map<String, String> indexFiles;

	IndexLoadTask(DownloadIndexActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					new URL("http://" + MainActivity.serverHost + ":8088/download/index.txt").openStream(), "UTF-8"));
			// 语音包排在前面
			Map<String, String> files = new TreeMap<String, String>(new VoiceZipFirstComparator());
			for (String line; (line = reader.readLine()) != null;) {
				int i = line.indexOf('|');
				if (i > 0)
					files.put(line.substring(0, i).trim(), line.substring(i + 1).trim());
			}
			reader.close();
			indexFiles = files;
		} catch (IOException e) {
			indexFiles = null;
		}
		activity.runOnUiThread(new ListAdapterRunnable(this));
	}
}
