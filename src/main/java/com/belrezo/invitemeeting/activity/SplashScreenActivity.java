/*
 * Splash screen that first makes sure an InviteMeeting folder exists on external storage and shows
 * the splash layout. After Delay milliseconds it opens the bundled invite_meeting.db through
 * AssetsDBManager and moves on to the login/signup page.
 */
package com.belrezo.invitemeeting.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.Window;

import com.belrezo.invitemeeting.R;
import com.belrezo.util.AssetsDBManager;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 闪屏界面
 */
public class SplashScreenActivity extends Activity {
	
	//闪屏时间1.5秒，之后还要加载数据库
	long Delay = 1500;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//创建InviteMeeting文件夹
		File file = new File(Environment.getExternalStorageDirectory().getPath() + "/InviteMeeting");
		if (!file.exists() || !file.isDirectory()) {
			file.mkdir();
		}
		
		// 移除标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 显示此内容View
		setContentView(R.layout.splash_screen);

		Timer RunSplash = new Timer();

		// Task要做的事：初始化数据库并跳转到登录页面
		TimerTask ShowSplash = new TimerTask() {
			@Override
			public void run() {
				// Close the activity
				SplashScreenActivity.this.finish();
				
				// 打开assets数据库，并可以使用查询啦
				AssetsDBManager.initManager(getApplicationContext());
				AssetsDBManager.getManager().getDatabase("invite_meeting.db");
				
				// 启动
				Intent myIntent = new Intent(SplashScreenActivity.this, LoginSignupActivity.class);
				SplashScreenActivity.this.startActivity(myIntent);
			}
		};
		
		// Start the timer
		RunSplash.schedule(ShowSplash, Delay);// 执行task，经过delay毫秒
	}
}
