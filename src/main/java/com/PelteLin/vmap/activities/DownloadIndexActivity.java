/*
 * The map's data download screen: lists the files of the server's download index with their
 * install state, lets the user pick files and downloads them into <ext>/peltelin/map, unpacking a
 * .zip. An index line is "file|description", the description "[yyyy-MM-dd] size[: text]"; a .obf's text
 * names its parts (map, address, transport).
 */
package com.PelteLin.vmap.activities;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.PelteLin.R;
import com.PelteLin.app.MainActivity;
import com.PelteLin.vmap.CancelHandle;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class DownloadIndexActivity extends ListActivity {
	final Map<String, DownloadItemInfo> selectedDownloads = new ConcurrentHashMap<String, DownloadItemInfo>();
	Map<String, String> installedFiles;
	ProgressDialog progressDialog;
	volatile boolean cancelled;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_download_index);
		findViewById(R.id.DownloadButton).setOnClickListener(new DownloadController(this));
		getListView().setTextFilterEnabled(true);
		updateInstalledFiles();
		new Thread(new IndexLoadTask(this)).start();
	}

	// 本地文件名: 压缩包解开后的文件
	static String getLocalFileName(String fileName) {
		return fileName.endsWith(".zip") ? fileName.substring(0, fileName.length() - 4) : fileName;
	}

	// 描述原样显示: 日期在第 1 到 10 个字符, ':' 之后的说明另起一行 (DownloadIndexItem)
	static String formatInfo(String description) {
		return description;
	}

	// 已安装的文件及其日期 (与 DownloadIndexItem.getDate() 同格式)
	void updateInstalledFiles() {
		Map<String, String> files = new HashMap<String, String>();
		File[] list = MapMain.getDataFolder().listFiles();
		if (list != null)
			for (File file : list)
				if (file.isFile())
					files.put(file.getName(), new SimpleDateFormat("yyyy-MM-dd").format(new Date(file.lastModified())));
		installedFiles = files;
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		DownloadIndexItem item = (DownloadIndexItem) getListAdapter().getItem(position);
		CheckBox checkBox = (CheckBox) v.findViewById(R.id.check_download_item);
		if (selectedDownloads.remove(item.getFileName()) != null) {
			checkBox.setChecked(false);
			if (selectedDownloads.isEmpty())
				findViewById(R.id.DownloadButton).setVisibility(View.GONE);
			return;
		}
		DownloadItemInfo info = new DownloadItemInfo();
		info.name = item.getFileName();
		info.downloadFile = new File(MapMain.getDataFolder(), info.name);
		info.targetFile = new File(MapMain.getDataFolder(), getLocalFileName(info.name));
		info.compressed = info.name.endsWith(".zip");
		try {
			info.date = Long.valueOf(new SimpleDateFormat("yyyy-MM-dd").parse((String) item.getDate()).getTime());
		} catch (Exception e) {
			info.date = null;
		}
		new AlertDialog.Builder(this).setMessage("下载 " + item.getTitle().replace('\n', ' ') + " ?")
				.setPositiveButton("是", new DownloadCheckClickListener(this, item, info, checkBox))
				.setNegativeButton("否", null).show();
	}

	// 下载一个文件 (工作线程); 取消时抛出 InterruptedException, 出错时提示并返回 false
	boolean downloadFile(String name, File downloadFile, File targetFile, boolean compressed, CancelHandle handle,
			Long date) throws InterruptedException {
		try {
			downloadFile.getParentFile().mkdirs();
			InputStream in = new URL("http://" + MainActivity.serverHost + ":8088/download/" + name).openStream();
			OutputStream out = new FileOutputStream(downloadFile);
			try {
				byte[] buffer = new byte[8192];
				for (int n; !cancelled && !handle.isCancelled() && (n = in.read(buffer)) != -1;)
					out.write(buffer, 0, n);
			} finally {
				in.close();
				out.close();
			}
			if (cancelled || handle.isCancelled()) {
				downloadFile.delete();
				throw new InterruptedException();
			}
			if (compressed) {
				ZipInputStream zip = new ZipInputStream(new FileInputStream(downloadFile));
				try {
					for (ZipEntry entry; (entry = zip.getNextEntry()) != null;) {
						if (entry.isDirectory())
							continue;
						OutputStream file = new FileOutputStream(new File(targetFile.getParentFile(), new File(entry.getName()).getName()));
						byte[] buffer = new byte[8192];
						for (int n; (n = zip.read(buffer)) != -1;)
							file.write(buffer, 0, n);
						file.close();
					}
				} finally {
					zip.close();
				}
				downloadFile.delete();
			}
			if (date != null)
				targetFile.setLastModified(date.longValue());
			return true;
		} catch (IOException e) {
			runOnUiThread(new ToastRunnable(this, "下载失败: " + name));
			return false;
		}
	}
}
