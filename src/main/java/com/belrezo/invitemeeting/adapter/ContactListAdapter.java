/*
 * Lists contacts for inviting people to an exhibition, in one of three modes set by contactType.
 * Mode 1 shows app contacts: invite status is read from a local database, and the invite button
 * posts a request to the server. Mode 2 shows phone-book contacts, and its button opens
 * SelectInvitetionActivity. Mode 3 shows LinkedIn connections and sends them a message through
 * client on a background thread. updateListView swaps in a new list and refreshes. Letter group
 * headers come from the first pinyin character through the SectionIndexer methods, and only mode 1
 * leaves them visible.
 */
package com.belrezo.invitemeeting.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.google.code.linkedinapi.client.LinkedInApiClient;
import com.loopj.android.http.RequestParams;
import com.belrezo.invitemeeting.InviteMeetingAPP;
import com.belrezo.invitemeeting.R;
import com.belrezo.invitemeeting.activity.ContactDetailActivity;
import com.belrezo.invitemeeting.activity.myexhibition.SelectInvitetionActivity;
import com.belrezo.invitemeeting.database.manager.InvitemeetDBManager;
import com.belrezo.invitemeeting.http.ImageLoader;
import com.belrezo.invitemeeting.http.httphandler.InviteRegJsonHandler;
import com.belrezo.invitemeeting.http.httphelper.HttpMyExhibitonHelper;
import com.belrezo.invitemeeting.model.Contact;
import com.belrezo.invitemeeting.model.MyExhibition;
import com.belrezo.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 描述：邀约功能联系人列表Adapter
 */
public class ContactListAdapter extends BaseAdapter implements SectionIndexer{
	Activity inviteActivity;
	LayoutInflater inflater;
	ImageLoader imageLoader;
	ImageLoader imageLoader4LinkedIn;
	/**
	 * Starts empty, so the list shows no rows until updateListView supplies contacts.
	 */
	public List<Contact> contactList = new ArrayList<Contact>();
	/**
	 * Assigned from outside and needed only when a mode 3 invite is tapped; if it is still null
	 * then, the background thread throws.
	 */
	public LinkedInApiClient client;
	/**
	 * Values 1, 2 and 3 pick setView1, setView2 or setView3. Any other value binds only the group
	 * header.
	 */
	public int contactType;
	MyExhibition myExhibition;
	
	public ContactListAdapter(Activity inviteActivity,MyExhibition myExhibition,int ContactType){
		this.inviteActivity = inviteActivity;
		inflater = LayoutInflater.from(inviteActivity);
		imageLoader = new ImageLoader(inviteActivity, 50, 50, R.drawable.default_icon_s);
		imageLoader4LinkedIn = new ImageLoader(inviteActivity, false, 50, 50, R.drawable.default_icon_s);
		this.contactType = ContactType;
		this.myExhibition = myExhibition;
	}
	
