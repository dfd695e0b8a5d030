/*
 * Shows a bottom sheet for inviting a phone contact to an exhibition by email or by SMS, offering
 * only the methods the contact's data allows. Email goes through the server with
 * HttpMyExhibitonHelper, and the reply comes back through onInvteNoRegCallBack, which either
 * closes the sheet or re-enables the email row. SMS passes a prefilled message to the device's
 * messaging app and closes at once.
 */
package com.belrezo.invitemeeting.activity.myexhibition;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.loopj.android.http.RequestParams;
import com.belrezo.invitemeeting.InviteMeetingAPP;
import com.belrezo.invitemeeting.R;
import com.belrezo.invitemeeting.http.httphandler.InviteNoRegJsonHandler;
import com.belrezo.invitemeeting.http.httphelper.HttpMyExhibitonHelper;
import com.belrezo.invitemeeting.model.Contact;
import com.belrezo.invitemeeting.model.MyExhibition;
import com.belrezo.invitemeeting.model.custommodel.LocalContact;
import com.belrezo.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邀请手机通讯录联系人（未注册）：底部弹出框，选择用邮件或短信邀请。
 * 传入"contact"（包着LocalContact的Contact）和"myExhibition"。
 */
public class SelectInvitetionActivity extends Activity {

	View rl_email, rl_sms, bt_cancel, tv_notouch;

	LocalContact localContact;
	MyExhibition myExhibition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_invitation);

		Contact contact = (Contact) getIntent().getSerializableExtra("contact");
		localContact = contact.getLocalContact();
		myExhibition = (MyExhibition) getIntent().getSerializableExtra("myExhibition");

		rl_email = findViewById(R.id.select_invitation_rl_email);
		rl_sms = findViewById(R.id.select_invitation_rl_sms);
		bt_cancel = findViewById(R.id.select_invitation_bt_cancel);
		tv_notouch = findViewById(R.id.select_invitation_tv_notouch);

		boolean hasEmail = localContact.getEmail().length > 0;
		boolean hasPhone = localContact.getPhonenum().length > 0;
		// With neither an email nor a phone number there is nothing to offer, so the screen closes
		// before any listener is set.
		if (!hasEmail && !hasPhone) {
			ToastUtil.show(this, "该联系人没有邮箱和手机号码，无法邀请");
			finish();
			return;
		}
		// 只显示能用的邀请方式
		rl_email.setVisibility(hasEmail ? View.VISIBLE : View.GONE);
		rl_sms.setVisibility(hasPhone ? View.VISIBLE : View.GONE);

		rl_email.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// 防止重复发送邀请
				view.setClickable(false);
				// The row stays disabled until onInvteNoRegCallBack re-enables it after a failed
				// reply; a successful reply finishes the activity instead.
				inviteByEmail();
			}
		});

		rl_sms.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				inviteBySms();
			}
		});

		View.OnClickListener closeListener = new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		};
		bt_cancel.setOnClickListener(closeListener);
		// 点击弹出框以外的区域关闭
		tv_notouch.setOnClickListener(closeListener);
	}

	/**
	 * 通过服务器发送邀请邮件
	 */
	private void inviteByEmail() {
		HttpMyExhibitonHelper httpMyExhibitonHelper = new HttpMyExhibitonHelper(this);
		RequestParams params = new RequestParams();
		params.put("token", InviteMeetingAPP.loginer.getToken());	//登录用户token
		params.put("exhibition_id", myExhibition.getId());		//展览会ID
		params.put("name", localContact.getName());		//被邀请人姓名
		// The email row is visible only when at least one address exists, so index 0 is present
		// here; only the first address and the first number are sent.
		params.put("email", localContact.getEmail()[0]);		//被邀请人邮箱
		params.put("phonenum", localContact.getPhonenum().length > 0 ? localContact.getPhonenum()[0] : "");
		try {
			httpMyExhibitonHelper.inviteNoReg(params, new InviteNoRegJsonHandler(this));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 打开手机的短信界面，短信内容为邀请和展会链接
	 */
	private void inviteBySms() {
		String url = "http://www.invite-meeting.example/InviteMeetingWeb/front/exhibitionDes_mobile.html?exhibitionId=" + myExhibition.getId();
		StringBuffer sb = new StringBuffer();
		sb.append("你好，我参加了“");
		sb.append(myExhibition.getTitle());
		sb.append("”，诚邀你在展览会上见面。期望你点击下面的链接接受我的邀请");
		sb.append(url);

		// The SMS row is shown only when a number exists. The first number is the recipient, and
		// the message text goes in the sms_body extra.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + localContact.getPhonenum()[0]));
		intent.putExtra("sms_body", sb.toString());
		startActivity(intent);
		// Finishes right after handing over, whether or not the message is actually sent.
		finish();
	}

	/**
	 * 邮件邀请的返回：statusCode为HTTP状态码，失败时response为null
	 */
	public void onInvteNoRegCallBack(int statusCode, JSONObject response) {
		// Keeps -1, meaning failure, unless an HTTP 200 reply carries a readable status field; for
		// example, a 500 reply and a reply without status both show the failure toast.
		int status = -1;
		if (statusCode == 200 && response != null) {
			try {
				status = response.getInt("status");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (status == 0) {
			ToastUtil.show(this, "邀请已发出！");
			finish();
		} else {
			ToastUtil.show(this, "邀请发送失败，请稍后再试");
			rl_email.setClickable(true);
		}
	}
}
