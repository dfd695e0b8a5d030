/*
 * Shows one row per Area with its name. Rows are reused through a ViewHolder stored in the view
 * tag. The row whose index equals FragmentRecommend.oldSelectIndex gets a lighter background. Each
 * getView call is timed, and the adapter logs that call's duration, the running total and the
 * number of calls made so far.
 */
package com.belrezo.invitemeeting.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrezo.invitemeeting.R;
import com.belrezo.invitemeeting.database.manager.AreaDBManager;
import com.belrezo.invitemeeting.fragment.FragmentRecommend;
import com.belrezo.invitemeeting.model.Area;

import java.util.List;

public class CanSelectedListAdapter extends BaseAdapter {
	List<Area> areaList;
	LayoutInflater inflater;
	Context context;
	AreaDBManager areaDBManager;
	public static int oldSelectIndex=-1; 
	public static View oldSelectView = null;
	public int count=0;
	public long counttime=0;
	public CanSelectedListAdapter(List<Area> areaList,Context context) {
		super();
		this.context = context;
		this.areaList = areaList;
		inflater=LayoutInflater.from(context);
		areaDBManager = new AreaDBManager(context);
	}

	@Override
	public int getCount() {
		return areaList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return areaList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The position doubles as the id, so ids follow list order rather than the Area itself.
		return arg0;
	}

	@Override
	public View getView(final int index, View view, ViewGroup arg2) {
		// time1 and time2 bracket only the binding work. counttime and count accumulate for the
		// life of this adapter instance.
		long time1=System.currentTimeMillis();
		final ViewHolder viewHolder; 
		if(view == null){
			viewHolder = new ViewHolder(); 
			view =inflater.inflate(R.layout.arealist_item, null );  
			viewHolder.tv_str = (TextView)view.findViewById(R.id.textView1);
			viewHolder.tl_textBox = (RelativeLayout)view.findViewById(R.id.rl_textBox);
			view.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) view.getTag();
		}	
		
		viewHolder.tv_str.setText(areaList.get(index).getName());
			// The highlight reads FragmentRecommend's static index, not this class's own field.
			// Both branches set a colour because a recycled row may still carry the highlight from
			// the position it showed before.
			if(FragmentRecommend.oldSelectIndex == index){
				view.setBackgroundColor(Color.parseColor("#292929"));
			}else{
				view.setBackgroundColor(Color.parseColor("#000000"));
			}

		long time2=System.currentTimeMillis();
		Log.w("adapter", time2-time1+"");
		counttime+=(time2-time1);
		count++;
		Log.w("timecount=", counttime+"");
		Log.w("count=", count+"");
		return view;
	}
	public class ViewHolder{
		TextView tv_str;
		RelativeLayout tl_textBox;
		boolean isSelected=false;
	}
}
