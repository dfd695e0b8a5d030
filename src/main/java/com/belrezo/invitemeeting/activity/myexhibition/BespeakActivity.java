/*
 * Edits one meeting passed in through the launching Intent: onCreate reads the meeting and the
 * time extras, and initView fills the form and wires the pickers, the submit button and the cancel
 * button. Submit runs proving before sending the request through HttpInviteMeetHelper. The chosen
 * times live only as formatted text in the two TextViews, so proving parses them back into epoch
 * seconds in submitBeginTime and submitEndTime. The action extra decides the title and the action
 * code sent, while cancel always sends code 2. editInviteMeetCallBack turns a server status into a
 * finished Activity or a toast.
 */
package com.belrezo.invitemeeting.activity.myexhibition;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.belrezo.invitemeeting.InviteMeetingAPP;
import com.belrezo.invitemeeting.R;
import com.belrezo.invitemeeting.http.httphandler.EditMeetJsonHandler;
import com.belrezo.invitemeeting.http.httphelper.HttpInviteMeetHelper;
import com.belrezo.invitemeeting.model.Invitemeet;
import com.belrezo.util.DateTimePickDialogUtil;
import com.belrezo.util.ToastUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;

/**
 * 修改会面界面（预约，取消，修改都跳到这个界面，根据传入的参数来设置）
 *
 */
