/*
 * Main screen of the app: onCreate checks the GPS provider and registers a location listener,
 * creates the message handler, starts LoginThread and fills a nine-cell menu grid. login() reads
 * saved credentials from the "PWD" preferences, calls the shared static SocketClient, and reports
 * each outcome by sending a Message to handler, with the text under "SHWO" and a what code of 0, 1
 * or 2. The options menu offers about, logout (clears saved credentials and reopens the login
 * dialog) and exit. Back presses go through a confirm dialog, and exitApp/superOnBackPressed reach
 * the default Activity back behaviour. The static phone, password, serviceNumber and loginService
 * fields are shared with the other classes of the app.
 */
package com.PelteLin.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.PelteLin.R;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashMap;

@SuppressWarnings({ "deprecation", "unused" })
public class MainActivity extends Activity {
	// 与登陆函数相关的变量
	public static int saveMobileFlag = 0;// 是否保存电话号码的标志位 1 表示保存
	public SharedPreferences preferences;
	// login() sets password and phone from preferences; they are static, so every instance and
	// class reads the same last values.
	public static String password;
	public static String phone;
	private static int argsCount = 0;
	EditText passwordEdit;
	EditText phoneEdit;
	AlertDialog loginDialog; // 登录界面
	// Set by login(); true only when the stored password has exactly 6 characters and the stored
	// phone exactly 11.
	private boolean hasHistory;
	// Filled in onCreate from the package info, or -1 if the package is not found; login()
	// compares it with the server's version.
	private int versionCode; // 当前版本号
	// 升级文件路径相关
	public static String updateApkPath = "/peltelin/update.apk"; // 更新文件保存路径的位置 保存在sdcard
	// Uses the "peltelin.server" system property if it is set, otherwise the default. updateUrl
	// below is built once when the class is initialised, so assigning serverHost later does not
	// change it.
	public static String serverHost = System.getProperty("peltelin.server", "203.0.113.1"); // 主服务器host
	private static String backupServerHost = "203.0.113.2";// 备用的服务器host
	public static String updateUrl = "http://" + serverHost
			+ ":8088/android/PelteLin.apk"; // 更新包的url
	// onCreate sets this to 0; login() sets it to 1 once the server call has returned, or at once
	// when there are no saved credentials.
	public int loginState;// 是否已经完成对服务器的操作的标志
	// 登陆连接服务器的套接口
	public static SocketClient loginService = new SocketClient();
	// After a successful login, replaced with loginService.userInfo.
	public static String serviceNumber = "00000000000000"; // 服务号码

	ProgressDialog progressDialog;

	// 消息变量
	public String assistPhone;
	// Created in onCreate before LoginThread starts, because login() sends all of its results
	// through it.
	public Handler handler;

	private int valueOne = 1;
	private int valueTwo = 2;
	private int valueThree = 3;
	private int valueFour = 4;
	private int valueFive = 5;
	private int valueSix = 6;
	private int valueSeven = 7;
	private int valueEight = 8;
	private int valueNine = 9;

	// 设定界面中每一个CELL的名称 图标
	private int[] itemIcons = new int[] { R.drawable.item1_keydir,
			R.drawable.item2_condition, R.drawable.item8_car_service,
			R.drawable.car_check, R.drawable.item4_emergency,
			R.drawable.item3_lifeinfo, R.drawable.item5_taxi,
			R.drawable.item10_cst, R.drawable.item7_travel };

	private int[] itemTitles = new int[] { R.string.item1_keydir,
			R.string.item2_condition, R.string.item8_car_service,
			R.string.item17_car_keep, R.string.item4_emergency,
			R.string.item3_lifeinfo, R.string.item5_taxi, R.string.item10_cst,
			R.string.item18 };

	public static boolean gpsEnabled = false;// GPS模块是否可用
	public Double[] geoCoords = new Double[] { 0.0, 0.0 };// 当前地理坐标

