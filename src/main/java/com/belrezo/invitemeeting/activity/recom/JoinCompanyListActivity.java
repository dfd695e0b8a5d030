package com.belrezo.invitemeeting.activity.recom;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.belrezo.invitemeeting.R;
import com.belrezo.invitemeeting.adapter.TextListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the exhibitor company names passed as "exhibitorList" through TextListAdapter.
 */
public class JoinCompanyListActivity extends Activity {
	TextListAdapter adapter;
	ListView lv_str;
	List<String> companyNameList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.join_company_list);
		findView();
		initCompanyNameList();
		adapter = new TextListAdapter(companyNameList,this);
		lv_str.setAdapter(adapter);
	}
	private void initCompanyNameList(){
		// The exhibitor names the detail screen got from the server (none before its reply).
		List<String> exhibitorList = (List<String>) getIntent().getSerializableExtra("exhibitorList");
		if (exhibitorList != null) {
			companyNameList.addAll(exhibitorList);
		}
	}
	private void findView() {
		lv_str= (ListView) findViewById(R.id.lv_join_company);

	}

	/**
	 * Public with a View parameter so a layout can bind it as a click handler.
	 */
	public void back(View v) {
		finish();
	}

}
