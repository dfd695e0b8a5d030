package com.belrezo.invitemeeting.fragment;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belrezo.invitemeeting.R;
import com.belrezo.invitemeeting.activity.set.FankuiActivity;
import com.belrezo.invitemeeting.service.CheckUpDataService;

/**
 * 设置界面：关于、意见反馈、退出
 */
public class FragmentSet extends Fragment implements View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_set, container, false);
		rootView.findViewById(R.id.set_rl_about).setOnClickListener(this);
		rootView.findViewById(R.id.set_rl_fankui).setOnClickListener(this);
		rootView.findViewById(R.id.set_rl_exit).setOnClickListener(this);
		return rootView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.set_rl_about:
			View about = LayoutInflater.from(getActivity()).inflate(R.layout.about, null);
			final AlertDialog dialog = new AlertDialog.Builder(getActivity()).setView(about).show();
			about.findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dialog.dismiss();
				}
			});
			break;
		case R.id.set_rl_fankui:
			startActivity(new Intent(getActivity(), FankuiActivity.class));
			break;
		case R.id.set_rl_exit:
			getActivity().stopService(new Intent(getActivity(), CheckUpDataService.class));
			getActivity().finish();
			break;
		}
	}
}
