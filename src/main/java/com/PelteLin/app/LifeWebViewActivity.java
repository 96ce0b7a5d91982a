/*
 * 生活资讯：浏览商户页面，已登录时向服务器登记商户推送，并定时查询推送(拨打商户电话或在地图上显示商户)。
 */
package com.PelteLin.app;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.PelteLin.R;

import java.util.Timer;

public class LifeWebViewActivity extends Activity {

	Timer timer; // 查询商户推送的定时器

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_lifewebview);
		WebView webView = (WebView) findViewById(R.id.lifeWebView);
		webView.loadUrl(getIntent().getExtras().getString("url"));
		if (SocketClient.loggedIn)
			MainActivity.loginService.sendMerchant(MainActivity.phone);
		timer = new Timer();
		timer.schedule(new StatusPollTask(this), 1000, 1000);
	}

	@Override
	protected void onDestroy() {
		timer.cancel();
		super.onDestroy();
	}
}
