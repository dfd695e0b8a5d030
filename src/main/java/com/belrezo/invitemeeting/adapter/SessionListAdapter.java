/*
 * Binds each Session in the public sessionList to one row of a list view. For every bound row it
 * looks up the contact's name and icon through ContactDBManager by the session's contact id, hands
 * the icon to the shared ImageLoader, and fills in the last message, its send time and an unread
 * marker. Inflated rows are reused through a ViewHolder kept as the row's tag.
 */
package com.belrezo.invitemeeting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrezo.invitemeeting.R;
import com.belrezo.invitemeeting.database.manager.ContactDBManager;
import com.belrezo.invitemeeting.http.ImageLoader;
import com.belrezo.invitemeeting.model.Session;
import com.belrezo.util.DateTimeFormat;

import java.util.ArrayList;
import java.util.List;

public class SessionListAdapter extends BaseAdapter {

	Context context;
	public List<Session> sessionList;
	LayoutInflater inflater;
	ContactDBManager contactDBManager;
	ImageLoader imageLoader;
	
	public SessionListAdapter(Context context) {
		super();
		this.context = context;
		// Starts empty; getCount, getItem and getView all read this list by position.
		this.sessionList = new ArrayList<Session>();
		this.inflater = LayoutInflater.from(context);
		this.contactDBManager = new ContactDBManager(context);
		// One loader, built with 50, 50 and the default_icon_s drawable, serves every row.
		this.imageLoader = new ImageLoader(context, 50, 50, R.drawable.default_icon_s);
	}

	@Override
	public int getCount() {
		return sessionList.size();
	}

	@Override
	public Object getItem(int position) {
		return sessionList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it shifts when items are inserted or removed before it.
		return position;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		Session session = sessionList.get(index);
		ViewHolder holder = null;
		// A null convertView means there is no row to recycle, so a new one is inflated, its child
		// views are cached in a holder and the holder is stored as the tag; otherwise the holder
		// comes back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.fragment_information_row2, null);
			holder.tv_time = (TextView) convertView.findViewById(R.id.infor_tv_time1);
			holder.tv_info = (TextView) convertView.findViewById(R.id.infor_tv_info1);
			holder.tv_name = (TextView) convertView.findViewById(R.id.infor_tv_name);
			holder.iv_icon = (ImageView)convertView.findViewById(R.id.infor_img);
			holder.iv_issaw = (ImageView) convertView.findViewById(R.id.infor_iv_issaw);
			holder.rl_item1 = (RelativeLayout) convertView
					.findViewById(R.id.infor_rl_item1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String name = contactDBManager.getContactName(session.getContactId());
		String icon = contactDBManager.getContactIcon(session.getContactId());
		imageLoader.DisplayImage(icon, holder.iv_icon);
		holder.tv_name.setText(name);
		holder.tv_info.setText(session.getLastmessage());
		// Both branches set visibility because a recycled row keeps the marker state of the
		// session it last showed; a count of 0 hides it with GONE.
		if (session.getUnReadCount() != 0) {
			holder.iv_issaw.setVisibility(View.VISIBLE);
		} else {
			holder.iv_issaw.setVisibility(View.GONE);
		}
		holder.tv_time.setText(DateTimeFormat.formatTimeForToday(session.getLastMessageSendtime()));
		return convertView;
	}
	
	public class ViewHolder {
		TextView tv_name, tv_info, tv_time;
		ImageView iv_icon;
		ImageView iv_issaw;
		RelativeLayout rl_item1;
	}

}
