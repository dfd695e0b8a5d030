/*
 * Shows the trade show detail layout and, on creation, deletes three cached image files under
 * InviteMeeting/userimgs on external storage. backDrawerActivity opens the drawer activity and
 * closes this one.
 */
package com.belrezo.invitemeeting.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import com.belrezo.invitemeeting.DrawerLayoutActivity;
import com.belrezo.invitemeeting.R;

import java.io.File;

/**
 * 进入该页面时，清空 预览缓存图片 文件（SD）卡上 
 * 
 */
public class TradeshowDetailActivity extends Activity {

	String file_str = Environment.getExternalStorageDirectory().getPath()+ "/InviteMeeting/userimgs/";
	final String icon_path = file_str + "myimg.jpg";
	final String card1_path = file_str + "checkin_card1.jpg";
	final String card2_path = file_str + "checkin_card2.jpg";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tradeshow_detail);
		
		// 清除 名片照片 缓存
		File f = null;
		f = new File(card1_path);
		// File.delete returns false when the file is absent, so missing files raise no error.
		f.delete();
		f = new File(card2_path);
		f.delete();
		f = new File(icon_path);
		f.delete();
	}
	
	public void backDrawerActivity(View view){
		Intent intent = new Intent(this,DrawerLayoutActivity.class);
		startActivity(intent);
		finish();
	}
}
