/*
 * Routes taps on the main menu list to features and drives them through the shared state of the
 * owning MainActivity. Taps are ignored while owner.loginState is 0. Otherwise the zero-based
 * position picks a feature: the plain map, the map or quick search at the GPS position or a fixed
 * default, an accessory notice, a rescue phone call, a life-information web page, two external
 * packages started by package name, and travel info. The rescue case reads owner.assistPhone, and
 * CallRescueListener later dials it.
 */
package com.PelteLin.app;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.PelteLin.vmap.activities.MapActivity;

final class MenuItemClickListener implements AdapterView.OnItemClickListener {
	final MainActivity owner;

	MenuItemClickListener(MainActivity owner) {
		this.owner = owner;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View item, int pos,
			long id) {
		Intent intent = new Intent(); // 定义Intent对象
		Bundle bundle = new Bundle();
		System.out.println("click index:" + pos);

		// A loginState of 0 leaves this branch empty, so every tap is dropped until the owner sets
		// loginState to something else.
		if (this.owner.loginState == 0) {

		} else {
			// The list position is zero-based, so adding 1 makes the cases read 1 to 9. For
			// example, the first item, pos 0, reaches case 1 and opens the plain map.
			switch (pos + 1) { // 是那一个button
			case 2:
				double x, y; // 创建临时变量

				// A latitude of exactly 0 is treated as no fix yet, even when GPS is on.
				// geoCoords[0] is sent as latitude and geoCoords[1] as longitude.
				if (MainActivity.gpsEnabled && owner.geoCoords[0] != 0) { // 如果gps开启，并且经纬度可用
					x = owner.geoCoords[1]; // resolve the Lng,Lat from array
					y = owner.geoCoords[0];
				} else {
					owner
							.showToast("GPS未定位成功，将显示默认位置···");
					x = 120.164742;
					y = 30.270956; // default place
				}
				intent.putExtra("GEOLAT", y);

				intent.putExtra("GEOLNG", x);

				intent.putExtra("TYPE", 2);

				intent.setClass(this.owner, MapActivity.class); // 设置跳转页面
				this.owner.startActivity(intent); // 启动浏览
				break; // 地图服务结束
			case 3:
				double geoX, geoY;

				// Same fix test as case 2, but the fallback coordinates are slightly different,
				// and the longitude goes under the key "GEOLNT".
				if (MainActivity.gpsEnabled && owner.geoCoords[0] != 0) {
					geoX = owner.geoCoords[0];
					geoY = owner.geoCoords[1];
				} else // 如果GPS不可用
				{
					this.owner.showToast("GPS未定位，将采用默认位置搜索！");
					geoX = 30.270881;
					geoY = 120.164615;

				}

				Intent i = new Intent();

				i.putExtra("GEOLAT", geoX); // 纬度

				i.putExtra("GEOLNT", geoY); // 经度

				i.setClass(this.owner, QuickSearchActivity.class);

				this.owner.startActivity(i);
				break; // 快速搜索服务结束

			case 4:

				new AlertDialog.Builder(this.owner).setTitle("提示").setMessage(
						"此功能需另行购买配件，请与服务商联系···").setPositiveButton("确定",
						new ConfirmDialogListener(this)).create().show();

				break;

			case 5:
				// Without a server login the tap shows a toast and the break leaves the switch
				// before any lookup.
				if (!SocketClient.loggedIn) {
					this.owner.showToast("服务器未能连接,紧急救援不能使用");
					break;
				}

				// loginState stays 0 for as long as the assist-number lookup runs and is set back
				// to 1 once the lookup returns.
				this.owner.loginState = 0;

				this.owner.assistPhone = MainActivity.loginService
						.getAssistPhone(MainActivity.phone);

				this.owner.loginState = 1;

				// A null number, whether from a failed network call or an unset number, shows a
				// toast instead of the call dialog.
				if (this.owner.assistPhone != null) {
					CallRescueListener callrescueListener = new CallRescueListener(
							this);

					NoOpClickListener cancelListener = new NoOpClickListener(
							this);
					new AlertDialog.Builder(this.owner).setMessage(
							"将拨打救援电话").setTitle("紧急救援").setPositiveButton("确定",
							callrescueListener).setNegativeButton("取消",
							cancelListener).show();
				} else {
					this.owner.showToast("网络不通或者救援号码未填写");
				}
				break;

			case 6:
				// This is only a warning: without a login the code still goes on to open the page,
				// and only the features inside it are said to be affected.
				if (!SocketClient.loggedIn) {
					this.owner
							.showToast("服务器未能连接,生活资讯里面的一键拨号和导航将不能使用");
				}

				this.owner.showToast("连接中，请稍后...");

				// The page address is built from the server host, port 8088, and the user's phone
				// number as a query parameter.
				bundle.putString(
						"url",
						"http://"
								+ MainActivity.serverHost
								+ ":8088/socket/canguan.jsp?phone_num="
								+ MainActivity.phone);
				intent.putExtras(bundle);
				intent.setClass(this.owner, LifeWebViewActivity.class);
				this.owner.startActivity(intent);
				System.out.println("in thread");

				break;

			case 7:

				// 第一步：获取packageManager类
				PackageManager packageManager = owner.getPackageManager();

				// The package's first declared activity is taken as the one to launch. If the
				// package is not installed, NameNotFoundException leads to a dialog offering to
				// install it.
				try {
					// 第二步：获取packageInfo对象
					PackageInfo info = packageManager.getPackageInfo(
							"com.Linest.Traffic", PackageManager.GET_ACTIVITIES);

					// 第三步：有了packageInfo，我们很容易知道它的全路径类名
					String className = info.activities[0].name;
					// 第四步：封装Intent
					Intent wyIntent = new Intent();

					// 第四步：找到组件名称
					ComponentName compn = new ComponentName(
							"com.Linest.Traffic", className);

					// 第五步：将组件名称赋值给intent
					wyIntent.setComponent(compn);

					// 第六步：使用startActivity启动
					owner.startActivity(wyIntent);

					// 启动成功处理

				} catch (PackageManager.NameNotFoundException e) {
					AlertDialog dialog = new AlertDialog.Builder(this.owner)
							.setTitle("提示").setMessage(
									"智能扬招功能包未安装，是否现在安装？").setPositiveButton("确定",
									new InstallYanzhaoListener(this)).setNegativeButton(
									"取消", new DismissDialogListener(this))
							.create();

					dialog.show();
					// 启动失败处理
					e.printStackTrace();
				}

				break;

			case 8:

				// 第一步：获取packageManager类
				PackageManager pManager = owner.getPackageManager();

				// This repeats case 7 for a second external package, with its own install listener
				// and CancelDialogListener for the negative button.
				try {
					// 第二步：获取packageInfo对象
					PackageInfo info = pManager.getPackageInfo(
							"com.ytxt.cst.activity", PackageManager.GET_ACTIVITIES);

					// 第三步：有了packageInfo，我们很容易知道它的全路径类名
					String className = info.activities[0].name;
					// 第四步：封装Intent
					Intent wyIntent = new Intent();

					// 第四步：找到组件名称
					ComponentName compn = new ComponentName(
							"com.ytxt.cst.activity", className);

					// 第五步：将组件名称赋值给intent
					wyIntent.setComponent(compn);

					// 第六步：使用startActivity启动
					owner.startActivity(wyIntent);

					// 启动成功处理

				} catch (PackageManager.NameNotFoundException e) {
					AlertDialog dialog = new AlertDialog.Builder(this.owner)
							.setTitle("提示").setMessage("城市通功能包未安装，是否现在安装？")
							.setPositiveButton("确定",
									new InstallCstListener(this))
							.setNegativeButton("取消", new CancelDialogListener(this))
							.create();

					dialog.show();
					// 启动失败处理
					e.printStackTrace();

				}

				break;

			// No extras are attached here, unlike case 2, so MapActivity is opened without a
			// position or type.
			case 1:
				intent.setClass(this.owner, MapActivity.class); // 设置跳转页面
				this.owner.startActivity(intent); // 启动浏览

				break;

			case 9:
				intent.setClass(this.owner, TravelInfoActivity.class);
				this.owner.startActivity(intent);
				break;
			}

		}

	}
}
