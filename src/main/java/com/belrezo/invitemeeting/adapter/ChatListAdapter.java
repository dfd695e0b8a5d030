/*
 * Renders messageList as chat rows. A message whose sender id matches the logged-in user gets the
 * right-hand layout and the user's avatar; any other message gets the left-hand layout and the
 * contact's avatar. Callers fill the public messageList directly. A time header appears only on
 * rows that are neither first nor last and were sent more than 60 units after the previous
 * message. Every row is inflated afresh, so ViewHolder is not used here.
 */
package com.belrezo.invitemeeting.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrezo.invitemeeting.InviteMeetingAPP;
import com.belrezo.invitemeeting.R;
import com.belrezo.invitemeeting.http.ImageLoader;
import com.belrezo.invitemeeting.model.Contact;
import com.belrezo.invitemeeting.model.Message;
import com.belrezo.util.DateTimeFormat;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表Adapter
 */
public class ChatListAdapter extends BaseAdapter{
	Context context;
	LayoutInflater inflater;
	public List<Message> messageList;
	Bitmap bitmap_icon1;
	Bitmap bitmap_icon2;
	ImageLoader imageLoader;
	Contact contact;
	
	public ChatListAdapter(Context context,Contact contact){
		this.context = context;
		this.contact = contact;
		inflater = LayoutInflater.from(context);
		messageList = new ArrayList<Message>();
		imageLoader = new ImageLoader(context, 50, 50, R.drawable.default_icon_s);
	}
	
	@Override
	public int getCount() {
		return messageList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return messageList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int index, View view, ViewGroup arg2) {
		Log.e("messageList.size()",String.valueOf(messageList.size()));
		Message message = messageList.get(index);
		int value = 0;
		// getSenderId must not return null, because equals is called on it. The == test only adds
		// a match for identical references.
		if(message.getSenderId().equals(InviteMeetingAPP.loginer.getId()) || InviteMeetingAPP.loginer.getId() == message.getSenderId()){
			value = 0;
		}else{
			value = 1;
		}
		
		// The recycled view passed in is discarded and a new row is inflated on every call, so a
		// row never keeps the layout of the other side.
		switch (value) {
		case 0:
			view = inflater.inflate(R.layout.chat_item_right, null);
			break;
		case 1:
			view = inflater.inflate(R.layout.chat_item_left, null);
			break;
		default:
			break;
		}
		RelativeLayout rl_timebox = (RelativeLayout) view.findViewById(R.id.chat_rl_timebox);
		TextView tv_chat = (TextView) view.findViewById(R.id.chat_tv_info);
		TextView tv_time = (TextView) view.findViewById(R.id.chat_tv_time);
		ImageView iv_icon = (ImageView) view.findViewById(R.id.imageView1);
		switch (value) {
		case 0:
			imageLoader.DisplayImage(InviteMeetingAPP.loginer.getImg(), iv_icon);
			break;
		case 1:
			imageLoader.DisplayImage(contact.getImg(), iv_icon);
			break;
		}
		
		// The first and last rows never show a header. For example, with five messages, where
		// message 2 is sent at 1000 and message 1 at 900, the difference of 100 is greater than
		// 60, so row 2 shows its time.
		if(index != 0 && index != messageList.size()-1){
			if(message.getSendtime() - messageList.get(index-1).getSendtime() > 60){
				rl_timebox.setVisibility(View.VISIBLE);
			}else{
				rl_timebox.setVisibility(View.GONE);
			}
		}else{
			rl_timebox.setVisibility(View.GONE);
		}
		
		// Time text is formatted only for visible headers; hidden ones keep whatever text the
		// layout holds.
		if(rl_timebox.getVisibility() != View.GONE){
			String times = DateTimeFormat.formatTimeForToday(message.getSendtime());
			tv_time.setText(times);
		}
		tv_chat.setText(message.getInfo());
		
		return view;
	}
	
	public class ViewHolder {
		private TextView tv_time;
		private RelativeLayout rl_timebox;
		private TextView tv_chat;
	}
}
