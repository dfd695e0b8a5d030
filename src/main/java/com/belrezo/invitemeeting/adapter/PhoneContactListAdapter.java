/*
 * Renders each phone contact as a row and lets the user add it to the meeting service from that
 * row. A row whose LocalContact carries a Contact shows that account's avatar and name, and picks
 * its buttons and status text from inviteStatus. A row without a Contact offers to upload the
 * phone entry instead. Button clicks write the next status into the shared Contact, redraw the
 * list at once, and then send an add request through forButtonOnClick. addContactCallBack reads
 * the reply to such a request and either refreshes contacts through ContactDataManager or shows a
 * failure toast.
 */
package com.belrezo.invitemeeting.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.belrezo.invitemeeting.InviteMeetingAPP;
import com.belrezo.invitemeeting.R;
import com.belrezo.invitemeeting.http.ImageLoader;
import com.belrezo.invitemeeting.http.datamanager.ContactDataManager;
import com.belrezo.invitemeeting.http.httphandler.AddContactJsonHandler;
import com.belrezo.invitemeeting.http.httphandler.UpLoadPhoneContactJsonHandler;
import com.belrezo.invitemeeting.http.httphelper.HttpContactHelper;
import com.belrezo.invitemeeting.model.Contact;
import com.belrezo.invitemeeting.model.custommodel.LocalContact;
import com.belrezo.util.ToastUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhoneContactListAdapter extends BaseAdapter {
	
	Context context;
	LayoutInflater inflater;
	/**
	 * Held by reference, not copied: getCount and getView read it live, and the click handlers
	 * change inviteStatus on its Contact objects in place, so the caller's list sees those
	 * changes.
	 */
	List<LocalContact> localContactList;
	ImageLoader imageLoader;
	
	
	
	public PhoneContactListAdapter(List<LocalContact> localContactList,
			Context context) {
		super();
		this.context = context;
		this.localContactList = localContactList;
		inflater = LayoutInflater.from(context);
		imageLoader = new ImageLoader(context,0,0,R.drawable.default_icon_s);//注意width，height
	}

	@Override
	public int getCount() {
		return localContactList.size();
	}

	@Override
	public Object getItem(int position) {
		return localContactList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int index, View view, ViewGroup arg2) {
		final LocalContact localcontact = localContactList.get(index);
		ViewHolder viewHolder = null;
		// A recycled row keeps its ViewHolder in the tag, so findViewById runs only when a row is
		// first inflated; the code below has to reset every view it relies on because the row may
		// still show a previous contact.
		if(view==null){
			viewHolder = new ViewHolder();
			view = inflater.inflate(R.layout.new_contactlist_item, null);
			viewHolder.rl_item = (RelativeLayout) view.findViewById(R.id.rl_contact_newcontact_item);
			viewHolder.bt_yes = (Button) view.findViewById(R.id.nc_bt_yes);
			viewHolder.bt_no = (Button) view.findViewById(R.id.nc_bt_no);
			viewHolder.iv_icon = (ImageView) view.findViewById(R.id.nc_iv_icon);
			viewHolder.tv_name = (TextView) view.findViewById(R.id.nc_tv_name);
			viewHolder.tv_company = (TextView) view.findViewById(R.id.nc_tv_company);
			viewHolder.tv_info = (TextView) view.findViewById(R.id.nc_tv_info);
			view.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) view.getTag();
		}
		
		
		final Contact invitemeetingContact = localcontact.getInvitemeetingContact();//为空则代表没有注册
		viewHolder.tv_name.setText(localcontact.getName());
		// Hidden up front so that only inviteStatus 2 shows a second button; the unregistered
		// branch relies on this too, since it never touches bt_no.
		viewHolder.bt_no.setVisibility(View.GONE);
		if(invitemeetingContact!=null){
			
			imageLoader.DisplayImage(invitemeetingContact.getImg(), viewHolder.iv_icon);
			
			// Last name comes before first name with no separator and a null part counts as empty;
			// for example lastname null and firstname "Wei" gives "Wei", and both null gives the
			// placeholder below.
			String invitemeetingName = (invitemeetingContact.getLastname()==null?"":invitemeetingContact.getLastname())+
					(invitemeetingContact.getFirstname()==null?"":invitemeetingContact.getFirstname());
			
			if(invitemeetingName.length()==0)
				invitemeetingName = "[未命名]";
			viewHolder.tv_company.setText("商务会："+invitemeetingName);
			
			// Status codes as this switch treats them: 0, 4 and 6 offer a single add button that
			// moves to 1; 1, 3 and 5 show only a text line; 2 offers accept (to 3) and reject (to
			// 4). Every click sends action 1 except reject, which sends 2.
			int inviteStatus = invitemeetingContact.getInviteStatus();
			switch (inviteStatus) {
			case 0:
				viewHolder.bt_yes.setVisibility(View.VISIBLE);
				viewHolder.bt_no.setVisibility(View.GONE);
				viewHolder.tv_info.setVisibility(View.GONE);
				viewHolder.bt_yes.setText("添加");
				viewHolder.bt_yes.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						// The status is changed and the list redrawn before the request is sent,
						// so the row switches to its waiting text at once rather than after the
						// server answers.
						invitemeetingContact.setInviteStatus(1);
						notifyDataSetChanged();
						forButtonOnClick(invitemeetingContact.getId(),1);
					}
				});
				break;
			case 1:
				viewHolder.bt_yes.setVisibility(View.GONE);
				viewHolder.bt_no.setVisibility(View.GONE);
				viewHolder.tv_info.setVisibility(View.VISIBLE);
				viewHolder.tv_info.setText("等待验证");
				break;
			case 2:
				viewHolder.bt_yes.setVisibility(View.VISIBLE);
				viewHolder.bt_no.setVisibility(View.VISIBLE);
				viewHolder.tv_info.setVisibility(View.GONE);
				viewHolder.bt_yes.setText("接受");
				viewHolder.bt_no.setText("拒绝");
				viewHolder.bt_yes.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						invitemeetingContact.setInviteStatus(3);
						notifyDataSetChanged();
						forButtonOnClick(invitemeetingContact.getId(),1);
					}
				});
				viewHolder.bt_no.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						invitemeetingContact.setInviteStatus(4);
						notifyDataSetChanged();
						forButtonOnClick(invitemeetingContact.getId(),2);
					}
				});
				break;
			case 3:
				viewHolder.bt_yes.setVisibility(View.GONE);
				viewHolder.bt_no.setVisibility(View.GONE);
				viewHolder.tv_info.setVisibility(View.VISIBLE);
				viewHolder.tv_info.setText("已添加");
				break;
			case 4:
				viewHolder.bt_yes.setVisibility(View.VISIBLE);
				viewHolder.bt_no.setVisibility(View.GONE);
				viewHolder.tv_info.setVisibility(View.GONE);
				viewHolder.bt_yes.setText("添加");
				viewHolder.bt_yes.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						invitemeetingContact.setInviteStatus(1);
						notifyDataSetChanged();
						forButtonOnClick(invitemeetingContact.getId(),1);
					}
				});
				break;
			case 5:
				viewHolder.bt_yes.setVisibility(View.GONE);
				viewHolder.bt_no.setVisibility(View.GONE);
				viewHolder.tv_info.setVisibility(View.VISIBLE);
				viewHolder.tv_info.setText("被拒绝");
				break;
			case 6:
				viewHolder.bt_yes.setVisibility(View.VISIBLE);
				viewHolder.bt_no.setVisibility(View.GONE);
				viewHolder.tv_info.setVisibility(View.GONE);
				viewHolder.bt_yes.setText("添加");
				viewHolder.bt_yes.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						invitemeetingContact.setInviteStatus(1);
						notifyDataSetChanged();
						forButtonOnClick(invitemeetingContact.getId(),1);
					}
				});
				break;
			default:
				break;
			}
			
			
			
			
		}else{
			imageLoader.DisplayImage("", viewHolder.iv_icon);
			viewHolder.tv_company.setText("[未注册]");
			viewHolder.bt_yes.setVisibility(View.VISIBLE);
			viewHolder.tv_info.setVisibility(View.GONE);
			viewHolder.bt_yes.setText("添加");
			// The phone entry has no account yet, so instead of an add request its data is
			// uploaded as a one-element JSON array with infoSrc 1.
			viewHolder.bt_yes.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					//调用上传手机联系人的接口
					HttpContactHelper httpContactHelper = new HttpContactHelper(context);
					RequestParams params = new RequestParams();
					params.put("token", InviteMeetingAPP.loginer.getToken());
					params.put("infoSrc", 1);
					JSONArray jsonArray = new JSONArray();
					JSONObject jsonObject = new JSONObject();
					try {
						// The whole phone name goes into firstname with an empty lastname;
						// phonenum is put here and again below, and the later put on the same key
						// replaces this value.
						jsonObject.put("tempuser_id", 0);
						jsonObject.put("firstname", localcontact.getName());
						jsonObject.put("lastname", "");
						jsonObject.put("phonenum", "");
						jsonObject.put("company", "");
						jsonObject.put("department", "");
						jsonObject.put("position", "");
						// Only the first phone number and the first email are sent; an empty array
						// sends an empty string.
						if(localcontact.getPhonenum().length!=0){
							jsonObject.put("phonenum", localcontact.getPhonenum()[0]);
						}else{
							jsonObject.put("phonenum", "");
						}
						if(localcontact.getEmail().length!=0){
							jsonObject.put("email", localcontact.getEmail()[0]);
						}else{
							jsonObject.put("email", "");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					jsonArray.put(jsonObject);
					params.put("data", jsonArray.toString());
					try {
						httpContactHelper.uploadPhoneContact(params,new UpLoadPhoneContactJsonHandler(PhoneContactListAdapter.this, context));
						// This toast depends only on uploadPhoneContact returning without a
						// JSONException, not on the server's reply.
						ToastUtil.show(context, "邀请已发送！");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
			});
		}
		
		
		
		return view;
	}
	
	/**
	 * Caches one inflated row's child views; it lives in the row's tag and is reused whenever that
	 * row view is recycled.
	 */
	public class ViewHolder{
		RelativeLayout rl_item;
		ImageView iv_icon;
		TextView tv_name;
		TextView tv_company;
		Button bt_yes;
		Button bt_no;
		TextView tv_info;
	}
	
	/**
	 * Sends one add-contact request for the given account id with the logged-in user's token;
	 * callers pass action 1 to add or accept and 2 to reject. A JSONException from addContact is
	 * only printed, so the row keeps the status the click already set.
	 */
	private void forButtonOnClick(String contactId,int action){
		HttpContactHelper contactHelper = new HttpContactHelper(context);
		RequestParams params = new RequestParams();
		params.put("token", InviteMeetingAPP.loginer.getToken());
		params.put("contact_id", contactId);
		params.put("action", action);
		try {
			contactHelper.addContact(params, new AddContactJsonHandler(PhoneContactListAdapter.this, context));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * statusCode 200 with status 0 counts as success when data is absent (successNum stays -1) or
	 * successNum is positive; then checkUpContact runs and the method returns. Every other path
	 * reaches the failure toast: for example {"status":0,"data":{"successNum":0}} breaks out of
	 * the inner switch and, with no break after case 200, falls into default.
	 */
	public void addContactCallBack(int statusCode, JSONObject response){
		switch (statusCode) {
		case 200:
			try {
				int status = response.getInt("status");
				int seccessNum = -1;
				if(!response.isNull("data")){
					seccessNum = response.getJSONObject("data").getInt("successNum");
				}
				switch (status) {
				case 0:
					if(seccessNum>0||seccessNum==-1){
						ContactDataManager contactDataManager = new ContactDataManager(context);
						contactDataManager.checkUpContact();
						return;
					}
					break;
				default:
					break;
				}	
			} catch (JSONException e) {
				// A JSON error shows this toast and then, by falling through to default, the
				// second one as well.
				ToastUtil.show(context, "添加失败！");
				e.printStackTrace();
			}
		default:
			ToastUtil.show(context, "添加失败！！");
			break;
		}
	}
	
	@Override  
    public void notifyDataSetChanged() {  
        super.notifyDataSetChanged();  
    }


}