	// 提示信息
	private String mapModeHint = "请设置为街道地图模式";
	private String gpsInitError = "GPS模块初始化失败，请检查设置";
	private String gpsNotFixedMessage = "GPS尚未定位成功，请稍后再试";

	// 版本信息
	private static int getAppVersionCode(Context context) {
		/*** 获取当前版本号 */

		int versionCode = -1;
		// A missing package leaves -1. Then versionCode >= loginService.version fails for any
		// non-negative server version, so login() takes the update branch.
		try {
			versionCode = context.getPackageManager().getPackageInfo(
					"com.PelteLin", 0).versionCode;
			System.out.println("当前版本号：" + versionCode);
		} catch (PackageManager.NameNotFoundException e) {
		}
		return versionCode;

	}

	// 创建文件和目录
	public static boolean createDirectory(String path) {
		/***
		 * 新建目录
		 * 
		 * @param path
		 *            路径
		 */
		try {
			File myFilePath = new File(path);
			// mkdir creates only the last path element and its result is ignored. The method
			// returns true unless an exception is thrown, so the parent has to exist first, which
			// is why login() creates /cst before /cst/common.
			if (!myFilePath.exists()) {
				myFilePath.mkdir();
			}
			return true;
		} catch (Exception e)

		{
			System.out.println("新建目录操作出错");
			e.printStackTrace();
			return false;
		}
	}

	public static boolean writeTextFile(String path, String content) {
		// 写文件
		try {
			File myFilePath = new File(path);
			// Content is written only when the file does not exist yet; an existing file is left
			// untouched and true is still returned.
			if (!myFilePath.exists()) {
				myFilePath.createNewFile();
				FileWriter myFileWriter = new FileWriter(myFilePath);
				// Writes exactly the first 11 characters, matching an 11-digit phone. Shorter
				// content throws, which is caught and returns false, but the file has already been
				// created empty.
				myFileWriter.write(content, 0, 11);
				myFileWriter.close();
			}
			return true;
		} catch (Exception e)

		{
			System.out.println("新建文件操作出错");
			e.printStackTrace();
			return false;
		}
	}

	// 供退出确认对话框调用 执行父类的返回操作
	static void exitApp(MainActivity activity) {
		// Static entry point for the exit confirmation listener. It bypasses the overridden
		// onBackPressed so that the default Activity back handling runs instead of the dialog.
		activity.superOnBackPressed();
	}

	// 提示发现新版本并询问是否更新
	static void showUpdateDialog(MainActivity activity) {
		StringBuffer updateMessage = new StringBuffer()
				.append("发现新版本, 是否更新？");
		Dialog dialog = new AlertDialog.Builder(activity).setTitle("软件更新")
				.setMessage(updateMessage.toString())
				.setPositiveButton("更新", new UpdateDialogClickListener(activity))
				.create();
		dialog.show();
		// Not cancelable and offering only the update button, so the user cannot dismiss it with
		// back.
		dialog.setCancelable(false);
	}

	public static String getPhone() {
		return phone;
	}

