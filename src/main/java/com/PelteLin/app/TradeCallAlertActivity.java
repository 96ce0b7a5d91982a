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
				
		CallDialogListener listener1 =new CallDialogListener(this);
		CloseAlertDialogListener listener2 =new CloseAlertDialogListener(this);
		
		new AlertDialog.Builder(this).setMessage("将会拨打商家电话")
		.setTitle("拨号确认")
		.setPositiveButton("确定", listener1)
		.setNegativeButton("取消", listener2)
		.show();
		
	}

}
