/*
 * Binds each Ticket in the public ticketList to one list row showing its logo, title, time range,
 * address, facility and barcode. Rows reuse inflated views through a ViewHolder stored as the view
 * tag, so child views are looked up only when a row is first inflated.
 */
package com.belrezo.invitemeeting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrezo.invitemeeting.R;
import com.belrezo.invitemeeting.http.ImageLoader;
import com.belrezo.invitemeeting.model.Ticket;
import com.belrezo.util.DateTimeFormat;

import java.util.ArrayList;
import java.util.List;

public class TicketListAdapter extends BaseAdapter {

	Context context;
	public List<Ticket> ticketList;
	LayoutInflater inflater;

	public TicketListAdapter(Context context) {
		super();
		this.context = context;
		this.ticketList = new ArrayList<Ticket>();
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return ticketList.size();
	}

	@Override
	public Object getItem(int position) {
		return ticketList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Item id equals the position, so ids are not stable across list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Ticket ticket = ticketList.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.fragment_ticket_row, null);
			holder.iv_logo = (ImageView) convertView.findViewById(R.id.ticket_iv_logo);
			holder.iv_barcode = (ImageView) convertView.findViewById(R.id.ticket_iv_barcode);
			holder.tv_title = (TextView) convertView.findViewById(R.id.ticket_tv_title);
			holder.tv_time = (TextView) convertView.findViewById(R.id.ticket_tv_time);
			holder.tv_address = (TextView) convertView.findViewById(R.id.ticket_tv_address);
			holder.tv_facility = (TextView) convertView.findViewById(R.id.ticket_tv_facility);
			holder.tv_barcode = (TextView) convertView.findViewById(R.id.ticket_tv_barcode);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Begin and end times are combined into one display string by DateTimeFormat.format.
		String time = DateTimeFormat.format(ticket.getBeginTime(), ticket.getEndTime());
		// A new loader, built with 0, 0 and the default_logo drawable, is created on every bind of
		// a row.
		ImageLoader logoImageLoader = new ImageLoader(context, 0, 0, R.drawable.default_logo);
		logoImageLoader.DisplayImage(ticket.getLogo(), holder.iv_logo);
		holder.tv_title.setText(ticket.getTitle());
		holder.tv_time.setText(time);
		holder.tv_address.setText(ticket.getAddress());
		holder.tv_facility.setText(ticket.getFacility());
		// The barcode image comes ready as a Bitmap from the ticket, not through a loader.
		holder.iv_barcode.setImageBitmap(ticket.getBarcodeImage());
		// The label is prefixed by plain string concatenation, so a null barcode shows as the text
		// null.
		holder.tv_barcode.setText("登记编号："+ticket.getBarcode());
		return convertView;
	}

	public class ViewHolder {
		ImageView iv_logo, iv_barcode;
		TextView tv_title,tv_time,tv_address,tv_facility,tv_barcode;
	}

}
