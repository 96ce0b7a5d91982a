/*
 * Issue 10, data downloads from the stand-in server's index (Hangzhou_1.poi.odb, Zhejiang_1.obf.zip).
 */
package com.PelteLin.vmap.activities;

import static com.PelteLin.vmap.activities.TracksTest.waitFor;
import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.PelteLin.R;
import com.PelteLin.app.MainActivity;

import java.io.File;
import java.util.AbstractMap;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * Tests the download index screen against StubServer. They cover row colours and selection,
 * downloading with unzipping, filtering, and the titles and dates parsed from index entries.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {
	@BeforeClass
	public static void up() throws Exception {
		StubServer.start();
	}

	@AfterClass
	public static void down() {
		StubServer.stop();
	}

	/**
	 * Waits until the index has either produced an adapter or failed with a toast. Without this,
	 * the checks would race the background load.
	 */
	static DownloadIndexActivity open() throws Exception {
		final DownloadIndexActivity a = Robolectric.buildActivity(DownloadIndexActivity.class).setup().get();
		waitFor(new Callable<Boolean>() { public Boolean call() {
			return a.getListAdapter() != null || ShadowToast.getTextOfLatestToast() != null; } });
		return a;
	}

	static TextView title(DownloadIndexActivity a, int i) {
		// Builds a fresh row view for position i and returns its title TextView, whose text colour
		// shows the file's state.
		return (TextView) a.getListAdapter().getView(i, null, a.getListView()).findViewById(R.id.download_item);
	}

	@Test
	public void downloadsSelectedFilesUnzipsAndRowsTurnGreen() throws Exception {
		// Creates an existing Hangzhou file with a timestamp 365 days of milliseconds after the
		// epoch. Its row is expected blue, while the absent Zhejiang file's row is white.
		File folder = MapMain.getDataFolder();
		folder.mkdirs();
		File poi = new File(folder, "Hangzhou_1.poi.odb");
		poi.createNewFile();
		poi.setLastModified(86400000L * 365);
		final DownloadIndexActivity a = open();
		ListView list = a.getListView();
		assertEquals(2, a.getListAdapter().getCount());
		assertEquals("兴趣点\nHangzhou", title(a, 0).getText().toString());
		assertEquals(Color.BLUE, title(a, 0).getCurrentTextColor());
		assertEquals("地图, 地址\nZhejiang (zip)", title(a, 1).getText().toString());
		assertEquals(Color.WHITE, title(a, 1).getCurrentTextColor());

		// Each row is clicked and its dialog confirmed. Idling the looper then lets the click's
		// work finish before the checkbox is read.
		for (int i = 0; i < 2; i++) {
			View row = a.getListAdapter().getView(i, null, list);
			a.onListItemClick(list, row, i, i);
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			ShadowLooper.idleMainLooper();
			assertTrue(((CheckBox) row.findViewById(R.id.check_download_item)).isChecked());
		}
		// The download button is visible once files are selected. After the download it is hidden
		// and progressDialog is set to null, which is what the wait checks.
		final View button = a.findViewById(R.id.DownloadButton);
		assertEquals(View.VISIBLE, button.getVisibility());
		button.performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		waitFor(new Callable<Boolean>() { public Boolean call() {
			return a.progressDialog == null && button.getVisibility() == View.GONE; } });
		// The zip is unpacked to Zhejiang_1.obf and the archive is deleted. Both rows then turn
		// green.
		assertTrue(new File(folder, "Zhejiang_1.obf").isFile());
		assertFalse(new File(folder, "Zhejiang_1.obf.zip").exists());
		assertEquals(Color.GREEN, title(a, 0).getCurrentTextColor());
		assertEquals(Color.GREEN, title(a, 1).getCurrentTextColor());

		((DownloadIndexAdapter) a.getListAdapter()).getFilter().filter("zhejiang");
		waitFor(new Callable<Boolean>() { public Boolean call() { return a.getListAdapter().getCount() == 1; } });
	}

	@Test
	public void indexNotLoadedToasts() throws Exception {
		String host = MainActivity.serverHost;
		// serverHost is static and is restored in finally. The address used here is not where the
		// server listens, so the index load fails.
		MainActivity.serverHost = "127.0.0.2";
		try {
			DownloadIndexActivity a = open();
			assertNull(a.getListAdapter());
			assertEquals(a.getString(R.string.list_index_files_was_not_loaded), ShadowToast.getTextOfLatestToast());
		} finally {
			MainActivity.serverHost = host;
		}
	}

	@Test
	public void titlesAndDatesOfEachFileKind() throws Exception {
		DownloadIndexActivity a = open();
		// Each case is the file name, the index description, the expected title and the expected
		// date. A date is taken only from a leading bracket, so the b case has none. Underscores
		// other than the last become spaces, zip files get "(zip)", and an unknown kind keeps the
		// whole name with an empty type.
		String[][] cases = {
				{ "a_1.poi.odb", "[2012-01-02] 1 KB", "兴趣点\na", "2012-01-02" },
				{ "b_2.addr.zip", "1 KB", "地址\nb (zip)", null },
				{ "c_1.trans.odb", "[2012-01-02] 1 KB", "公交\nc", "2012-01-02" },
				{ "d_1.obf", "[2012-01-02] 1 KB: map, transport, address", "地图, 公交, 地址\nd", "2012-01-02" },
				{ "e_f_1.obf.zip", "[2012-01-02] 1 KB: address", "地址\ne f (zip)", "2012-01-02" },
				{ "cn_1.voice.zip", "[2012-01-02] 1 KB", "语音\ncn (zip)", "2012-01-02" },
				{ "news.txt", "[2012-01-02] 1 KB", "\nnews.txt", "2012-01-02" } };
		for (String[] c : cases) {
			DownloadIndexItem item = new DownloadIndexItem(a, new AbstractMap.SimpleEntry<String, String>(c[0], c[1]));
			assertEquals(c[2], item.getTitle());
			assertEquals(c[3], item.getDate());
		}
		// The subtitle moves the text after the colon onto its own line.
		assertEquals("[2012-01-02] 1 KB\n address", new DownloadIndexItem(a,
				new AbstractMap.SimpleEntry<String, String>("x.obf", "[2012-01-02] 1 KB: address")).getSubtitle());
	}
}
