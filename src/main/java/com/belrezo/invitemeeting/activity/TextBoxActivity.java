/*
 * Shows a title and a body text passed in the "title" and "introduce" intent extras; back closes
 * the screen.
 */
package com.belrezo.invitemeeting.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrezo.invitemeeting.R;

public class TextBoxActivity extends Activity {
	TextView tv_title,tv_info;
	ImageView iv_back;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.textbox);
		findView();
		Intent intent = getIntent();
		String title = intent.getStringExtra("title");
		String info = intent.getStringExtra("introduce");
		tv_title.setText(title);
		tv_info.setText(info);
	}
	/**
	 * Takes a View so that it can serve as a click handler named in a layout.
	 */
	public void back(View view){
		finish();
	}
	private void findView(){
		tv_title = (TextView)findViewById(R.id.tv_title);
		tv_info = (TextView)  findViewById(R.id.tv_info);
		iv_back = (ImageView)findViewById(R.id.iv_back);
	}
}