	/**
	 * Keeps the caller's list by reference, so later edits to that list appear after the next
	 * refresh.
	 */
	public void updateListView(List<Contact> contactList) {
		this.contactList = contactList;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return contactList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return contactList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View view, ViewGroup arg2) {
		final Contact contact = contactList.get(position);
		ViewHolder viewholder;
		// Holders survive recycling, so each setView method must set every visibility it relies
		// on: setView2 hides fl_icon and setView3 shows it again.
		if(view == null){
			viewholder = new ViewHolder();
			view = inflater.inflate(R.layout.fragment_contact_row, null);
			viewholder.fl_icon = (FrameLayout) view.findViewById(R.id.contact_fl_icon);
			viewholder.iv_icon = (ImageView) view.findViewById(R.id.contact_icon1);
			viewholder.tv_info = (TextView) view.findViewById(R.id.contact_info);
			viewholder.tv_info1 = (TextView) view.findViewById(R.id.contact_info1);
			viewholder.tv_grouptitle = (TextView) view.findViewById(R.id.contact_grouptitle);
			viewholder.tv_name = (TextView) view.findViewById(R.id.contact_name);
			viewholder.contact_ll_title = (LinearLayout) view.findViewById(R.id.contact_ll_title);
			viewholder.contact_ll_item = (LinearLayout) view.findViewById(R.id.contact_contactitem);
			viewholder.bt_invite = (Button) view.findViewById(R.id.contact_bt_invite);
			viewholder.tv_invited = (TextView) view.findViewById(R.id.contact_tv_invited);
			view.setTag(viewholder);
		}else{
			viewholder = (ViewHolder) view.getTag();
		}
		
		// Invite status is looked up on every bind, and only in mode 1; the other modes always
		// treat the contact as not invited.
		if(contactType == 1){
			InvitemeetDBManager invitemeetDBManager = new InvitemeetDBManager(inviteActivity);
			viewholder.isInvited = invitemeetDBManager.isInvited(contact.getId(), myExhibition.getId());
		}else{
			viewholder.isInvited = false;
		}
		
		// A header shows when this row is the first one whose pinyin starts with its letter: for
		// "Li", "Liu", "Wang" it shows on rows 0 and 2. A pinyin starting with a lowercase letter
		// gives a section the uppercased search never matches, so such rows get no header.
		int section = getSectionForPosition(position);
		if (position == getPositionForSection(section)) {
			viewholder.contact_ll_title.setVisibility(View.VISIBLE);
			viewholder.tv_grouptitle.setText(contact.getPinyin());
			viewholder.contact_ll_title.setClickable(false);
		} else {
			viewholder.contact_ll_title.setVisibility(View.GONE);
		}
		
		// Modes 2 and 3 compute the header but then hide it.
		switch (contactType) {
		case 1:
			setView1(viewholder,contact);
			break;
		case 2:
			viewholder.contact_ll_title.setVisibility(View.GONE);
			setView2(viewholder,contact);
			break;
		case 3:
			viewholder.contact_ll_title.setVisibility(View.GONE);
			setView3(viewholder,contact);
			break;
		}
		return view;
	}

