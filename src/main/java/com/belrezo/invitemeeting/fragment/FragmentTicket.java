/*
 * Lists the user's tickets, read from the local database. On every onStart the progress bar is
 * shown, and a background thread loads the tickets into ticketList. That thread then posts a
 * message to myHandler, which copies the list into the adapter and hides the bar. Tapping a ticket
 * copies its fields into a new Exhibition. That Exhibition is passed as the serializable extra
 * "exhibition" to ExhibitionDetailActivity.
 */
package com.belrezo.invitemeeting.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.belrezo.invitemeeting.R;
import com.belrezo.invitemeeting.activity.recom.ExhibitionDetailActivity;
import com.belrezo.invitemeeting.adapter.TicketListAdapter;
import com.belrezo.invitemeeting.database.manager.TicketDBManager;
import com.belrezo.invitemeeting.model.Exhibition;
import com.belrezo.invitemeeting.model.Ticket;

import java.util.List;

/**
 * 门票界面
 *
 */
public class FragmentTicket extends Fragment
{
	//标识
	Activity activity;
	
	//视图
	ListView lv_ticketList;
	ProgressBar pb_loading;
	
	//适配器
	TicketListAdapter adapter;
	
	//数据
	List<Ticket> ticketList;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.fragment_ticket, container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity=getActivity();
		//实例化适配器
		adapter=new TicketListAdapter(getActivity());
		//抓取视图
		initView();
		
		//点击事件
		lv_ticketList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent=new Intent(activity,ExhibitionDetailActivity.class);
				Bundle bundle=new Bundle();
				
				Exhibition exhibition=new Exhibition();
				// ticketList is the list last loaded; the handler copied the same list into the
				// adapter, so position points at the row that was tapped.
				Ticket ticket=ticketList.get(position);
				
				exhibition.setId(ticket.geteId());
				exhibition.setTitle(ticket.getTitle());
				exhibition.setAddress(ticket.getAddress());
				exhibition.setBegintime(ticket.getBeginTime());
				exhibition.setEndtime(ticket.getEndTime());
				exhibition.setLogo(ticket.getLogo());
				exhibition.setFacilityName(ticket.getFacility());
				
				bundle.putSerializable("exhibition",exhibition);
				intent.putExtras(bundle);
				activity.startActivity(intent);
			}
		});
	}
	
	@Override
	public void onStart() {
		// Tickets are reloaded on every start, so returning to this screen shows current database
		// contents.
		getData();
		super.onStart();
	}

	/**
	 * 抓取视图
	 */
	private void initView() {
		//我的门票列表
		lv_ticketList=(ListView) getActivity().findViewById(R.id.ticket_lv);
		pb_loading=(ProgressBar) getActivity().findViewById(R.id.ticket_pb_loading);
		lv_ticketList.setAdapter(adapter);
	}
	
	/**
	 * 获取数据
	 */
	private void getData(){
		if (pb_loading!=null) {
			pb_loading.setVisibility(View.VISIBLE);
		}
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				// arg1 0 is the only value the handler treats as a finished load.
				Message msg=new Message();
				TicketDBManager ticketDBManager=new TicketDBManager(getActivity());
				// The field is written on the worker thread and read in the handler on the thread
				// that owns myHandler's looper.
				ticketList=ticketDBManager.getMyTicket();
				msg.arg1=0;
				myHandler.sendMessage(msg);
			}
		}).start();
	}
	
	/**
	 * 获取数据完毕
	 */
	Handler myHandler=new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// The handler was built without a Looper argument, so it runs on the looper of the
			// thread that constructed the fragment. The adapter's list is refilled there, not on
			// the worker thread.
			if (msg.arg1==0) {
				adapter.ticketList.clear();
				adapter.ticketList.addAll(ticketList);
				adapter.notifyDataSetChanged();
			}
			// The progress bar is hidden whatever arg1 holds. Returning false lets the Handler's
			// own handleMessage run after this callback.
			pb_loading.setVisibility(View.GONE);
			return false;
		}
	});
}