	public final void login() {
		preferences = getSharedPreferences("PWD", MODE_PRIVATE);
		password = preferences.getString("OLDPWD", "");
		phone = preferences.getString("OLDPHONE", "");
		// Example: after the logout menu item stores "zhuxiao" (7 characters) in both keys, both
		// length checks fail and the first-login prompt is sent.
		if (password.length() == 6 && phone.length() == 11) {
			hasHistory = true;
			System.out.println("exist history_data");
		} else {
			hasHistory = false;
		}
		if (!hasHistory) {
			Message m = new Message();
			Bundle b = new Bundle();
			b.putString("SHWO", "初次登陆,请输入电话号码和密码!");
			// what codes in this method: 1 for first login and for wrong credentials, 0 for login
			// failure and success, 2 when an update is needed. MessageHandler decides what each
			// code does.
			m.what = 1;
			m.setData(b);
			handler.sendMessage(m);
			loginState = 1; // 认为进行到此代表已经完成
		} else {

			/**
			 * loginService.login函数 -2表示用户名或密码错误 -1表示登录失败 1表示登录成功
			 * 0 表示未注册用户(跳转到注册页面)
			 */
			int serverRet = loginService.login(phone, password);
			// Set before the result is examined. A serverRet outside -2..1 matches no branch and
			// sends no message.
			loginState = 1;
			if (serverRet == -1) {
				Message m = new Message();
				Bundle b = new Bundle();
				b.putString("SHWO", "登录失败，您的部分功能不能正常使用");
				m.what = 0;
				m.setData(b);
				handler.sendMessage(m);
				System.out.println("login error!");
			} else if (serverRet == 1) {
				// 表示 就服务单号进行赋值
				serviceNumber = loginService.userInfo;
				// The phone is written to external storage only when the flag is 1 and the phone
				// has exactly 11 characters.
				if (saveMobileFlag == 1) {
					if (phone != null) {
						if (phone.length() == 11) {
							// 存储号码 创建目录 写文件
							createDirectory(Environment.getExternalStorageDirectory() + "/cst");
							if (createDirectory(Environment.getExternalStorageDirectory() + "/cst/common")) {
								writeTextFile(Environment.getExternalStorageDirectory() + "/cst/common/mobile.txt",
										phone);
							}
						}
					}
				}

				// 其余信息
				System.out.println("version=" + versionCode);
				// 判断更新与否
				if (versionCode >= loginService.version) {
					preferences.edit().putString("OLDPWD", password).commit();
					preferences.edit().putString("OLDPHONE", phone).commit();
					Message m = new Message();
					Bundle b = new Bundle();
					b.putString("SHWO", "登陆服务器成功!");
					m.what = 0;
					m.setData(b);
					handler.sendMessage(m);
				} else {
					preferences.edit().putString("OLDPWD", password).commit();
					preferences.edit().putString("OLDPHONE", phone).commit();
					Message m = new Message();
					Bundle b = new Bundle();
					b.putString("SHWO", "程序需要跟新!");
					m.what = 2;
					m.setData(b);
					handler.sendMessage(m);
				}
			} else if (serverRet == -2) {
				Message m = new Message();
				Bundle b = new Bundle();
				b.putString("SHWO", "用户名和密码错误!");
				m.what = 1;
				m.setData(b);
				handler.sendMessage(m);
			} else if (serverRet == 0) {
				// 退出登陆 跳转到注册页面
				MainActivity.loginService.logout(phone);
				Bundle bundle = new Bundle();
				Intent intent = new Intent();
				String registerDirect = "http://" + serverHost
						+ ":8088/mobile/info_persion.jsp?phone_num=" + phone
						+ "&password=" + password;
				bundle.putString("url", registerDirect);
				intent.putExtras(bundle);
				intent.setClass(this, RegisterActivity.class);
				this.startActivity(intent);
				this.finish();
			}
		}

	}

	// 进度条与下载函数

	public final void downloadFinished() {
		System.out.println("in down");
		// Does not touch the progress dialog directly but posts the work to handler, so the
		// download thread can call this method.
		handler.post(new CancelProgressRunnable(this));

	}

	// 显示登录窗口
	public final void showLoginDialog(String title) {
		// 登录
		View loginView = getLayoutInflater().inflate(R.layout.app_login, null);
		loginDialog = new AlertDialog.Builder(this).setMessage(title)
				.setView(loginView).create();
		loginDialog.show();
		// Not cancelable, so the dialog closes only through its own buttons. The edit fields are
		// kept in fields so they outlive this method.
		loginDialog.setCancelable(false);

		passwordEdit = (EditText) loginView.findViewById(R.id.EditText_pwd);
		phoneEdit = (EditText) loginView.findViewById(R.id.EditText_phone);
		Button button_login = (Button) loginView.findViewById(R.id.relogin);

		// 取消按钮
		Button Button_cancel_login = (Button) loginView
				.findViewById(R.id.login_exit);
		Button_cancel_login
				.setOnClickListener(new CancelAndFinishListener(this));

		button_login.setOnClickListener(new LoginClickListener(this));

	}

