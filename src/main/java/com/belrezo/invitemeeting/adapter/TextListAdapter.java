package com.belrezo.invitemeeting.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 每行一个 TextView，显示列表中的一个字符串。
 */
public class TextListAdapter extends BaseAdapter {
	List<String> list;
	Context context;

	public TextListAdapter(List<String> list, Context context) {
		super();
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int index, View view, ViewGroup parent) {
		TextView tv_str;
		if (view == null) {
			tv_str = new TextView(context);
			int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
			tv_str.setPadding(padding, padding, padding, padding);
		} else {
			tv_str = (TextView) view;
		}
		tv_str.setText(list.get(index));
		return tv_str;
	}

}
