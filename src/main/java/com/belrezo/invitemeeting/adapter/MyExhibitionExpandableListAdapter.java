/*
 * Binds an expandable list in which each group row is one exhibition and its children are that
 * exhibition's invitations and meeting letters. setStateView maps each child's invite_status to a
 * caption and up to two buttons. A button either opens BespeakActivity through the fragment to
 * book or change a meeting, or posts an inviteMeet action with editMeet; cancelling asks for
 * confirmation first. Server replies go to EditMeetJsonHandler along with the fragment. Group rows
 * also toggle their expansion and open InviteActivity for their exhibition.
 */
package com.belrezo.invitemeeting.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.belrezo.invitemeeting.InviteMeetingAPP;
import com.belrezo.invitemeeting.R;
import com.belrezo.invitemeeting.activity.myexhibition.BespeakActivity;
import com.belrezo.invitemeeting.activity.myexhibition.InviteActivity;
import com.belrezo.invitemeeting.fragment.FragmentMyExhibition;
import com.belrezo.invitemeeting.http.ImageLoader;
import com.belrezo.invitemeeting.http.httphandler.EditMeetJsonHandler;
import com.belrezo.invitemeeting.http.httphelper.HttpInviteMeetHelper;
import com.belrezo.invitemeeting.model.Invitemeet;
import com.belrezo.invitemeeting.model.MyExhibition;
import com.belrezo.util.DateTimeFormat;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 我的展会列表：一组是一个展会，组内子项是该展会的邀约/约见（Invitemeet），
 * 按约见状态显示可做的操作。结果由FragmentMyExhibition.editInviteMeetCallBack处理。
 */
public class MyExhibitionExpandableListAdapter extends BaseExpandableListAdapter {

	/**
	 * /Exhibition/inviteMeet.do 的 action。2（取消）、3（更改）、5（预约）与BespeakActivity一致，
	 * 接受、拒绝、提醒在这里定义（对邀请11和约见函31/34都用同一个接受/拒绝）。
	 */
	public static final int ACTION_ACCEPT = 1;
	public static final int ACTION_CANCEL = 2;
	public static final int ACTION_REJECT = 4;
	public static final int ACTION_REMIND = 6;

	/**
	 * Group data; every exhibition's getInvitemeetList must be non-null, because child counts and
	 * lookups read it directly.
	 */
	public List<MyExhibition> myExhibitionList = new ArrayList<MyExhibition>();

	ExpandableListView elv;
	Activity activity;
	FragmentMyExhibition fragment;
	LayoutInflater inflater;
	ImageLoader imageLoader;
	ImageLoader imageLoaderForIcon;

	public MyExhibitionExpandableListAdapter(ExpandableListView elv, Activity activity,
			FragmentMyExhibition fragment) {
		this.elv = elv;
		this.activity = activity;
		this.fragment = fragment;
		this.inflater = LayoutInflater.from(activity);
		this.imageLoader = new ImageLoader(activity, 0, 0, R.drawable.default_logo);
		// Separate loaders for exhibition logos and contact icons, each with its own size
		// arguments and placeholder drawable.
		this.imageLoaderForIcon = new ImageLoader(activity, 50, 50, R.drawable.default_icon_s);
	}

	@Override
	public int getGroupCount() {
		return myExhibitionList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A group with an empty list has no children, so expanding it shows nothing under the
		// header.
		return myExhibitionList.get(groupPosition).getInvitemeetList().size();
	}

	@Override
	public MyExhibition getGroup(int groupPosition) {
		return myExhibitionList.get(groupPosition);
	}

	@Override
	public Invitemeet getChild(int groupPosition, int childPosition) {
		return myExhibitionList.get(groupPosition).getInvitemeetList().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions, which matches hasStableIds returning false.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Child rows take no clicks themselves; every action goes through their buttons.
		return false;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		final MyExhibition myExhibition = getGroup(groupPosition);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.fragment_myexposition_row1, null);
			holder.iv_icon = (ImageView) convertView.findViewById(R.id.mymeet_iv_icon);
			holder.tv_title = (TextView) convertView.findViewById(R.id.mymeet_tv_title);
			holder.tv_time = (TextView) convertView.findViewById(R.id.mymeet_tv_time);
			holder.tv_address = (TextView) convertView.findViewById(R.id.mymeet_tv_address);
			holder.iv_open_more = (ImageView) convertView.findViewById(R.id.mymeet_iv_more);
			holder.bt_invite = (Button) convertView.findViewById(R.id.mymeet_bt_invite);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		imageLoader.DisplayImage(myExhibition.getLogo(), holder.iv_icon);
		holder.tv_title.setText(myExhibition.getTitle());
		holder.tv_time.setText(DateTimeFormat.format(myExhibition.getBegintime(), myExhibition.getEndtime()));
		holder.tv_address.setText(myExhibition.getAddress());

