/*
 * Backs a list of exhibitions in which each row shows a logo, a title, a formatted time range and
 * an address, plus an invite button and a toggle arrow. getView inflates a row only when no
 * recycled view is offered, caches its subviews in a ViewHolder stored as the view's tag, and then
 * rebinds the current exhibition on every call. setInviteMeetView runs on every bind. It refills
 * the container under the row with one child per Invitemeet entry and wires the arrow that shows
 * or hides that container.
 */
package com.belrezo.invitemeeting.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrezo.invitemeeting.R;
import com.belrezo.invitemeeting.activity.myexhibition.InviteActivity;
import com.belrezo.invitemeeting.http.ImageLoader;
import com.belrezo.invitemeeting.model.Invitemeet;
import com.belrezo.invitemeeting.model.MyExhibition;
import com.belrezo.util.DateTimeFormat;

import java.util.List;

public class MyExhibitionListAdapter extends BaseAdapter {
	
	Context context;
	List<MyExhibition> myExhibitionList;
	LayoutInflater inflater;
	ImageLoader imageLoader;
	
	public MyExhibitionListAdapter(Context context,List<MyExhibition> myExhibitionList){
		this.context = context;
		this.myExhibitionList = myExhibitionList;
		this.inflater = LayoutInflater.from(context);
		
		// One loader is shared by all rows and shows default_logo as the placeholder image.
		this.imageLoader = new ImageLoader(context,0,0,R.drawable.default_logo);
		
	}
	

	@Override
	public int getCount() {
		return this.myExhibitionList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.myExhibitionList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Declared final so the invite listener below can capture the exhibition of this exact
		// position.
		final MyExhibition myExhibition = this.myExhibitionList.get(position);
		ViewHolder holder = null;
		// A null convertView means there is no recycled row, so the layout is inflated and every
		// findViewById result is cached once.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.fragment_myexposition_row1,null);
			holder.iv_icon = (ImageView) convertView.findViewById(R.id.mymeet_iv_icon);
			holder.tv_title = (TextView) convertView.findViewById(R.id.mymeet_tv_title);
			holder.tv_time = (TextView) convertView.findViewById(R.id.mymeet_tv_time);
			holder.tv_address = (TextView) convertView.findViewById(R.id.mymeet_tv_address);
			
			holder.iv_open_more = (ImageView) convertView.findViewById(R.id.mymeet_iv_more);
			holder.bt_invite = (Button) convertView.findViewById(R.id.mymeet_bt_invite);
			// The container is built in code and appended to the row's root, so the root of
			// fragment_myexposition_row1 must be a LinearLayout or the cast throws
			// ClassCastException.
			holder.ll_invitation = new LinearLayout(context);
			((LinearLayout) convertView).addView(holder.ll_invitation);
			
			// The second-level layout is inflated once per holder, and its subviews are cached in
			// a ChildViewHolder that the holder keeps.
			View view = inflater.inflate(R.layout.fragment_myexposition_row2, null);
			ChildViewHolder childViewHolder = new ChildViewHolder();
			childViewHolder.iv_icon = (ImageView) view.findViewById(R.id.mymeet2_iv_icon);
			childViewHolder.tv_name = (TextView) view.findViewById(R.id.mymeet2_tv_name);
			childViewHolder.tv_info = (TextView) view.findViewById(R.id.mymeet2_tv_info);
			childViewHolder.tv_time = (TextView) view.findViewById(R.id.mymeet2_tv_time);
			childViewHolder.tv_address = (TextView) view.findViewById(R.id.mymeet2_tv_address);
			
			holder.childViewHolder = childViewHolder;
			
			convertView.setTag(holder);
			
		} else {
			// Reuses the cached lookups stored by the branch above.
			holder = (ViewHolder) convertView.getTag();

		}
		
		imageLoader.DisplayImage(myExhibition.getLogo(), holder.iv_icon);
		holder.tv_title.setText(myExhibition.getTitle());
		holder.tv_time.setText(DateTimeFormat.format(myExhibition.getBegintime(), myExhibition.getEndtime()));
		holder.tv_address.setText(myExhibition.getAddress());
		
		// The listener is replaced on every bind, so a recycled button opens the exhibition now
		// shown rather than the one bound before.
		holder.bt_invite.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,InviteActivity.class);
				// Passing the object as an extra requires MyExhibition to be Serializable or
				// Parcelable.
				intent.putExtra("myExhibition", myExhibition);
				context.startActivity(intent);
				
			}
		});
		setInviteMeetView(myExhibition.getInvitemeetList(),holder);
		
		return convertView;
	}
	private void setInviteMeetView(List<Invitemeet> invitemeetList,final ViewHolder holder) {
		// Clearing first stops a recycled row from stacking children; for example, a row that held
		// 3 invitations and is reused for an item with 1 ends up with exactly 1.
		holder.ll_invitation.removeAllViews();
		// invitemeetList must not be null, because size() is called on it directly.
		for (int i=0;i<invitemeetList.size();i++) {
			View view_invitemeet = new View(context);
			view_invitemeet.setTag(holder.childViewHolder);
			holder.ll_invitation.addView(view_invitemeet);
		}
		
		// The arrow is made visible on every bind, whether or not the list is empty.
		holder.iv_open_more.setVisibility(View.VISIBLE);
		holder.iv_open_more.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				//0--显示 8--隐藏
				int lv_status = holder.ll_invitation.getVisibility();
				// VISIBLE becomes GONE and GONE becomes VISIBLE, with the arrow icon swapped each
				// time; INVISIBLE falls to default and nothing changes. A new LinearLayout starts
				// out VISIBLE, so the first tap hides the container.
				switch (lv_status) {
				case View.VISIBLE:
					((ImageView)view).setImageResource(R.drawable.mymeet_bt_opened);
					holder.ll_invitation.setVisibility(View.GONE);
					System.out.println("VISIBLE");
					break;
				case View.GONE:
					((ImageView)view).setImageResource(R.drawable.mymeet_bt_closed);
					holder.ll_invitation.setVisibility(View.VISIBLE);
					System.out.println("GONE");
					break;
				default:
					break;
				}
			}
		});
		
	}
	/**
	 * Caches one row's subviews so rebinding skips findViewById.
	 */
	public class ViewHolder{
		ImageView iv_icon;
		TextView tv_title;
		TextView tv_time;
		TextView tv_address;
		
		Button bt_invite;
		
		ImageView iv_open_more;
		
		LinearLayout ll_invitation;
		
		boolean hasInvitemeet;
		ChildViewHolder childViewHolder;
	}
	public class ChildViewHolder{
		ImageView iv_icon;
		TextView tv_name;
		TextView tv_info;
		TextView tv_time;
		TextView tv_address;
		
		Button bt_yes;
		Button bt_no;
	}
}
