/*
 * Builds one row per recommended exhibition. Each row shows a logo, title, address and facility, a
 * time range text from DateTimeFormat, a hint chosen by recommend_type, and a strip of avatars,
 * one per SimpleContact. The strip is rebuilt from scratch on every bind and hidden when the
 * exhibition has no contacts.
 */
package com.belrezo.invitemeeting.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrezo.invitemeeting.R;
import com.belrezo.invitemeeting.http.ImageLoader;
import com.belrezo.invitemeeting.model.RecommendExhibition;
import com.belrezo.invitemeeting.model.custommodel.SimpleContact;
import com.belrezo.util.DateTimeFormat;
import com.belrezo.util.DisplayUtil;

import java.util.List;

public class RecommendListAdapter extends BaseAdapter {
	int imageId = 0;
	Context context;
	LayoutInflater inflater;
	/**
	 * Public and held by reference, so callers can change the list directly; getCount and getView
	 * read it live, and BaseAdapter redraws only after notifyDataSetChanged.
	 */
	public List<RecommendExhibition> recommendExhibitionList;
	ImageLoader imageLoaderForLogo;
	ImageLoader imageLoaderForIcon;
	 
	
	public RecommendListAdapter(Context context,List<RecommendExhibition> recommendExhibitionList) {
		super();
		this.context = context;
		this.recommendExhibitionList = recommendExhibitionList;
		inflater = LayoutInflater.from(context);
		// Two loaders so logos and avatars keep separate size arguments and placeholder drawables.
		imageLoaderForLogo = new ImageLoader(context,0,0,R.drawable.default_logo);//没有设定图片的宽高
		imageLoaderForIcon = new ImageLoader(context,50,50,R.drawable.default_icon_s);//注意宽高
	}

	@Override
	public int getCount() {
		return recommendExhibitionList.size();
	}

	@Override
	public Object getItem(int position) {
		return recommendExhibitionList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint({ "InflateParams", "ResourceAsColor" })
	@Override
	public View getView(int index, View view, ViewGroup arg2) {
		RecommendExhibition re = recommendExhibitionList.get(index);
		ViewHolder viewHolder = null;
		// Views are looked up only when a row is first inflated; recycled rows take their
		// ViewHolder from the tag.
		if(view==null){
			viewHolder = new ViewHolder();
			view = inflater.inflate(R.layout.fragment_recommend_row, null);
			viewHolder.iv_icon = (ImageView) view.findViewById(R.id.recom_iv_icon);
			viewHolder.tv_title = (TextView) view.findViewById(R.id.recom_tv_title);
			viewHolder.tv_time = (TextView) view.findViewById(R.id.recom_tv_time);
			viewHolder.tv_address = (TextView) view.findViewById(R.id.recom_tv_address);
			viewHolder.tv_facility = (TextView) view.findViewById(R.id.recom_tv_facility);
			viewHolder.ll_contactview = (LinearLayout) view.findViewById(R.id.recom_ll_contacts);
			viewHolder.ll_contactimgs = (LinearLayout) view.findViewById(R.id.recom_ll_contactimgs);
			viewHolder.tv_hint = (TextView) view.findViewById(R.id.recom_tv_hint);
			view.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) view.getTag();
		}
		
		imageLoaderForLogo.DisplayImage(re.getLogo(), viewHolder.iv_icon);
		viewHolder.tv_title.setText(re.getTitle());
		viewHolder.tv_address.setText(re.getAddress());
		viewHolder.tv_facility.setText(re.getFacility());
		String time = DateTimeFormat.format(re.getBegintime(), re.getEndtime());
		viewHolder.tv_time.setText(time);
		Log.w("type:", String.valueOf(re.getRecommend_type()));
		// Values 1, 2 and 3 pick the hint text; any other value sets nothing here.
		switch (re.getRecommend_type()) {
		case 1:
			viewHolder.tv_hint.setText("...邀请你");
			break;
		case 2:
			viewHolder.tv_hint.setText("...推荐你");
			break;
		case 3:
			viewHolder.tv_hint.setText("...已参加");
			break;
		default:
			break;
		}
		
		
		List<SimpleContact> simpleContacts = re.getSimpleContactList();
		Log.w("simpleContacts:", String.valueOf(simpleContacts==null||simpleContacts.size()==0));
		// A null or empty list hides the whole contact strip rather than leaving an empty row.
		if(simpleContacts==null||simpleContacts.size()==0){
			viewHolder.ll_contactview.setVisibility(View.GONE);
			
		}else{
			Log.w("simpleContacts.size():", String.valueOf(simpleContacts.size()));
			viewHolder.ll_contactview.setVisibility(View.VISIBLE);
			// A recycled row still holds the previous exhibition's avatars; without clearing, each
			// bind would add more frames after the old ones.
			viewHolder.ll_contactimgs.removeAllViews();
			for(SimpleContact simpleContact:simpleContacts){
				// Each avatar is a FrameLayout stacking two squares sized by
				// DisplayUtil.dip2px(context, 30): the default icon at index 0 and the yuan
				// drawable at index 1 on top of it.
				FrameLayout fl = new FrameLayout(context);
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(DisplayUtil.dip2px(context, 30),DisplayUtil.dip2px(context, 30));
				ImageView imageView = new ImageView(context);
				imageView.setImageResource(R.drawable.default_icon_s);
				ImageView imageView_yuan = new ImageView(context);
				imageView_yuan.setImageResource(R.drawable.yuan);
				fl.addView(imageView,0,params);
				fl.addView(imageView_yuan,1,params);
				viewHolder.ll_contactimgs.addView(fl);
				// The placeholder is already set on imageView before DisplayImage is asked for the
				// avatar URL, and the loader is handed only that lower view, so the yuan overlay
				// stays above it.
				imageLoaderForIcon.DisplayImage(simpleContact.getAvatar(), imageView);
			}
		}
		
		
		return view;
	}

	public class ViewHolder{
		ImageView iv_icon;
		TextView tv_title;
		TextView tv_time;
		TextView tv_address;
		TextView tv_facility;
		LinearLayout ll_contactview;
		LinearLayout ll_contactimgs;
		TextView tv_hint;
	}
	
}
