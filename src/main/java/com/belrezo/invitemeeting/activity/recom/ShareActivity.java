/*
 * Shows the sharelayout screen and closes it on any touch that reaches the activity, meaning one
 * that no child view has consumed.
 */
package com.belrezo.invitemeeting.activity.recom;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;

import com.belrezo.invitemeeting.R;

public class ShareActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sharelayout);
		findView();

	}

	private void findView() {

	}

	/**
	 * 点任意位置关闭分享界面
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		finish();
		return super.onTouchEvent(event);
	}

}
