/*
 * Lets the user pick up to five industries from the full list in the local industry table and
 * returns the picks to the caller. The starting selection comes from the "industryMap" intent
 * extra, or from the logged-in user's default info when that extra is absent, and is matched by id
 * against the table into selectedIndustryMap. The adapter's click handlers add and remove entries
 * in that shared map. The OK button returns the map under "selectedIndustryMap" with result code 1
 * and refuses an empty selection.
 */
package com.belrezo.invitemeeting.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrezo.invitemeeting.InviteMeetingAPP;
import com.belrezo.invitemeeting.R;
import com.belrezo.invitemeeting.database.manager.IndustryDBManager;
import com.belrezo.invitemeeting.model.Industry;
import com.belrezo.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class IndustryListActivity extends Activity {

	ListView lv_industryList;
	TextView tv_ok,tv_back;
	TextView et_industrys;
	List<Industry> industryList;//所有数据
	/**
	 * Keyed by industry id and shared with the adapter's listeners; this is the selection the OK
	 * button returns.
	 */
	HashMap<String,Industry> selectedIndustryMap = new HashMap<String,Industry>();//被选择的数据
	HashMap<String, Industry> industryMap = new HashMap<String,Industry>();
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profession_list);
		
		// 行业
		industryMap = (HashMap<String, Industry>) getIntent().getSerializableExtra("industryMap");
		// Must run before the listeners below are set, since it is what looks up tv_ok and
		// tv_back.
		initWidget(industryMap);
		
		tv_ok.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View view) {
				if(selectedIndustryMap.size()==0){
					ToastUtil.show(IndustryListActivity.this, "请至少选择1个行业！");
				}else{
					Intent intent = new Intent();
					intent.putExtra("selectedIndustryMap", selectedIndustryMap);
					System.out.println("22222selectedIndustryMap.size()=="+selectedIndustryMap.size());
					//调用setResult()
					setResult(1,intent);
					IndustryListActivity.this.finish();
				}
			}
		});
		tv_back.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View view) {
				// Finishing without setResult leaves the caller with the default canceled result.
				IndustryListActivity.this.finish();
			}
		});
	}

	private void initWidget(HashMap<String, Industry> map) {
		lv_industryList = (ListView) findViewById(R.id.profession_listView);
		tv_ok = (TextView) findViewById(R.id.prolist_tv_submit_industry);
		tv_back = (TextView) findViewById(R.id.prolist_tv_cancel);
		et_industrys = (TextView) findViewById(R.id.profile_tv_industrys);
		
		initData(map);
	}
	
	private void initData(HashMap<String, Industry> map) {
		IndustryDBManager industryDBManager = new IndustryDBManager(this);
		// 获取本地所有行业数据
		industryList = industryDBManager.getIndustryList();
		// 原来已经选中的行业id
		List<Industry> old_industryList = new ArrayList<Industry>();
		// With no map passed in, the earlier selection is the user's saved default industries.
		if (map == null) {
			old_industryList = InviteMeetingAPP.loginer.getDefaultInfo()
					.getIndustrieList();
		} else {
			String[] _industries = new String[map.size()];
			int index = 0;
			for (Industry industry : map.values()) {
				// Only the id is copied, since the matching below compares ids against the table's
				// entries.
				Industry _industry = new Industry(industry.getId());
				old_industryList.add(_industry);
				_industries[index] = industry.getName();
				index++;
			}
		}
		System.out.println("old_industryList.size()=="+old_industryList.size());
		
		// This nested scan swaps each earlier entry for the table's Industry with the same id. Ids
		// not found in the table are dropped, and the map ends up holding full table entries.
		for (Industry old_industry : old_industryList) {
			for (Industry industry : industryList) {
				if (industry.getId().equals(old_industry.getId())||(industry.getId()==old_industry.getId())) {
					selectedIndustryMap.put(industry.getId(), industry);
				}
			}
		}
		System.out.println("industryList.size()=="+industryList.size());
		System.out.println("selectedIndustryMap.size()=="+selectedIndustryMap.size());
		lv_industryList.setAdapter(new Adapter(industryList, this));
	}

	public class Adapter extends BaseAdapter {
		List<Industry> professionList;
	    Context context;
	    LayoutInflater inflater;
	    int count = 0;
	    boolean isSelected = false;
	    
	    public Adapter(List<Industry> professionList, Context context) {
	        this.professionList = professionList;
	        this.context = context;
	        System.out.println("professionList.size()=="+professionList.size());
	        inflater = LayoutInflater.from(context);
	    }
	    
	    public int getCount() {
			return professionList.size();
		}
	    
		public Object getItem(int position) {
			return professionList.get(position);
		}
		
		public long getItemId(int position) {
			return position;
		}
		
		/**
		 * Builds or reuses a row, tints it by whether its position is even or odd, and ticks its
		 * checkbox when its id is in selectedIndustryMap. It also attaches listeners that keep
		 * that map in step with the checkbox.
		 */
		public View getView(final int index, View convertView, ViewGroup parent) {
			final Industry industry = professionList.get(index);
			ViewHolder holder;
            if (convertView == null) {
            	holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.profession_list_item, null);
                holder.rl_row = (RelativeLayout) convertView.findViewById(R.id.profession_rl_row);
                holder.cb_industry = (CheckBox) convertView.findViewById(R.id.profession_cb_item);
                holder.tv_industry = (TextView) convertView.findViewById(R.id.profession_tv_item);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_industry.setText(industry.getName());
            //设置背景色，隔行变色
            if(index % 2 == 0){//index自0始
            	holder.rl_row.setBackgroundColor(Color.parseColor("#D9F2F7"));
            }else{
            	holder.rl_row.setBackgroundColor(Color.parseColor("#FDFDFD"));
            }
            // 看这个industry是否被选中
            for (Industry _industry : selectedIndustryMap.values()) {
				if(_industry.getId().equals(industry.getId())||_industry.getId()==industry.getId()){
					holder.isSelected = true;
					break;
				}else{
					holder.isSelected = false;
				}
			}
            System.out.println(index+"/"+holder.isSelected);
            final CheckBox checkBox = holder.cb_industry;
            checkBox.setChecked(holder.isSelected);
            // By the time onClick runs, the checkbox has already toggled itself, so isChecked
            // gives the new state. With five already selected, a new tick is undone and a toast is
            // shown; for example, ticking a sixth leaves the map at size 5.
            checkBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View checkbox) {
					CheckBox cb = (CheckBox)checkbox;
					if(cb.isChecked()&&(selectedIndustryMap.size()==5)){
						ToastUtil.show(context, "您最多可以选择5个行业！");
						cb.setChecked(false);
					}else {
						if(cb.isChecked()){
							selectedIndustryMap.put(industry.getId(),industry);
						}else{
							selectedIndustryMap.remove(industry.getId());
						}
						//提示最多选择5个，当前选择了XX个
						ToastUtil.show(context, selectedIndustryMap.size()+"/"+5);
					}
					isSelected = cb.isChecked();
				}
			});
            
            //事件
            holder.rl_row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if(checkBox.isChecked()){
						checkBox.setChecked(false);
					}else{
						checkBox.setChecked(true);
					}
					if((checkBox.isChecked())&&(selectedIndustryMap.size()==5)){
						ToastUtil.show(context, "您最多可以选择5个行业！");
						checkBox.setChecked(false);
					}else {
						if(checkBox.isChecked()){
							selectedIndustryMap.put(industry.getId(),industry);
						}else{
							selectedIndustryMap.remove(industry.getId());
						}
					}
					isSelected = checkBox.isChecked();
				}
			});
            
            holder.isSelected = isSelected;
            System.out.println(count+"/"+professionList.size());
            return convertView;
		}
		
		/**
		 * Keeps the row's views in the row's tag so that a recycled convertView skips
		 * findViewById.
		 */
		public class ViewHolder{
			RelativeLayout rl_row;
			CheckBox cb_industry;
			TextView tv_industry;
			boolean isSelected = false;
		}
	}
}
