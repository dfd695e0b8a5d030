/*
 * Lists plans under day headers and fills in a detail block for meeting plans. getView compares
 * each plan's begin day with the previous plan's and shows the date header only when they differ.
 * Plans of one day therefore share a header only if they sit next to each other in the list. Plan
 * type 3 gets a time range, logo, name, address and an optional call button from setMeetPlanView,
 * while types 1 and 2 hide the detail block.
 */
package com.belrezo.invitemeeting.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrezo.invitemeeting.R;
import com.belrezo.invitemeeting.http.ImageLoader;
import com.belrezo.invitemeeting.model.Plan;
import com.belrezo.util.DateTimeFormat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class PlanListAdapter extends BaseAdapter {
	
	Context context;
	LayoutInflater inflater;
	List<Plan> planList;
	ImageLoader imageLoaderForIcon;
	
	public PlanListAdapter(Context context, List<Plan> planList) {
		super();
		this.context = context;
		this.planList = planList;
		inflater = LayoutInflater.from(context);
		imageLoaderForIcon = new ImageLoader(context,0,0,R.drawable.default_icon_s);//没有设定图片的宽高
	}

	@Override
	public int getCount() {
		return planList.size();
	}

	@Override
	public Object getItem(int position) {
		return planList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int index, View view, ViewGroup arg2) {
		// Only row 0 has no previous plan; every later row reads the plan above it to decide
		// whether a new day starts.
		Plan previousPlan = null;
		if(index>0){
			previousPlan = planList.get(index-1);
		}
		final Plan plan = planList.get(index);
		ViewHolder viewHolder = null;
		if(view==null){
			viewHolder = new ViewHolder();
			view = inflater.inflate(R.layout.fragment_plan_row1, null);
			viewHolder.tv_date = (TextView) view.findViewById(R.id.plan_date);
			viewHolder.ll_dateBox = (LinearLayout) view.findViewById(R.id.plan_ll_datebox);
			viewHolder.ll_planItem = (LinearLayout) view.findViewById(R.id.plan_ll_items);
			viewHolder.tv_time = (TextView) view.findViewById(R.id.plan_time);
			viewHolder.tv_name = (TextView) view.findViewById(R.id.paln_text1);
			viewHolder.tv_address = (TextView) view.findViewById(R.id.paln_text2);
			viewHolder.iv_icon = (ImageView) view.findViewById(R.id.plan_icon);
			viewHolder.iv_call = (ImageView) view.findViewById(R.id.plan_call);
			view.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) view.getTag();
		}
		
		
		// getBeginTime is in seconds, hence the 1000L for milliseconds, and the long literal keeps
		// the product in long arithmetic. Days are compared as yyyy-MM-dd strings in the device's
		// default time zone, so 86400 and 90000 seconds fall on the same day in UTC.
		SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd");
		String time1 = sdf.format(new Date(plan.getBeginTime()*1000L));
		String time2 = null;
		if(index!=0)
			time2 = sdf.format(new Date(previousPlan.getBeginTime()*1000L));
		// A null time2, which only happens on row 0, always shows the header.
		if(time2!=null&&time1.equals(time2)){
			viewHolder.ll_dateBox.setVisibility(View.GONE);
		}else{
			Map<String,Integer> beginTimeMap = DateTimeFormat.longToMap(plan.getBeginTime());
			String titleTime = getTitleTime(beginTimeMap);
			viewHolder.tv_date.setText(titleTime);
			viewHolder.ll_dateBox.setVisibility(View.VISIBLE);
		}
		
		
		
		// Types 1 and 2 hide the detail block, leaving at most the date header visible; type 3
		// fills it in.
		switch (plan.getPlanType()) {
		case 1:
			viewHolder.ll_planItem.setVisibility(View.GONE);
			break;
		case 2:
			viewHolder.ll_planItem.setVisibility(View.GONE);
			break;
		case 3:
			//会议申请见面
			setMeetPlanView(plan, viewHolder);
			break;
		default:
			break;
		}
		
		
		
		
		return view;
	}
	
	/**
	 * Shows the detail block and fills it from the plan; the call icon appears only for a
	 * non-empty phone number, and a tap starts ACTION_CALL with a tel: URI, which Android allows
	 * only with the CALL_PHONE permission.
	 */
	private void setMeetPlanView(Plan plan,ViewHolder holder){
		String time = getPlanTime(plan.getBeginTime(),plan.getEndTime());
		
		holder.ll_planItem.setVisibility(View.VISIBLE);
		imageLoaderForIcon.DisplayImage(plan.getLogo(), holder.iv_icon);
		holder.tv_time.setText(time);
		holder.tv_name.setText(plan.getName());
		holder.tv_address.setText(plan.getAddress());
		
		final String phoneNum = plan.getPhoneNum();
		if(phoneNum.length()>0){
			holder.iv_call.setVisibility(View.VISIBLE);
			holder.iv_call.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+phoneNum));
					context.startActivity(intent);
				}
			});
		}else{
			// Hidden explicitly because a recycled row may still show the icon and listener of a
			// plan that had a number.
			holder.iv_call.setVisibility(View.GONE);
		}
		
	}
	
	
	/**
	 * Caches one row's child views in its tag; setMeetPlanView receives it to fill the detail
	 * block.
	 */
	public class ViewHolder{
		TextView tv_date;
		LinearLayout ll_dateBox;
		LinearLayout ll_planItem;
		TextView tv_time;
		TextView tv_zhanwei;
		TextView tv_name;
		TextView tv_address;
		ImageView iv_icon;
		ImageView iv_call;
	}
	
	
	/**
	 * Formats both times as zero-padded hour:minute joined by a dash, e.g. begin 9:05 and end
	 * 14:30 give "09:05-14:30"; a value of 10 or more is appended as the Integer itself, which
	 * prints the same digits.
	 */
	private String getPlanTime(long beginTime,long endTime){
		StringBuffer sb = new StringBuffer();
		Map<String,Integer> beginTimeMap = DateTimeFormat.longToMap(beginTime);
		Map<String,Integer> endTimeMap = DateTimeFormat.longToMap(endTime);
		sb.append(beginTimeMap.get("hour")<10?"0"+String.valueOf(beginTimeMap.get("hour")):beginTimeMap.get("hour"));
		sb.append(":");
		sb.append(beginTimeMap.get("minute")<10?"0"+String.valueOf(beginTimeMap.get("minute")):beginTimeMap.get("minute"));
		sb.append("-");
		sb.append(endTimeMap.get("hour")<10?"0"+String.valueOf(endTimeMap.get("hour")):endTimeMap.get("hour"));
		sb.append(":");
		sb.append(endTimeMap.get("minute")<10?"0"+String.valueOf(endTimeMap.get("minute")):endTimeMap.get("minute"));
		return sb.toString();
	}
	
	/**
	 * Pads month and day to two digits, e.g. 3 and 7 give "03月07日". "week" is Calendar's
	 * DAY_OF_WEEK (1 Sunday … 7 Saturday), shifted so that case 0 is Monday through 6 Sunday.
	 */
	private String getTitleTime(Map<String, Integer> timeMap){
		StringBuffer sb = new StringBuffer();
		sb.append(timeMap.get("year")<10?"0"+String.valueOf(timeMap.get("year")):timeMap.get("year"));
		sb.append("年");
		sb.append(timeMap.get("month")<10?"0"+String.valueOf(timeMap.get("month")):timeMap.get("month"));
		sb.append("月");
		sb.append(timeMap.get("day")<10?"0"+String.valueOf(timeMap.get("day")):timeMap.get("day"));
		sb.append("日");
		sb.append("  ");
		// For example week 4 gives (4 + 5) % 7 = 2, the third case below; a negative week would
		// match no case and append no weekday.
		switch ((timeMap.get("week") + 5) % 7) {
		case 0:
			sb.append("星期一");
			break;
		case 1:
			sb.append("星期二");
			break;
		case 2:
			sb.append("星期三");
			break;
		case 3:
			sb.append("星期四");
			break;
		case 4:
			sb.append("星期五");
			break;
		case 5:
			sb.append("星期六");
			break;
		case 6:
			sb.append("星期日");
			break;
		}
		
		return sb.toString();
	}

}
