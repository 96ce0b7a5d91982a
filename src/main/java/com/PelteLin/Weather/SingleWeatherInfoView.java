/*
 * A LinearLayout that shows a weather icon followed by a line of text. The constructor adds both
 * child views and sizes the icon's vertical padding from the screen height. showText fills in the
 * text, and loadImage downloads a bitmap from a URL and puts it in the icon. loadImage does its
 * network read on whichever thread calls it.
 */
package com.PelteLin.Weather;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.PelteLin.R;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class SingleWeatherInfoView extends LinearLayout {

	/**
	 * 图片视图
	 */
	private ImageView iconView = null;

	/**
	 * 文字视图，显示天气信息
	 */
	private TextView textView = null;

	/**
	 * 按屏幕高度设置图片边距，并添加图片视图和文字视图
	 */
	public SingleWeatherInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// The Activity cast means this view must be inflated with an Activity context; any other
		// Context throws ClassCastException.
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		System.out.println(dm.widthPixels + "*" + dm.heightPixels);
		
		iconView = new ImageView(context);
		// Integer division sets the top padding to height/96 and the bottom to five times that. On
		// a 1920-pixel-high screen, 1920/96 = 20, so the top is 20 and the bottom is 100.
		iconView.setPadding(10, dm.heightPixels / 96, 10, dm.heightPixels / 96 * 5);
		
		textView = new TextView(context);
		textView.setTextColor(context.getResources().getColor(R.color.white));
		textView.setTextSize(20);
		
		this.addView(iconView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		this.addView(textView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * 设置文字
	 * 
	 * @param text 要显示的文字
	 */
	public final void showText(String text) {
		textView.setText(text);
	}

	/**
	 * 从一个URL中获取图片
	 * 
	 * @param url 图片地址
	 */
	public final void loadImage(URL url) {
		// Any exception while connecting, reading or decoding is caught and ignored, so a failed
		// load leaves the icon as it was.
		try {
			// 远程联网获取图片
			URLConnection con = url.openConnection();
			con.connect();
			InputStream is = con.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(is);
			Bitmap bitmap = BitmapFactory.decodeStream(bis);
			bis.close();
			is.close();

			// 将图片填入ImageView中
			iconView.setImageBitmap(bitmap);
		} catch (Exception ex) {
		}
	}
}
