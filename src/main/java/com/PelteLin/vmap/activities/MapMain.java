/*
 * The application: speaks navigation phrases through TextToSpeech, loads the installed map data
 * files, keeps the way points of a loaded track and the last location fix. At its start it puts the
 * local POI database where the search screens read it.
 */
package com.PelteLin.vmap.activities;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.os.Environment;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import com.PelteLin.R;
import com.PelteLin.vmap.CameraPoint;
import com.PelteLin.vmap.CancelHandle;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Shared application object: the activities cast getApplication() to MapMain to read the last fix,
 * and it is also the TextToSpeech init listener.
 */
public class MapMain extends Application implements TextToSpeech.OnInitListener {
	/**
	 * Static so that speak can be static; it stays null until onCreate runs, and speak does
	 * nothing while it is null.
	 */
	private static TextToSpeech tts;
	public final DataService service = new DataService();
	private final PointStore pointStore = new PointStore();
	private Location location;

	@Override
	public void onCreate() {
		super.onCreate();
		// TextToSpeech starts up asynchronously, and the Chinese language is set only later, in
		// onInit, when the status is SUCCESS.
		tts = new TextToSpeech(this, this);
		installPoiDatabase();
	}

	// 本地兴趣点数据库 <外部存储>/peltelin/databases/zhejiang.db3: 没有时由 res/raw/zhejiang_poi 建立,
	// 已有的文件不动. 数据每行: 表名, featcode, 经度, 纬度, 名称 (制表符分隔)
	private void installPoiDatabase() {
		File file = new File(Environment.getExternalStorageDirectory(), "peltelin/databases/zhejiang.db3");
		// Any existing file is kept as it is, whatever it holds, so the raw resource is read only
		// when the file is missing; deleting the file makes the next start rebuild it.
		if (file.exists()) {
			return;
		}
		// openOrCreateDatabase creates the file but not its folders, so the peltelin/databases
		// path is made first.
		file.getParentFile().mkdirs();
		SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(file, null);
		// All tables and rows go in one transaction, which is committed only if
		// setTransactionSuccessful is reached; after an IOException, endTransaction rolls the
		// inserts back.
		database.beginTransaction();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					getResources().openRawResource(R.raw.zhejiang_poi), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				String[] fields = line.split("\t");
				// Lines with fewer than five tab-separated fields are skipped, and fields after
				// the fifth are ignored.
				if (fields.length < 5) {
					continue;
				}
				// The quoted first field becomes the table name, so any text can serve as an
				// identifier; each distinct name gets its own table, created by the first row that
				// names it.
				String table = "\"" + fields[0] + "\"";
				database.execSQL("create table if not exists " + table
						+ "(featcode integer, m_dLongtitude real, m_dLatitude real, name text)");
				// Values are bound as parameters in column order: featcode, longitude, latitude,
				// name.
				database.execSQL("insert into " + table + " values(?,?,?,?)", new Object[] {
						Integer.valueOf(fields[1]), Double.valueOf(fields[2]), Double.valueOf(fields[3]), fields[4] });
			}
			reader.close();
			database.setTransactionSuccessful();
		} catch (IOException e) {
			Log.e("MapMain", "POI data: " + e);
		} finally {
			database.endTransaction();
			database.close();
		}
	}

	public void onInit(int status) {
		if (status == TextToSpeech.SUCCESS) {
			tts.setLanguage(Locale.CHINESE);
		}
	}

	// 语音播报, flush 为 true 时打断正在播报的内容
	public static void speak(String text, boolean flush) {
		if (tts != null) {
			// QUEUE_FLUSH drops what is playing or queued; QUEUE_ADD appends the text after it.
			tts.speak(text, flush ? TextToSpeech.QUEUE_FLUSH : TextToSpeech.QUEUE_ADD, null);
		}
	}

	public PointStore getPointStore() {
		return pointStore;
	}

	/**
	 * Last fix, read by the point navigation and track loading screens as their start; null until
	 * the first call.
	 */
	public void setLocation(Location location) {
		this.location = location;
	}

	public Location getLocation() {
		return location;
	}

	// 地图数据目录 <外部存储>/peltelin/map
	public static File getDataFolder() {
		return new File(Environment.getExternalStorageDirectory(), "peltelin/map");
	}

	/**
	 * loadData opens and at once closes each regular file, so it only checks that the file can be
	 * opened and reports its size.
	 */
	public static final class DataService {
		// 载入已安装的数据文件, 每个文件一行结果
		public List<String> loadData(CancelHandle handle) {
			List<String> lines = new ArrayList<String>();
			// listFiles returns null when the folder is missing or is not a directory, and the
			// result is then an empty list.
			File[] files = getDataFolder().listFiles();
			if (files == null) {
				return lines;
			}
			for (File file : files) {
				// Cancellation is checked before each file; lines for files already handled are
				// kept and returned.
				if (handle != null && handle.isCancelled()) {
					break;
				}
				if (!file.isFile()) {
					continue;
				}
				try {
					FileInputStream in = new FileInputStream(file);
					in.close();
					lines.add("已载入 " + file.getName() + " (" + file.length() + " 字节)");
				} catch (IOException e) {
					lines.add("无法打开 " + file.getName());
				}
			}
			return lines;
		}
	}

	public static final class PointStore {
		/**
		 * replacePoints stores the given list itself, under the object's lock.
		 */
		private List<CameraPoint> points = new ArrayList<CameraPoint>();

		public synchronized void replacePoints(List<CameraPoint> list) {
			points = list;
		}
	}
}
