/*
 * Shows a WebView that loads the URL passed in the intent extra "url", which MainActivity.login
 * sets when the server reports an unregistered user.
 */
package com.PelteLin.app;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.PelteLin.R;

public class RegisterActivity extends Activity {
	private WebView webView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_register);
		webView = (WebView) findViewById(R.id.registerWebView);
		Bundle bundle = this.getIntent().getExtras();
		String url = bundle.getString("url");
		webView.loadUrl(url);
	}
}
