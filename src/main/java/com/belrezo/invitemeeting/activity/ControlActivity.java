/*
 * Entry point for a link that carries an exhibition_id query parameter. It forwards that id to the
 * exhibition detail page when a logged-in user with a token exists, and otherwise to the
 * login/signup page. It then finishes itself so it does not stay on the back stack.
 */
package com.belrezo.invitemeeting.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.belrezo.invitemeeting.InviteMeetingAPP;
import com.belrezo.invitemeeting.activity.recom.ExhibitionDetailActivity;

/**
 * 推送到 相应的Activity
 * 1. 如果已经登录，就启动 展会详细 页面
 * 2. 如果没有登录，就启动 登录 页面
 */
public class ControlActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intentData = getIntent();
		String uriString = intentData.getDataString();
		//从URI(Unified Resource Identifier,同一资源标识符)中分析出参数
		//例如，网址 http://app.example/control?param1=value1&param2=value2 
		//用getDataString()会得到 http://app.example/control?param1=value1&param2=value2
		Uri uri = Uri.parse(uriString);
		//用getQueryParameter()会得到 value1
		String exhibition_id = uri.getQueryParameter("exhibition_id");
		
		if((InviteMeetingAPP.loginer!=null)&&(InviteMeetingAPP.loginer.getToken()!=null)){
			Intent intent = new Intent(ControlActivity.this, ExhibitionDetailActivity.class);
			intent.putExtra("exhibition_id",exhibition_id);
			startActivity(intent);
			
		}else{
			Intent intent = new Intent(ControlActivity.this, LoginSignupActivity.class);
			intent.putExtra("exhibition_id",exhibition_id);
			startActivity(intent);
		}
		finish();
	}

}