		// 展开时显示"收起"图标，收起时显示"展开"图标
		holder.iv_open_more.setImageResource(isExpanded ? R.drawable.mymeet_bt_closed
				: R.drawable.mymeet_bt_opened);
		// Listeners are set on every bind because a recycled row may have served another group;
		// each one captures this call's groupPosition and exhibition.
		holder.iv_open_more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Asks the list for its current state instead of using isExpanded, which was fixed
				// when the row was bound; the icon catches up on the next bind.
				if (elv.isGroupExpanded(groupPosition)) {
					elv.collapseGroup(groupPosition);
				} else {
					elv.expandGroup(groupPosition);
				}
			}
		});

		holder.bt_invite.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, InviteActivity.class);
				// Passed as a serializable extra, which InviteActivity reads back under the same
				// key.
				intent.putExtra("myExhibition", myExhibition);
				activity.startActivity(intent);
			}
		});

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		final MyExhibition myExhibition = getGroup(groupPosition);
		final Invitemeet invitemeet = getChild(groupPosition, childPosition);
		ChildViewHolder holder;
		if (convertView == null) {
			holder = new ChildViewHolder();
			convertView = inflater.inflate(R.layout.fragment_myexposition_row2, null);
			holder.iv_icon = (ImageView) convertView.findViewById(R.id.mymeet2_iv_icon);
			holder.tv_name = (TextView) convertView.findViewById(R.id.mymeet2_tv_name);
			holder.tv_info = (TextView) convertView.findViewById(R.id.mymeet2_tv_info);
			holder.tv_time = (TextView) convertView.findViewById(R.id.mymeet2_tv_time);
			holder.tv_address = (TextView) convertView.findViewById(R.id.mymeet2_tv_address);
			holder.bt_yes = (Button) convertView.findViewById(R.id.mymeet_bt_yes);
			holder.bt_no = (Button) convertView.findViewById(R.id.mymeet_bt_no);
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}

		imageLoaderForIcon.DisplayImage(invitemeet.getContact_icon(), holder.iv_icon);
		String name = invitemeet.getContact_name();
		// A null or empty name shows a placeholder instead of a blank line.
		holder.tv_name.setText(name == null || name.length() == 0 ? "[未编辑]" : name);

		// 约见时间和地点，只有约见函才有
		if (invitemeet.getBegintime() != 0) {
			// A begintime of 0 hides the time. Both branches set visibility because a recycled row
			// still carries the previous child's state.
			holder.tv_time.setVisibility(View.VISIBLE);
			holder.tv_time.setText(DateTimeFormat.format2(invitemeet.getBegintime(), invitemeet.getEndtime()));
		} else {
			holder.tv_time.setVisibility(View.GONE);
		}
		// The address is hidden when null or empty, following the same rule.
		String address = invitemeet.getAddress();
		if (address != null && address.length() > 0) {
			holder.tv_address.setVisibility(View.VISIBLE);
			holder.tv_address.setText(address);
		} else {
			holder.tv_address.setVisibility(View.GONE);
		}

		setStateView(holder, invitemeet, myExhibition);

		return convertView;
	}

	/**
	 * 按约见状态显示说明文字和可做的操作
	 */
	private void setStateView(ChildViewHolder holder, final Invitemeet invitemeet,
			final MyExhibition myExhibition) {
		// Each case fills in a caption and, optionally, button texts and listeners. setButton then
		// applies them, so any text a status leaves null hides that button.
		String info;
		// 按钮：null表示隐藏
		String yesText = null;
		String noText = null;
		View.OnClickListener yesListener = null;
		View.OnClickListener noListener = null;

		// Example: status 21 shows the waiting caption, a change button that opens BespeakActivity
		// with ACTION_UPDATE, and a remind button that posts ACTION_REMIND. Status 3 or 23 shows
		// only a caption. Any status not listed shows an empty caption and no buttons.
		switch (invitemeet.getInvite_status()) {
		case Invitemeet.INVITESTATUS_SEND_INVITE:// 1
			info = "已发出邀请，等待对方确认";
			break;
		case Invitemeet.INVITESTATUS_BE_ACCEPT:// 2
		case Invitemeet.INVITESTATUS_ACCEPT_INVITE:// 12
			// Both accepted states allow booking a meeting; only the caption depends on which side
			// accepted.
			info = invitemeet.getInvite_status() == Invitemeet.INVITESTATUS_BE_ACCEPT
					? "对方已接受你的邀请" : "你已接受对方的邀请";
			yesText = "预约会面";
			yesListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					bespeak(invitemeet, myExhibition, BespeakActivity.ACTION_NEW);
				}
			};
			break;
		case Invitemeet.INVITESTATUS_BE_REJECT:// 3
			info = "对方拒绝了你的邀请";
			break;
		case Invitemeet.INVITESTATUS_RECEIVE_INVITE:// 11
		case Invitemeet.INVITESTATUS_RECEIVE_INVITE_PLAN:// 31
		case Invitemeet.INVITESTATUS_UPDATE_INVITE_PLAN:// 34
			// Received invitations and received or changed meeting letters all answer with the
			// same accept and reject actions; only the caption differs.
			if (invitemeet.getInvite_status() == Invitemeet.INVITESTATUS_RECEIVE_INVITE) {
				info = "邀请你在展会上见面";
			} else if (invitemeet.getInvite_status() == Invitemeet.INVITESTATUS_RECEIVE_INVITE_PLAN) {
				info = "向你发来约见函";
			} else {
				info = "修改了约见函";
			}
			yesText = "接受";
			yesListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					editMeet(invitemeet, ACTION_ACCEPT);
				}
			};
			noText = "拒绝";
			noListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					editMeet(invitemeet, ACTION_REJECT);
				}
			};
			break;
		case Invitemeet.INVITESTATUS_SEND_INVITE_PLAN:// 21
		case Invitemeet.INVITESTATUS_BE_UPDATE_INVITE_PLAN:// 24
			info = invitemeet.getInvite_status() == Invitemeet.INVITESTATUS_SEND_INVITE_PLAN
					? "已发出约见函，等待对方确认" : "已修改约见函，等待对方确认";
			yesText = "更改";
			yesListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					bespeak(invitemeet, myExhibition, BespeakActivity.ACTION_UPDATE);
				}
			};
			noText = "提醒";
			noListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					editMeet(invitemeet, ACTION_REMIND);
				}
			};
			break;
		case Invitemeet.INVITESTATUS_BE_ACCEPT_INVITE_PLAN:// 22
		case Invitemeet.INVITESTATUS_ACCEPT_INVITE_PLAN:// 32
			// A confirmed meeting from either side can be changed through BespeakActivity or
			// cancelled after a confirmation dialog.
			info = "会面已确认";
			yesText = "更改";
			yesListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					bespeak(invitemeet, myExhibition, BespeakActivity.ACTION_UPDATE);
				}
			};
			noText = "取消";
			noListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					cancelMeet(invitemeet);
				}
			};
			break;
		case Invitemeet.INVITESTATUS_BE_CANCLE_INVITE:// 23
			info = "对方取消了会面";
			break;
		default:
			info = "";
			break;
		}

		holder.tv_info.setText(info);
		setButton(holder.bt_yes, yesText, yesListener);
		setButton(holder.bt_no, noText, noListener);
	}

	private void setButton(Button button, String text, View.OnClickListener listener) {
		if (text == null) {
			button.setVisibility(View.GONE);
			// Clearing the listener as well as hiding the button stops a recycled row from keeping
			// another child's action.
			button.setOnClickListener(null);
		} else {
			button.setVisibility(View.VISIBLE);
			button.setText(text);
			button.setOnClickListener(listener);
		}
	}

	/**
	 * 打开预约/更改会面界面，结果（resultCode 1）回到FragmentMyExhibition.onActivityResult
	 */
	private void bespeak(Invitemeet invitemeet, MyExhibition myExhibition, int action) {
		Intent intent = new Intent(activity, BespeakActivity.class);
		intent.putExtra("action", action);
		intent.putExtra("invitemeet", invitemeet);
		intent.putExtra("eBeginTime", myExhibition.getBegintime());
		intent.putExtra("eEndTime", myExhibition.getEndtime());
		// Started from the fragment rather than the activity so the result goes to the fragment;
		// request code 1 marks this screen.
		fragment.startActivityForResult(intent, 1);
	}

	/**
	 * 接受、拒绝、提醒、取消：直接提交
	 */
	private void editMeet(Invitemeet invitemeet, int action) {
		// Sends with no prompt; of the four actions, only cancel arrives here through cancelMeet's
		// dialog. The meeting is identified by its contact and exhibition ids plus the login
		// token.
		HttpInviteMeetHelper httpInviteMeetHelper = new HttpInviteMeetHelper(activity);
		RequestParams params = new RequestParams();
		params.put("token", InviteMeetingAPP.loginer.getToken());
		params.put("contact_id", invitemeet.getContact_id());
		params.put("exhibition_id", invitemeet.getExhibition_id());
		params.put("action", action);
		try {
			httpInviteMeetHelper.editMeet(params, new EditMeetJsonHandler(fragment));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void cancelMeet(final Invitemeet invitemeet) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
		dialog.setTitle("警告");
		dialog.setMessage("确定要取消本次会面吗？");
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The request is sent only after the user confirms; the negative button just
				// closes the dialog.
				editMeet(invitemeet, ACTION_CANCEL);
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

	/**
	 * Caches a group row's child views in the row's tag so rebinding skips findViewById.
	 */
	public class ViewHolder {
		ImageView iv_icon;
		TextView tv_title;
		TextView tv_time;
		TextView tv_address;
		Button bt_invite;
		ImageView iv_open_more;
	}

	/**
	 * Does the same caching for child rows; bt_yes and bt_no are the two action buttons that
	 * setStateView fills.
	 */
	public class ChildViewHolder {
		ImageView iv_icon;
		TextView tv_name;
		TextView tv_info;
		TextView tv_time;
		TextView tv_address;
		Button bt_yes;
		Button bt_no;
	}
}
