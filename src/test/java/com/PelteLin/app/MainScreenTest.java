/*
 * The main screen's jobs (issue 4) run against the stand-in server: login, register, menu, exit,
 * update, rescue call, life info pushes, taxi and city apps, car check.
 */
package com.PelteLin.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.GridView;

import com.PelteLin.R;
import com.PelteLin.vmap.activities.MapActivity;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.TimerTask;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * MainActivity and SocketClient keep login state in static fields that outlive one activity. For
 * that reason reset() clears them before every test. The StubServer runs once for the whole class.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	/**
	 * Base of the full URLs that the assertions compare against the ones the app builds, so host
	 * and port must match those in the app's URLs.
	 */
	static final String HTTP = "http://127.0.0.1:8088";

	/**
	 * Started once for the class. Tests that stop the server restart it in a finally block, so
	 * later tests still find it running even after a failed assertion.
	 */
	@BeforeClass
	public static void up() throws IOException {
		StubServer.start();
	}

	@AfterClass
	public static void down() {
		StubServer.stop();
	}

	/**
	 * Without this, a login or a saved-mobile flag left by one test would change the path the next
	 * test's login takes. Each test therefore starts with a new client, logged out, and the flag
	 * at 0.
	 */
	@Before
	public void reset() {
		MainActivity.loginService = new SocketClient();
		SocketClient.loggedIn = false;
		MainActivity.saveMobileFlag = 0;
	}

	/**
	 * With empty saved credentials the login dialog opens. A 10-digit phone with a 5-digit
	 * password raises two toasts, the password-length one first and the phone-length one last. A
	 * wrong password is refused by the server. The right one closes the dialog and stores the
	 * phone under OLDPHONE.
	 */
	@Test
	public void firstStartAsksForLoginAndTheDialogChecksInput() throws Exception {
		MainActivity a = start("", "");
		assertEquals("初次登陆,请输入电话号码和密码!", msg());
		login(a, "1380000000", "12345");
		assertTrue(ShadowToast.showedToast("密码为6位"));
		assertEquals("手机号为11位", ShadowToast.getTextOfLatestToast());
		login(a, "13800000001", "111111");
		assertEquals("用户名或者密码不对！", ShadowToast.getTextOfLatestToast());
		login(a, "13800000001", "123456");
		assertEquals("登陆服务器成功！", ShadowToast.getTextOfLatestToast());
		assertFalse(a.loginDialog.isShowing());
		assertEquals("13800000001", prefs().getString("OLDPHONE", ""));
	}

	/**
	 * A stored pair the server accepts logs in at once and sets serviceNumber, here the phone with
	 * 571 in front: 13800000001 becomes 57113800000001. A stored wrong password gives a dialog
	 * instead of a toast.
	 */
	@Test
	public void savedLoginLogsInOrAsksAgainOnWrongPassword() throws Exception {
		start("13800000001", "123456");
		assertEquals("登陆服务器成功!", ShadowToast.getTextOfLatestToast());
		assertEquals("57113800000001", MainActivity.serviceNumber);
		assertTrue(SocketClient.loggedIn);
		start("13800000001", "654321");
		assertEquals("用户名和密码错误!", msg());
	}

	/**
	 * An unknown phone finishes the main screen and starts registration with info_persion.jsp
	 * carrying phone and password, and the web view loads exactly that URL. The form is then
	 * posted by plain HTTP with an assist phone added, and after that the same saved login
	 * succeeds.
	 */
	@Test
	public void unregisteredPhoneRegistersThroughTheFormThenLogsIn() throws Exception {
		MainActivity a = start("13800000077", "777777");
		Intent i = next(a);
		assertTrue(a.isFinishing());
		String url = HTTP + "/mobile/info_persion.jsp?phone_num=13800000077&password=777777";
		assertEquals(url, i.getStringExtra("url"));
		RegisterActivity r = Robolectric.buildActivity(RegisterActivity.class, i).setup().get();
		assertEquals(url, shadowOf((WebView) r.findViewById(R.id.registerWebView)).getLastLoadedUrl());
		assertTrue(http(url, null).contains("action=\"/mobile/info_save.jsp\""));
		assertTrue(http(HTTP + "/mobile/info_save.jsp", "phone_num=13800000077&password=777777&assist_phone=13900000077").contains("注册成功"));
		start("13800000077", "777777");
		assertEquals("登陆服务器成功!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void serverDownLoginFailsAndRescueIsRefused() throws Exception {
		// Stopped before the activity starts, so its login thread finds no server.
		StubServer.stop();
		try {
			MainActivity a = start("13800000001", "123456");
			assertEquals("登录失败，您的部分功能不能正常使用", ShadowToast.getTextOfLatestToast());
			// Position 4 is the rescue item. Without a login it refuses with a toast and opens no
			// dialog.
			click(a, 4);
			assertEquals("服务器未能连接,紧急救援不能使用", ShadowToast.getTextOfLatestToast());
		} finally {
			StubServer.start();
		}
	}

	@Test
	public void menuAboutLogoutExitAndBackKey() throws Exception {
		MainActivity a = start("13800000001", "123456");
		shadowOf(a).clickMenuItem(0);
		assertEquals("关于出行宝", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		// Created first so the test can see the logout item (menu index 1) delete it.
		File mobile = new File(Environment.getExternalStorageDirectory(), "cst/common/mobile.txt");
		mobile.getParentFile().mkdirs();
		mobile.createNewFile();
		shadowOf(a).clickMenuItem(1);
		// Logout writes the marker value zhuxiao into OLDPHONE rather than clearing it. It also
		// removes mobile.txt, closes the login socket and asks to log in again.
		assertEquals("zhuxiao", prefs().getString("OLDPHONE", ""));
		assertFalse(mobile.exists());
		assertTrue(MainActivity.loginService.socket.isClosed());
		assertEquals("重新登录服务器", msg());
		shadowOf(a).clickMenuItem(2);
		assertEquals("是否退出出行宝", msg());
		// The negative button leaves the activity running. The back key then raises the same exit
		// question, and the positive button finishes the activity.
		button(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(a.isFinishing());
		a.onBackPressed();
		assertEquals("是否退出出行宝", msg());
		button(AlertDialog.BUTTON_POSITIVE);
		assertTrue(a.isFinishing());
	}

	/**
	 * Logging in as this account brings up the new-version dialog. Accepting it downloads the
	 * package and then hands it to the installer.
	 */
	@Test
	public void newerVersionDownloadsTheUpdateAndStartsTheInstaller() throws Exception {
		// The directory must exist beforehand. The download is written to update.apk inside it,
		// and its bytes are compared with the server's copy.
		File apk = new File(Environment.getExternalStorageDirectory(), "peltelin/update.apk");
		apk.getParentFile().mkdirs();
		MainActivity a = start("13800000002", "654321");
		assertEquals("发现新版本, 是否更新？", msg());
		button(AlertDialog.BUTTON_POSITIVE);
		Intent i = next(a);
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("application/vnd.android.package-archive", i.getType());
		assertEquals(apk.getPath(), i.getData().getPath());
		// Byte-for-byte equality shows the whole file arrived, not just a file with that name.
		assertArrayEquals(Files.readAllBytes(new File("stubs/server/stubserver/PelteLin.apk").toPath()), Files.readAllBytes(apk.toPath()));
		assertTrue(a.isFinishing());
		String url = MainActivity.updateUrl;
		// updateUrl is static and shared by every test. For that reason the old value is restored
		// in finally, even if the failure toast never appears.
		MainActivity.updateUrl = "http://127.0.0.1:9/android/PelteLin.apk"; // nothing answers there
		try {
			start("13800000002", "654321");
			button(AlertDialog.BUTTON_POSITIVE);
			// The failure is reported from the download's background thread. toast() therefore
			// polls instead of checking once.
			assertTrue(toast("程序更新失败，请检查网络!"));
		} finally {
			MainActivity.updateUrl = url;
		}
	}

	/**
	 * When logged in, rescue asks for confirmation and dials the number returned for this account.
	 * Once the server is gone, it falls back to a toast.
	 */
	@Test
	public void rescueCallsTheRescuePhoneOrTellsTheNetworkIsDown() throws Exception {
		MainActivity a = start("13800000001", "123456");
		click(a, 4);
		assertEquals("将拨打救援电话", msg());
		button(AlertDialog.BUTTON_POSITIVE);
		Intent call = next(a);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13900000001", call.getDataString());
		// Stopped after the login succeeded, so only the rescue lookup can fail.
		StubServer.stop();
		try {
			click(a, 4);
			assertEquals("网络不通或者救援号码未填写", ShadowToast.getTextOfLatestToast());
		} finally {
			StubServer.start();
		}
	}

	/**
	 * Item 5 opens the life-info web screen for this phone. Requests made as the page would make
	 * them then cause the screen to start activities.
	 */
	@Test
	public void lifeInfoFollowsMerchantCallAndMapPushesUntilDestroyed() throws Exception {
		MainActivity a = start("13800000001", "123456");
		click(a, 5);
		Intent i = next(a);
		String url = HTTP + "/socket/canguan.jsp?phone_num=13800000001";
		assertEquals(url, i.getStringExtra("url"));
		ActivityController<LifeWebViewActivity> c = Robolectric.buildActivity(LifeWebViewActivity.class, i).setup();
		LifeWebViewActivity life = c.get();
		assertEquals(url, shadowOf((WebView) life.findViewById(R.id.lifeWebView)).getLastLoadedUrl());
		// With action=call the life screen ends up starting TradeCallAlertActivity. next() waits
		// for it because it starts from another thread.
		http(url + "&action=call&id=1", null);
		Intent call = next(life);
		assertEquals(TradeCallAlertActivity.class.getName(), call.getComponent().getClassName());
		Robolectric.buildActivity(TradeCallAlertActivity.class, call).setup();
		assertEquals("将会拨打商家电话", msg());
		button(AlertDialog.BUTTON_POSITIVE);
		assertEquals("tel:05715550002", next(life).getDataString());
		// With action=map the life screen starts MapActivity with the place's coordinates in
		// GEOLAT and GEOLNG.
		http(url + "&action=map&id=1", null);
		Intent map = next(life);
		assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
		assertEquals(30.256, map.getDoubleExtra("GEOLAT", 0), 1e-4);
		assertEquals(120.169, map.getDoubleExtra("GEOLNG", 0), 1e-4);
		// After destroy, the screen's timer must be cancelled. java.util.Timer throws
		// IllegalStateException when a task is scheduled on a cancelled timer, and that exception
		// is what makes the test pass.
		c.destroy();
		try {
			life.timer.schedule(new TimerTask() { public void run() { } }, 1);
			fail("timer still runs");
		} catch (IllegalStateException e) {
		}
	}

	@Test
	public void taxiAndCityAppsStartOrOfferTheirInstallers() throws Exception {
		MainActivity a = start("13800000001", "123456");
		click(a, 6);
		assertEquals("智能扬招功能包未安装，是否现在安装？", msg());
		// If the taxi installer file is missing, confirming the install only shows a toast.
		button(AlertDialog.BUTTON_POSITIVE);
		assertEquals("智能扬招功能包未安装", ShadowToast.getTextOfLatestToast());
		// Once cst.apk exists under that directory, confirming the install for item 7 starts the
		// package installer on that file.
		File cst = new File(Environment.getExternalStorageDirectory(), "peltelin/cst.apk");
		cst.getParentFile().mkdirs();
		cst.createNewFile();
		click(a, 7);
		assertEquals("城市通功能包未安装，是否现在安装？", msg());
		button(AlertDialog.BUTTON_POSITIVE);
		Intent i = next(a);
		assertEquals(cst.getPath(), i.getData().getPath());
		assertEquals("application/vnd.android.package-archive", i.getType());
		// A fresh login writes the phone into cst/common/mobile.txt as plain text.
		start("13800000001", "123456");
		File mobile = new File(Environment.getExternalStorageDirectory(), "cst/common/mobile.txt");
		assertEquals("13800000001", new String(Files.readAllBytes(mobile.toPath())));
		// Once a package with this activity is registered, item 6 starts that activity directly
		// instead of offering an installer.
		PackageInfo p = new PackageInfo();
		p.packageName = "com.Linest.Traffic";
		ActivityInfo ai = new ActivityInfo();
		ai.packageName = p.packageName;
		ai.name = "com.Linest.Traffic.Main";
		p.activities = new ActivityInfo[] { ai };
		shadowOf(a.getPackageManager()).installPackage(p);
		click(a, 6);
		assertEquals(ai.name, next(a).getComponent().getClassName());
	}

	/**
	 * Item 3 only shows a notice. Its positive button just closes the dialog.
	 */
	@Test
	public void carCheckTellsToBuyTheAccessory() throws Exception {
		MainActivity a = start("13800000001", "123456");
		click(a, 3);
		assertEquals("此功能需另行购买配件，请与服务商联系···", msg());
		button(AlertDialog.BUTTON_POSITIVE);
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	/**
	 * Mode 0 is MODE_PRIVATE. The saved login is kept in this file under OLDPHONE and OLDPWD.
	 */
	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("PWD", 0);
	}

	/** Starts the main screen with a saved login, waits (at most 10 s) for its login thread and runs its answer. */
	private static MainActivity start(String phone, String password) throws Exception {
		// commit writes synchronously, so the pair is stored before setup runs the activity's
		// start.
		prefs().edit().putString("OLDPHONE", phone).putString("OLDPWD", password).commit();
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Every live LoginThread is joined for up to 10 s each. Idling the main looper afterwards
		// runs what the login posted back, so its toasts and dialogs are there for the assertions.
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t instanceof LoginThread)
				t.join(10000);
		shadowMainLooper().idle();
		return a;
	}

	/** Waits (at most 10 s) for the toast that a background thread's answer shows. */
	private static boolean toast(String text) throws InterruptedException {
		// Up to 200 rounds of 50 ms, about 10 s in all. Each round idles the main looper so that
		// messages from background threads run and can show the toast.
		for (int i = 0; i < 200 && !ShadowToast.showedToast(text); i++) {
			Thread.sleep(50);
			shadowMainLooper().idle();
		}
		return ShadowToast.showedToast(text);
	}

	private static Intent next(Activity a) throws InterruptedException {
		// peek leaves the intent queued and getNextStartedActivity then removes it. Each call
		// therefore consumes one started activity, and the call returns null if none arrives
		// within about 10 s.
		for (int i = 0; i < 200 && shadowOf(a).peekNextStartedActivity() == null; i++) {
			Thread.sleep(50);
			shadowMainLooper().idle();
		}
		return shadowOf(a).getNextStartedActivity();
	}

	/**
	 * Fills the login dialog's fields and presses its relogin button. Idling then runs whatever
	 * the click posted.
	 */
	private static void login(MainActivity a, String phone, String password) {
		a.phoneEdit.setText(phone);
		a.passwordEdit.setText(password);
		a.loginDialog.findViewById(R.id.relogin).performClick();
		shadowMainLooper().idle();
	}

	/**
	 * Passes no view, and uses the index as both position and id.
	 */
	private static void click(MainActivity a, int position) {
		((GridView) a.findViewById(R.id.GridView)).performItemClick(null, position, position);
		shadowMainLooper().idle();
	}

	/**
	 * Reads the newest dialog, so it must be called only after the step that opens the expected
	 * dialog.
	 */
	private static String msg() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/**
	 * Clicks the button on the newest dialog and runs the resulting main-looper work.
	 */
	private static void button(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		shadowMainLooper().idle();
	}

	/**
	 * A non-null post makes this a POST with the body in UTF-8. The whole response is read and
	 * decoded as UTF-8.
	 */
	private static String http(String url, String post) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		if (post != null) {
			c.setDoOutput(true);
			c.getOutputStream().write(post.getBytes("UTF-8"));
		}
		return new String(c.getInputStream().readAllBytes(), "UTF-8");
	}
}
