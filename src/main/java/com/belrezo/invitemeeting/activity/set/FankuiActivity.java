/*
 * Collects a feedback subject and body from two text fields and rejects either one when it is
 * blank, with a toast. Otherwise it posts both, with the logged-in user's token, through
 * HttpPublicHelper.sendSuggest, passing a FanKuiJsonHandler built on this activity.
 * sendSuggestCallBack takes a parsed reply and closes the screen only when its status is 0.
 */
package com.belrezo.invitemeeting.activity.set;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.belrezo.invitemeeting.InviteMeetingAPP;
import com.belrezo.invitemeeting.R;
import com.belrezo.invitemeeting.http.httphandler.FanKuiJsonHandler;
import com.belrezo.invitemeeting.http.httphelper.HttpPublicHelper;
import com.belrezo.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：反馈
 */
public class FankuiActivity extends Activity {
	private EditText et_subject, et_info;
	private TextView tv_submit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.propose_post);
		// findView must run before the listener is attached, because tv_submit stays null until it
		// is looked up.
		findView();
		tv_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doSubmit();
			}
		});
	}

	public void sendSuggestCallBack(JSONObject json){
		try {
			// Only status 0 is acted on, and any other value leaves the screen open with no
			// message. A missing or non-integer "status" throws a JSONException, which is only
			// logged.
			int status = json.getInt("status");
			switch (status) {
			case 0:
				ToastUtil.show(this, "反馈成功！");
				finish();
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void doSubmit() {
		// Trimming makes whitespace-only input count as empty: "   " becomes "" and fails the
		// length check below.
		String submit_subject = et_subject.getText().toString().trim();
		String submit_info = et_info.getText().toString().trim();

		if (submit_subject == null || submit_subject.length() == 0) {
			ToastUtil.show(this, "请输入反馈主题");
			return;
		}

		if (submit_info == null || submit_info.length() == 0) {
			ToastUtil.show(this, "请输入反馈内容");
			return;
		}

		HttpPublicHelper httpPublicHelper = new HttpPublicHelper(this);
		RequestParams params = new RequestParams();
		
		// Reads the token from the static loginer, so a user must already be logged in when submit
		// is tapped.
		params.put("token", InviteMeetingAPP.loginer.getToken());
		params.put("subject", submit_subject);
		params.put("content", submit_info);
		httpPublicHelper.sendSuggest(params, new FanKuiJsonHandler(this));
	}

	/**
	 * 返回
	 * 
	 * @param view
	 */
	public void back(View view) {
		finish();
	}

	private void findView() {
		et_subject = (EditText) findViewById(R.id.et_fankui_subject);
		et_info = (EditText) findViewById(R.id.et_fankui_info);
		tv_submit = (TextView) findViewById(R.id.tv_fankui_submit);
	}

}
