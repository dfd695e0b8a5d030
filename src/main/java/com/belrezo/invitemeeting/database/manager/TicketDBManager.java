/*
 * Returns tickets as read by MyExhibitionDao.getTicket; the class holds no other state and has no
 * logic of its own.
 */
package com.belrezo.invitemeeting.database.manager;

import android.content.Context;

import com.belrezo.invitemeeting.database.dbdao.MyExhibitionDao;
import com.belrezo.invitemeeting.model.Ticket;

import java.util.List;

public class TicketDBManager {
	private MyExhibitionDao dao;
	
	public TicketDBManager(Context context) {
		dao = new MyExhibitionDao(context);
	}
	public List<Ticket> getMyTicket() {
		return dao.getTicket();
	}
	
}
