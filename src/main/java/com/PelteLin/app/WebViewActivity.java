/*
 * Shows a web page passed in the start Intent's "url" extra. A "CALL" extra of 4 picks the layout
 * without a dial button. Any other value picks the layout with a dial button, which gets a
 * CallClickListener.
 */
package com.PelteLin.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Button;

import com.PelteLin.R;

public class WebViewActivity extends Activity {

	private WebView webView; // 浏览器

	private Button dialButton; // 拨号 按钮

	static String hotlineNumberOne = "055500000000001"; // 拨打的电话号

	static String hotlineNumberTwo = "055500000000002"; // 拨打的电话号

	static String hotlineNumberThree = "055500000000003"; // 拨打的电话号

	int call;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// The Intent and its extras bundle are read before super.onCreate. The code assumes the
		// bundle is present, and getExtras returns null when no extras were sent.
		Intent intent = getIntent(); // 获得前一个传进来的 intent 里面的数据

		Bundle bundle = intent.getExtras(); // 获得 网址

		String url = bundle.getString("url");

		super.onCreate(savedInstanceState);

		// If "CALL" is missing, getInt gives 0, which takes the branch with the dial button.
		call = bundle.getInt("CALL"); // 获得 拨打 电话号的类型

		if (call == 4) {
			setContentView(R.layout.app_webview1); // 设置加载浏览器不显示 拨打 按钮布局

			webView = (WebView) findViewById(R.id.myWebView1);

			System.out.println(url);
			System.out.println(call);
			
			webView.loadUrl(url);

		} else {

			setContentView(R.layout.app_webview); // 设置加载浏览器显示 拨打 按钮布局

			webView = (WebView) findViewById(R.id.myWebView);

			System.out.println(url);
			System.out.println(call);
			
			webView.loadUrl(url);

			dialButton = (Button) findViewById(R.id.Button_Dial);

			// The listener gets this activity, so it can read call and the static numbers above.
			dialButton.setOnClickListener(new CallClickListener(this)); // 设置 拨打
																		// 按钮监听事件
		}

	}
}
