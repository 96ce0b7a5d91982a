/*
 * Shows a confirmation dialog before a merchant call: confirm goes to CallDialogListener, cancel
 * to CloseAlertDialogListener, and both are given this activity.
 */
package com.PelteLin.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;

import com.PelteLin.R;

public class TradeCallAlertActivity extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_call);
				
		CallDialogListener callListener =new CallDialogListener(this);
		CloseAlertDialogListener closeListener =new CloseAlertDialogListener(this);
		
		new AlertDialog.Builder(this).setMessage("将会拨打商家电话")
		.setTitle("拨号确认")
		.setPositiveButton("确定", callListener)
		.setNegativeButton("取消", closeListener)
		.show();
		
	}

}