	public final boolean installApk(String apkName, String activityName) {
		/***
		 * 安装指定路径的功能包
		 * 
		 * @param apkName
		 *            安装包路径
		 * @param activityName
		 *            提示中使用的功能名称
		 */
		Intent intent = new Intent(Intent.ACTION_VIEW);
		System.out.println("in stall " + activityName);
		if (new File(apkName).exists()) {
			intent.setDataAndType(Uri.parse("file://" + apkName),
					"application/vnd.android.package-archive");
			this.startActivity(intent);
			return true;
		} else {
			showToast(activityName + "功能包未安装");
			return false;
		}
	}

	public final void installDownloadedApk() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// updateApkPath starts with "/" but is resolved as a child of the external storage
		// directory through File(parent, child).
		intent.setDataAndType(Uri.fromFile(new File(Environment
				.getExternalStorageDirectory(), updateApkPath)),
				"application/vnd.android.package-archive");
		startActivity(intent);

		// Calls Activity's back handling directly, closing this screen without the exit
		// confirmation.
		super.onBackPressed();

	}

	// 自定义吐丝
	public final void showToast(String text) {
		Toast toast = Toast.makeText(this, text, 2000);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	// 安装程序并修改进度条内容
	public final void startDownload(String url) {
		System.out.println(url);
		Thread downloadThread = new DownloadThread(this, url);
		downloadThread.start();
	}

	// Back never exits directly here; the activity closes only if the dialog's positive listener
	// does so.
	@Override
	public void onBackPressed() {
		// 退出监听
		DialogInterface.OnClickListener positiveListener = new ExitConfirmListener(
				this);
		DialogInterface.OnClickListener negativeListener = new EmptyDialogClickListener(
				this);
		new AlertDialog.Builder(this).setMessage("是否退出出行宝")
				.setTitle("退出确认").setPositiveButton("确定", positiveListener)
				.setNegativeButton("取消", negativeListener).show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_main);

		// Reset before LoginThread starts so the screen begins in the not-finished state.
		loginState = 0;// 尚未完成对服务器的操作
		versionCode = getAppVersionCode(this);
		System.out.println("version=" + versionCode);

		// 首先初始化GPS
		LocationManager locationManager = (LocationManager) this
				.getSystemService(Context.LOCATION_SERVICE);
		boolean gpsProviderOn = false;
		if (locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			Toast.makeText(this, "GPS模块正常", Toast.LENGTH_SHORT).show();
			gpsProviderOn = true;
		} else {
			Toast.makeText(this, "请开启GPS！", Toast.LENGTH_SHORT).show();
		}
		// On failure the user sees two toasts: the one just above and gpsInitError.
		if (gpsProviderOn == false) {
			showToast(gpsInitError);
			gpsEnabled = false;// GPS可能出现问题了
		} else {
			// 注册GPS位置监听
			locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
			// Asks for a GPS fix every 1000 ms with no minimum distance.
			locationManager.requestLocationUpdates(
					LocationManager.GPS_PROVIDER, 1000, 0,
					new MainLocationListener(this));
			gpsEnabled = true;
		}
		// 加载Handle
		handler = new MessageHandler(this);

		// 登录服务器
		new LoginThread(this).start();

		// 下面对gridview进行设置
		Bitmap mBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.background);
		// 动态生成drawable
		BitmapDrawable tempDrawable = new BitmapDrawable(mBitmap);
		// The background bitmap is tiled on both axes to fill the layout.
		tempDrawable.setTileModeXY(Shader.TileMode.REPEAT,
				Shader.TileMode.REPEAT);
		tempDrawable.setDither(true);
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.RelativeLayout01);
		layout.setBackgroundDrawable(tempDrawable);

		GridView schemeGridview = (GridView) findViewById(R.id.GridView);
		// 创建自定义的list item 适配器
		ArrayList<HashMap<String, Object>> imageItem = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < itemIcons.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			// The keys "ItemImage" and "ItemText" must match the from-array given to SimpleAdapter
			// below.
			map.put("ItemImage", this.itemIcons[i]);// 添加图像资源的ID
			map.put("ItemText", this.getResources().getString(this.itemTitles[i]));// 按序号做ItemText
			imageItem.add(map);
		}
		SimpleAdapter m_SimpleAdapter = new SimpleAdapter(this, imageItem,
				R.layout.app_item,// 这里要用到自定义item
				new String[] { "ItemImage", "ItemText" }, new int[] {
						R.id.ItemImage, R.id.ItemText });

		// 添加并且显示
		schemeGridview.setAdapter(m_SimpleAdapter);

		// 别忘了提示当前用户登录服务器
		showToast("正在登陆服务器...");

		// 添加信息监听
		schemeGridview.setOnItemClickListener(new MenuItemClickListener(this));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// 添加菜单项
		menu.add(0, 0, 0, "关于").setIcon(R.drawable.menu4_condition);
		menu.add(0, 1, 1, "注销").setIcon(R.drawable.menu_picture);
		menu.add(0, 2, 2, "退出").setIcon(R.drawable.menu_lock);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {

		// Logs out only if a socket exists.
		if (loginService.socket != null)
			loginService.logout(phone);
		super.onDestroy();
	}

	private static String aboutText = "使用业务过程中会产生上网流量费，资费按照当地电信规定资费收取，客服电话：10000\n\n"
			+ "感谢您使用天翼出行宝，您可以登陆www.site.example 以获得关本软件的更多信息与服务\n\n"
			+ "应用名称：天翼出行宝\n"
			+ "用户版本号：v2.0\n"
			+ "服务热线：10000\n"
			+ "客服邮箱：service@mail.example\n\n"
			+ "示例运营商\n合作服务商\n\n示例软件工作室\n版权所有\n\n"
			+ "免责声明\n天翼出行宝所提供之数据，只可作为参考，并不提供任何建议及推荐，请用户自行作出决定，如因相关建议招致损失，软件所有方、数据提供方、合作服务商概不负责。 如有内容、版权和其它问题需要同本公司联系，请于问题出现7日内取得联系。\n";

	@Override
	public boolean onMenuItemSelected(int id, MenuItem item) {
		// The ids 0, 1 and 2 match the items added in onCreateOptionsMenu.
		switch (item.getItemId()) {
		case 0:
			new AlertDialog.Builder(this).setTitle("关于出行宝").setMessage(aboutText)
					.setPositiveButton("确定", null).show();
			break;
		case 1:
			preferences = getSharedPreferences("PWD", MODE_PRIVATE);
			// The value "zhuxiao" is 7 characters long, so the length checks in login() reject it
			// on the next start.
			preferences.edit().putString("OLDPWD", "zhuxiao").commit();
			preferences.edit().putString("OLDPHONE", "zhuxiao").commit();
			// The file is deleted because writeTextFile never overwrites an existing file; this
			// lets the next login with the flag set write it again.
			File mobile = new File(Environment.getExternalStorageDirectory(), "cst/common/mobile.txt");
			if (mobile.exists()) {
				mobile.delete();
			}
			if (loginService.socket != null) {
				loginService.logout(phone);
			}

			showLoginDialog("重新登录服务器");
			break;
		case 2:
			onBackPressed();// 退出对话框 跳出选择界面
			break;
		}
		return super.onMenuItemSelected(id, item);
	}

	// Private wrapper so that static exitApp can reach Activity.onBackPressed while the override
	// shows its dialog.
	private void superOnBackPressed() {
		super.onBackPressed();
	}

}
