/*
 * Shows one contact's profile and picks its layout and buttons from the contact's invite status,
 * read from the Contact passed in the "contact" intent extra. initWidget inflates the layout,
 * binds the buttons and views, and then calls initData to fill in the picture, the name, the job
 * fields and the industry names looked up in the local industry table. The add button sends an
 * add-contact request. When addContactCallBack is given the reply JSON with status 0, it refreshes
 * the contact data and reruns initWidget, so the page is rebuilt for the new status.
 */
package com.belrezo.invitemeeting.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.belrezo.invitemeeting.InviteMeetingAPP;
import com.belrezo.invitemeeting.R;
import com.belrezo.invitemeeting.activity.chat.ChatActivity;
import com.belrezo.invitemeeting.database.manager.IndustryDBManager;
import com.belrezo.invitemeeting.http.ImageLoader;
import com.belrezo.invitemeeting.http.datamanager.ContactDataManager;
import com.belrezo.invitemeeting.http.httphandler.AddContactJsonHandler;
import com.belrezo.invitemeeting.http.httphelper.HttpContactHelper;
import com.belrezo.invitemeeting.model.Contact;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通讯录-详细资料页面
 */
public class ContactDetailActivity extends Activity {

	RelativeLayout rl_back,rl_call,rl_chat,rl_add;
	ImageView iv_icon;
	TextView tv_name,tv_company,tv_position,tv_profession,tv_department,tv_chengwei,tv_add_contact;
	Contact contact;
	/**
	 * Copy of the contact's invite status taken in initWidget; the add button's click handler
	 * tests this copy, not the contact itself.
	 */
	int inviteStatus;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initWidget();
	}
	
	private void initWidget() {
		// Must run first, since every branch below and initData read this contact.
		contact = (Contact) getIntent().getSerializableExtra("contact");
		// 邀请状态
		inviteStatus = contact.getInviteStatus();
		// Status 3 shows call and chat buttons, and status 0 or 2 shows an add button on a
		// different layout. Any other status keeps the detail layout but hides its call/chat
		// button box.
		if(inviteStatus == 3){
			setContentView(R.layout.contact_detail);
			rl_call = (RelativeLayout) findViewById(R.id.contact_detail_call);
			rl_chat = (RelativeLayout) findViewById(R.id.contact_detail_sms);
			rl_call.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					if(contact!=null){
						//直接调用拨打功能
						Intent intent_call = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+ contact.getMobile_num()));
						startActivity(intent_call);
					}
				}
			});
			rl_chat.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					// 进入对话页面
					Intent intent = new Intent(ContactDetailActivity.this,ChatActivity.class);
					// The chat screen receives only the contact id.
					intent.putExtra("contactId", contact.getId());
					startActivity(intent);
				}
			});
		}else if((inviteStatus == 0)||(inviteStatus==2)){
			setContentView(R.layout.newcontact_detail);
			rl_add = (RelativeLayout)findViewById(R.id.contact_detail_add);
			rl_add.setVisibility(RelativeLayout.VISIBLE);
			rl_add.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					/* 添加好友
					 * (token,contact_id,action)
					 */
					if(inviteStatus == 0){
						// The contact's status is changed locally before the request goes out: 0
						// becomes 1 and 2 becomes 3.
						contact.setInviteStatus(1);
					}
					if(inviteStatus == 2){
						contact.setInviteStatus(3);
					}
					HttpContactHelper contactHelper = new HttpContactHelper(ContactDetailActivity.this);
					RequestParams params = new RequestParams();
					params.put("token", InviteMeetingAPP.loginer.getToken());
					params.put("contact_id", contact.getId());
					// The request carries the login token, the contact id and action 1.
					params.put("action", 1);
					try {
						contactHelper.addContact(params,new AddContactJsonHandler(ContactDetailActivity.this));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}else{
			setContentView(R.layout.contact_detail);
			LinearLayout layout_call_chat = (LinearLayout)findViewById(R.id.contact_detail_buttonbox1);
			layout_call_chat.setVisibility(LinearLayout.GONE);
		}
		
		// 返回
		rl_back = (RelativeLayout)findViewById(R.id.contact_detail_back);
		rl_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				ContactDetailActivity.this.finish();
			}
		});
		iv_icon = (ImageView)findViewById(R.id.contact_detail_icon);
		tv_name = (TextView)findViewById(R.id.contact_detail_name);
		tv_chengwei = (TextView)findViewById(R.id.contact_detail_chengwei);
		tv_company = (TextView)findViewById(R.id.contact_detail_company);
		tv_profession = (TextView)findViewById(R.id.contact_detail_profession);
		tv_department = (TextView)findViewById(R.id.contact_detail_department);
		tv_position = (TextView)findViewById(R.id.contact_detail_position);
		
		//显示数据
		initData();
	}

	private void initData() {
		ImageLoader imageLoader = new ImageLoader(ContactDetailActivity.this,100,100,R.drawable.default_icon_b);
		imageLoader.DisplayImage(contact.getImg(), iv_icon);
		
		//姓名
		String name = (contact.getLastname()==null?"":contact.getLastname())+(contact.getFirstname()==null?"":contact.getFirstname());
		if(name!=null&&name.length()>0){
			tv_name.setText(name);
		}else{
			tv_name.setText("[未编辑]");
		}
		
		//Position 职位
		tv_position.setText((contact.getPosition()!=null&&contact.getPosition().length()>0)?contact.getPosition():"");
		//公司
		tv_company.setText((contact.getCompanyname()!=null&&contact.getCompanyname().length()>0)?contact.getCompanyname():"");
		//部门
		tv_department.setText((contact.getDepartment()!=null&&contact.getDepartment().length()>0)?contact.getDepartment():"");
		//行业id需要从表里查询行业名称
		String industrys = contact.getIndustry_id();
		StringBuffer sbIndustrys = new StringBuffer();
		try {
			JSONArray jsonIndustrys = new JSONArray(industrys);
			IndustryDBManager industryDBManager = new IndustryDBManager(this);
			for (int i = 0; i < jsonIndustrys.length(); i++) {
				String  industryId = (String) jsonIndustrys.get(i);
				String industryName = industryDBManager.getIndustryNameById(industryId);
				if((industryName !=null)&&(industryName.length()!=0)){
					if(sbIndustrys.length()!=0){//判断是否为开头
						sbIndustrys.append(",");
					}
					sbIndustrys.append(industryName);
				}
			}
		}catch (JSONException e) {
			sbIndustrys.append("");
		}
		tv_profession.setText(sbIndustrys.toString());
	
	}

	/**
	 * 添加好友请求的回调，成功后刷新页面
	 * @param response
	 */
	public void addContactCallBack(JSONObject response) {
		try {
			int status = response.getInt("status");
			switch (status) {
			case 0:	
				// On success the stored contacts are refreshed before the page is rebuilt.
				// initWidget calls setContentView again, so every view and listener is recreated.
				new ContactDataManager(this).checkUpContact();
				initWidget();
				break;
			default:
				// Any non-zero status is only logged, and the page stays as it was.
				Log.e("ContactDetailActivity.addContactCallBack()", "未处理status:"+status);
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
}