	/**
	 * 邀约人列表
	 * @param viewholder
	 * @param contact
	 */
	private void setView1(ViewHolder viewholder, final Contact contact) {
		viewholder.tv_info1.setVisibility(View.GONE);
		imageLoader.DisplayImage(contact.getImg(), viewholder.iv_icon);
		// The empty check needs both names empty; a name that is shown puts the last name before
		// the first.
		String nickname = contact.getFirstname() + contact.getLastname();
		if(nickname.length() == 0){
			viewholder.tv_name.setText("[未编辑]");
		}else{
			viewholder.tv_name.setText(contact.getLastname() + contact.getFirstname());
		}
		String companyname = contact.getCompanyname();
		// An empty branch leaves a non-empty company name as it is; a null or empty one becomes
		// the placeholder.
		if(companyname != null && companyname.length() != 0){
			
		}else{
			companyname = "[未编辑]";
		}
		viewholder.tv_info.setText(companyname);

		if (viewholder.isInvited) {
			viewholder.bt_invite.setVisibility(View.GONE);
			viewholder.tv_invited.setVisibility(View.VISIBLE);
			viewholder.tv_invited.setText(R.string.mymeet_invite_invited);
		}else{
			viewholder.bt_invite.setVisibility(View.VISIBLE);
			viewholder.tv_invited.setVisibility(View.GONE);
		}
		
		// Runs after the invited check and overrides it: an empty email shows the no-email notice
		// even for an invited contact. getEmail must not be null.
		if (contact.getEmail().length() == 0) {
			viewholder.bt_invite.setVisibility(View.GONE);
			viewholder.tv_invited.setVisibility(View.VISIBLE);
			viewholder.tv_invited.setText("对方没有邮箱");
		}
		
		final TextView tv_invited = viewholder.tv_invited;
		viewholder.bt_invite.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Disabled at once so a second tap cannot send another request while this one is
				// pending. Rebinding the row calls setOnClickListener again, which makes the
				// button clickable again.
				view.setClickable(false);
				
				HttpMyExhibitonHelper httpMyExhibitonHelper = new HttpMyExhibitonHelper(inviteActivity);
				final RequestParams params = new RequestParams();
				params.put("token", InviteMeetingAPP.loginer.getToken());	//登录用户token
				params.put("contact_id", contact.getId());		//被邀请人
				params.put("exhibition_id", myExhibition.getId());		//展览会ID

				try {
					// The handler gets both ids along with the activity. A JSONException from
					// inviteReg is only logged.
					httpMyExhibitonHelper.inviteReg(params, new InviteRegJsonHandler(inviteActivity,contact.getId(),myExhibition.getId()));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		
		viewholder.contact_ll_item.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(inviteActivity,ContactDetailActivity.class);
				intent.putExtra("contact", contact);
				inviteActivity.startActivity(intent);
			}
		});
	}
	
	/**
	 * 本地通讯录联系人列表
	 * @param viewholder
	 * @param contact
	 */
	private void setView2(ViewHolder viewholder, final Contact contact) {
		viewholder.tv_info1.setVisibility(View.GONE);
		viewholder.fl_icon.setVisibility(View.GONE);
		// The local contact and its name must not be null, or this row throws.
		String nickname = contact.getLocalContact().getName();
		if(nickname.length() == 0){
			viewholder.tv_name.setText("[未编辑]");
		}else{
			viewholder.tv_name.setText(contact.getLocalContact().getName());
		}
		String touchInfo = "[未知]";
		// The first email is preferred and the first phone number is the fallback. The email array
		// itself must not be null. An empty or null phone array is caught, leaving "[未知]".
		if(contact.getLocalContact().getEmail().length > 0){
			try {
				touchInfo = contact.getLocalContact().getEmail()[0];
			} catch (Exception e) {
			}
		}else{
			try {
				touchInfo = contact.getLocalContact().getPhonenum()[0];
			} catch (Exception e) {
			}
		}
		viewholder.tv_info.setText(touchInfo);
		
		final TextView tv_invited = viewholder.tv_invited;
		viewholder.bt_invite.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(inviteActivity, SelectInvitetionActivity.class);
				intent.putExtra("contact", contact);
				intent.putExtra("myExhibition", myExhibition);
				inviteActivity.startActivity(intent);
			}
		});
	}
	
	/**
	 * Linkedin好友列表
	 */
	private void setView3(ViewHolder viewholder, final Contact contact) {
		// LinkedIn avatars use a second loader, built with an extra false argument, while mode 1
		// uses the default one.
		imageLoader4LinkedIn.DisplayImage(contact.getImg(), viewholder.iv_icon);
		viewholder.fl_icon.setVisibility(View.VISIBLE);
		String nickname = contact.getLastname()+contact.getFirstname();
		viewholder.tv_name.setText(nickname.length() == 0 ? "[未编辑]" : contact.getLastname()+contact.getFirstname());
		
		viewholder.tv_info.setVisibility(View.VISIBLE);
		viewholder.tv_info1.setVisibility(View.VISIBLE);
		// Missing position or company values are concatenated, so they appear as the text "null".
		viewholder.tv_info.setText(contact.getPosition() + "-" + contact.getCompanyname());
		viewholder.tv_info1.setText(contact.getAddress());
		viewholder.bt_invite.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// 通过LinkedIn消息在后台线程发送邀请
				new Thread(){
					@Override
					public void run() {
						List<String> idList = new ArrayList<String>();
						idList.add(contact.getId());
						// The message body combines a fixed greeting, the exhibition title and a
						// link to the exhibition's page keyed by its id.
						String url = "http://www.invite-meeting.example/InviteMeetingWeb/front/exhibitionDes_mobile.html?exhibitionId=" + myExhibition.getId();
						StringBuffer sb = new StringBuffer();
						sb.append("你好，我参加了“");
						sb.append(myExhibition.getTitle());
						sb.append("”，诚邀你在展览会上见面。期望你点击下面的链接接受我的邀请");
						sb.append(url);
						client.sendMessage(idList, "展会邀请", sb.toString());
					}
				}.start();
				ToastUtil.show(inviteActivity, "邀请已发出！");
			}
		});
	}

	public class ViewHolder {
		private TextView tv_info, tv_grouptitle,tv_info1;
		private ImageView iv_icon;
		private TextView tv_name;
		private LinearLayout contact_ll_title, contact_ll_item;
		private Button bt_invite;
		private TextView tv_invited;
		private FrameLayout fl_icon;
		boolean isInvited;
	}
	
	/**
	 * Returns the character code of the first pinyin character, e.g. "Zhang" gives 'Z', which is
	 * 90. An empty pinyin string throws.
	 */
	@Override
	public int getSectionForPosition(int position) {
		return contactList.get(position).getPinyin().charAt(0);
	}

	@Override
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			String sortStr = contactList.get(i).getPinyin();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}

		return -1;
	}

	@Override
	public Object[] getSections() {
		return null;
	}
}