public class BespeakActivity extends Activity {
	Invitemeet invitemeet;
	LinearLayout ll_begintime;
	LinearLayout ll_endtime;
	TextView tv_begintime;
	TextView tv_endtime;
	TextView tv_submit;
	TextView tv_cancel;
	TextView tv_title;
	EditText et_address;
	/**
	 * The e* pair comes from the eBeginTime and eEndTime extras and the i* pair from the meeting
	 * itself; all four hold milliseconds, and 0 means no value.
	 */
	long eBeginTime;
	long eEndTime;
	long iBeginTime;
	long iEndTime;
	int action;
	// 预约界面进入ACTION_NEW 其他进入ACTION_UPDATE
	public static final int ACTION_UPDATE = 3;
	public static final int ACTION_NEW = 5;
	/**
	 * Epoch seconds set by proving and read by the submit listener right after proving returns
	 * true.
	 */
	long submitBeginTime;
	long submitEndTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bespeak);
		Intent intent = getIntent();
		// A missing extra falls back to ACTION_NEW, which gives the booking title.
		action = intent.getIntExtra("action", ACTION_NEW);
		invitemeet = (Invitemeet) intent.getSerializableExtra("invitemeet");
		// The meeting stores seconds; multiplying by 1000L keeps the product in long and yields
		// the milliseconds Date expects.
		iBeginTime = invitemeet.getBegintime() * 1000L;
		iEndTime = invitemeet.getEndtime() * 1000L;
		eBeginTime = intent.getLongExtra("eBeginTime", 0);
		// 0 is kept as the unset marker, and any other value goes from seconds to milliseconds, so
		// 1800 becomes 1800000.
		eBeginTime = eBeginTime == 0 ? 0 : eBeginTime * 1000;
		eEndTime = intent.getLongExtra("eEndTime", 0);
		eEndTime = eEndTime == 0 ? 0 : eEndTime * 1000;
		initView();
	}

	private void initView() {
		ll_begintime = (LinearLayout) findViewById(R.id.bespeak_ll_begintime);
		ll_endtime = (LinearLayout) findViewById(R.id.bespeak_ll_endtime);
		// This pattern must match the one in proving, because the chosen time is later parsed back
		// from the displayed text.
		final SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");

		tv_title = (TextView) findViewById(R.id.bespeak_tv_title);
		if (action == ACTION_NEW) {
			tv_title.setText("预约会面");
		} else {
			tv_title.setText("更改会面");
		}
		tv_begintime = (TextView) findViewById(R.id.bespeak_tv_begintime);
		Log.e("iBeginTime", "" + iBeginTime);
		Log.e("iEndTime", "" + iEndTime);
		// With no meeting time the field stays empty, so the end picker will not open and proving
		// rejects the form until a begin time is picked.
		if (iBeginTime == 0) {
			tv_begintime.setText("");
		} else {// 个人有安排 按照个人时间段
			tv_begintime.setText(sdf.format(new Date(iBeginTime)));
		}

		tv_endtime = (TextView) findViewById(R.id.bespeak_tv_endtime);
		if (iEndTime == 0) {
			tv_endtime.setText("");
		} else {// 个人有安排 按照个人时间段
			tv_endtime.setText(sdf.format(new Date(iEndTime)));
		}

		tv_submit = (TextView) findViewById(R.id.bespeak_tv_submit);
		et_address = (EditText) findViewById(R.id.bespeak_et_address);
		et_address.setText(invitemeet.getAddress());
		// 添加开始时间的监听器
		ll_begintime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The begin picker gets null as its last argument, while the end picker below is
				// given the current begin text.
				DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil("开始时间", BespeakActivity.this,
						eBeginTime, eEndTime, null);
				dateTimePicKDialog.dateTimePicKDialog(tv_begintime, true);
			}
		});
		// 添加结束时间的监听器
		ll_endtime.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("SimpleDateFormat")
			@Override
			public void onClick(View v) {
				// The end time may only be picked once a begin time is shown.
				if (tv_begintime.getText().toString().length() == 0) {
					ToastUtil.show(BespeakActivity.this, "请先选择开始时间");
				} else {
					DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil("结束时间",
							BespeakActivity.this, eBeginTime, eEndTime, tv_begintime.getText().toString());
					dateTimePicKDialog.dateTimePicKDialog(tv_endtime, false);
				}
			}
		});
		// 提交修改会面
		tv_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (proving()) {
					Log.e("beginTime", "" + submitBeginTime);
					Log.e("endTime", "" + submitEndTime);
					HttpInviteMeetHelper httpInviteMeetHelper = new HttpInviteMeetHelper(BespeakActivity.this);
					RequestParams params = new RequestParams();
					// Times go as epoch seconds, and action is ACTION_NEW (5) or ACTION_UPDATE (3)
					// as read in onCreate.
					params.put("token", InviteMeetingAPP.loginer.getToken());
					params.put("contact_id", invitemeet.getContact_id());
					params.put("exhibition_id", invitemeet.getExhibition_id());
					params.put("meet_begintime", submitBeginTime);
					params.put("meet_endtime", submitEndTime);
					params.put("meet_address", et_address.getText().toString());
					params.put("action", action);
					try {
						httpInviteMeetHelper.editMeet(params, new EditMeetJsonHandler(BespeakActivity.this));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
		// 取消会面
		tv_cancel = (TextView) findViewById(R.id.bespeak_tv_cancel);
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder dialog = new AlertDialog.Builder(BespeakActivity.this);
				dialog.setTitle("警告");
				dialog.setMessage("确定要取消本次会面吗？");
				dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						HttpInviteMeetHelper httpInviteMeetHelper = new HttpInviteMeetHelper(BespeakActivity.this);
						RequestParams params = new RequestParams();
						params.put("token", InviteMeetingAPP.loginer.getToken());
						params.put("contact_id", invitemeet.getContact_id());
						params.put("exhibition_id", invitemeet.getExhibition_id());
						// Code 2 marks a cancellation, and no times or address are sent with it.
						params.put("action", 2);
						try {
							httpInviteMeetHelper.editMeet(params, new EditMeetJsonHandler(BespeakActivity.this));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Closes the confirmation dialog as soon as the request is issued, without
						// waiting for its reply.
						dialog.cancel();
					}

				});
				dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
				dialog.show();
			}
		});
	}

	// 验证
	private boolean proving() {
		boolean ret = false;
		// Parsing runs before the field checks, so a failed parse sets both values to 0 and the
		// ordering check then fails on 0 >= 0 even when both fields hold text.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
		try {
			// The pattern has minute precision, so the result is whole minutes expressed in
			// seconds; a 30-minute meeting gives an end minus begin of 1800.
			submitBeginTime = sdf.parse(tv_begintime.getText().toString()).getTime() / 1000;
			submitEndTime = sdf.parse(tv_endtime.getText().toString()).getTime() / 1000;
		} catch (ParseException e) {
			submitBeginTime = 0;
			submitEndTime = 0;
			e.printStackTrace();
		}
		// The checks run in order, and only the first one that fails shows a toast.
		if (tv_begintime.getText().length() == 0) {
			ToastUtil.show(this, "请选择开始时间");
		} else if (tv_endtime.getText().length() == 0) {
			ToastUtil.show(this, "请选择结束时间");
		} else if (et_address.getText().length() > 20) {
			ToastUtil.show(this, "输入的会面地点字数不能超过20");
		} else if (submitBeginTime >= submitEndTime) {
			ToastUtil.show(this, "开始时间不能大于等于结束时间");
		} else {
			ret = true;
		}
		return ret;
	}

	public void back(View view) {
		finish();
	}

	/**
	 * Status 0 returns result code 1 with the status in the relustStatus extra and closes the
	 * screen. 34005 and 34006 keep the screen open so a new time can be chosen, and any other code
	 * is shown as it is.
	 */
	public void editInviteMeetCallBack(int relustStatus) {
		switch (relustStatus) {
		case 0:// 成功
			Intent intent = new Intent();
			intent.putExtra("relustStatus", relustStatus);
			this.setResult(1, intent);
			finish();
			break;
		case 34005:
			ToastUtil.show(this, "当前选择的时间段被占用,请重新选择");
			break;
		case 34006:
			ToastUtil.show(this, "当前选择的时间不在同一天");
			break;
		default:
			ToastUtil.show(this, "未知的异常：" + relustStatus);
			break;
		}
	}
}
