package com.belrezo.invitemeeting.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.belrezo.invitemeeting.R;
import com.belrezo.invitemeeting.adapter.PlanListAdapter;
import com.belrezo.invitemeeting.database.manager.PlanDBManager;
import com.belrezo.invitemeeting.model.Plan;

import java.util.Collections;
import java.util.List;

/**
 * 日程界面：已确认的会面
 */
public class FragmentPlan extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_plan, container, false);
	}

	@Override
	public void onStart() {
		super.onStart();
		ListView planList = (ListView) getActivity().findViewById(R.id.plan_lv);
		List<Plan> plans = new PlanDBManager(getActivity()).getMyPlans();
		Collections.sort(plans);
		planList.setAdapter(new PlanListAdapter(getActivity(), plans));
	}
}
