/*
 * Fills a list with one row per Invitation from the fragment_myexposition_row2 layout. getView
 * reuses rows through a ViewHolder kept in the view's tag and puts the same test_header drawable
 * into every row's icon.
 */
package com.belrezo.invitemeeting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrezo.invitemeeting.R;
import com.belrezo.invitemeeting.model.Invitation;

import java.util.List;

public class InvitationListAdapter extends BaseAdapter {
	
	Context context;
	LayoutInflater inflater;
	List<Invitation> invitationList;
	
	public InvitationListAdapter(Context context, List<Invitation> invitationList) {
		super();
		this.context = context;
		this.invitationList = invitationList;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return invitationList.size();
	}

	@Override
	public Object getItem(int position) {
		return invitationList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// The ViewHolder is filled only when a new row is inflated; recycled rows get their
			// holder back from the tag.
			convertView = inflater.inflate(R.layout.fragment_myexposition_row2,
					null);
			holder = new ViewHolder(); 
			holder.iv_icon=(ImageView)convertView.findViewById(R.id.mymeet2_iv_icon);
			holder.tv_name=(TextView)convertView.findViewById(R.id.mymeet2_tv_name);
			holder.tv_info=(TextView)convertView.findViewById(R.id.mymeet2_tv_info);	
			convertView.setTag(holder);
		}
		else{
			holder=(ViewHolder)convertView.getTag();
		}
		
		Invitation invitation=invitationList.get(position);
		// Set on every bind, so a recycled row never keeps an earlier icon.
		holder.iv_icon.setImageResource(R.drawable.test_header);
		
		
		
		return convertView;
	}
	
	/**
	 * getView fills only iv_icon, tv_name and tv_info from the layout.
	 */
	public class ViewHolder
	{
	
		ImageView iv_icon;
		TextView tv_name;
		TextView tv_info;
		TextView tv_address;
		TextView tv_time;
		Button bt_ok;
		Button bt_tixing;
		Button bt_delete;
		Button bt_update;
		Button bt_jieshou;
		Button bt_jujue;
		Button bt_yuyue;
	}

}
