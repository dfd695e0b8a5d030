/*
 * Shows the new_contactlist layout; findView binds no views.
 */
package com.belrezo.invitemeeting.activity;

import android.app.Activity;
import android.os.Bundle;

import com.belrezo.invitemeeting.R;

public class TempActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_contactlist);
		findView();
	}
	private void findView(){
	}
	
}
