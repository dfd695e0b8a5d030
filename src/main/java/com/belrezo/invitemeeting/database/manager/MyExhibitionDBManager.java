/*
 * Combines exhibition rows with their invitation rows and the invited contacts. Reads use the
 * logged-in user's id from InviteMeetingAPP.loginer, which must be set before these methods run or
 * they throw NullPointerException. The update-time methods return the later of the exhibition and
 * invitation times. The list method attaches each exhibition's filtered invitations, filled with
 * the contact's icon and name, to the exhibition objects.
 */
package com.belrezo.invitemeeting.database.manager;

import android.content.Context;
import android.util.Log;

import com.belrezo.invitemeeting.InviteMeetingAPP;
import com.belrezo.invitemeeting.database.dbdao.ContactDao;
import com.belrezo.invitemeeting.database.dbdao.InvitemeetDao;
import com.belrezo.invitemeeting.database.dbdao.MyExhibitionDao;
import com.belrezo.invitemeeting.model.Contact;
import com.belrezo.invitemeeting.model.Invitemeet;
import com.belrezo.invitemeeting.model.MyExhibition;

import java.util.ArrayList;
import java.util.List;

public class MyExhibitionDBManager {

	private MyExhibitionDao dao;
	private InvitemeetDao invitemeetDao;
	/**
	 * Assigned only in getMyExhibitionList, which creates a new ContactDao on each call, so this
	 * field stays null until that method has run.
	 */
	private ContactDao contactDao;
	Context context;

	public MyExhibitionDBManager(Context context) {
		System.out.println("context:" + context);
		dao = new MyExhibitionDao(context);
		this.context = context;
		invitemeetDao = new InvitemeetDao(context);
	}

	public MyExhibition getMyExhibitionById(String id) {
		return dao.findById(id, InviteMeetingAPP.loginer.getId());
	}

	public boolean isExist(String id) {
		MyExhibition exhibition = dao.findById(id,
				InviteMeetingAPP.loginer.getId());
		if (exhibition != null) {
			return true;
		} else
			return false;
	}

	/**
	 * Returns the larger of the two times: 100 and 250 give 250, and a tie returns the shared
	 * value.
	 */
	public long getUpdateTimeById(String id) {
		long exhibitionTime = dao.getUpdateTimeById(id);
		long invitemeetTime = invitemeetDao.getUpdateTimeByEId(id);
		if (exhibitionTime <= invitemeetTime) {
			exhibitionTime = invitemeetTime;
		}
		return exhibitionTime;
	}

	public long getUpdateTime() {
		long eUpdateTime = dao.getUpdateTime();
		long iUpdateTime = invitemeetDao.getUpdateTime();
		if (eUpdateTime <= iUpdateTime) {
			eUpdateTime = iUpdateTime;
		}
		return eUpdateTime;
	}

	public ArrayList<MyExhibition> getMyExhibitionList() {
		contactDao = new ContactDao(context);
		ArrayList<MyExhibition> myExhibitionList = dao.findAll();
		for (MyExhibition myExi : myExhibitionList) {
			List<Invitemeet> invitemeetList = invitemeetDao
					.findByExhibitionId(myExi.getId());
			List<Invitemeet> delInvitemeetList = new ArrayList<>();
			// Entries to drop are collected in a separate list because removing them from
			// invitemeetList inside this for-each loop would throw
			// ConcurrentModificationException.
			for (Invitemeet invitemeet : invitemeetList) {
				// invitations with status 33 or 13 are left out of the list
				if (invitemeet.getInvite_status() != Invitemeet.INVITESTATUS_CANCLE_INVITE
						&& invitemeet.getInvite_status() != Invitemeet.INVITESTATUS_REJECT_INVITE) {
					Contact cnt = contactDao.findById(invitemeet
							.getContact_id());
					if (cnt != null) {
						invitemeet.setContact_icon(cnt.getImg());
						// The name is the last name and the first name joined with no separator.
						invitemeet.setContact_name(cnt.getLastname()
								+ cnt.getFirstname());
					} else {
						invitemeet.setContact_icon("");
						invitemeet.setContact_name("");
					}
				} else {
					delInvitemeetList.add(invitemeet);
				}
			}
			invitemeetList.removeAll(delInvitemeetList);
			myExi.setInvitemeetList(invitemeetList);
		}
		return myExhibitionList;
	}

	public boolean saveMyExhibition(MyExhibition myExhibition) {
		return dao.save(myExhibition);
	}

	/**
	 * For each exhibition, its invitations are upserted first, matched by contact id and this
	 * exhibition's id, and then the exhibition itself is upserted by id and user id. Only
	 * exhibitions are counted in the return value; the invitation counts are reset for each
	 * exhibition and only logged. A null invitation list is skipped.
	 */
	public int saveMyExhibitionList(List<MyExhibition> myExhibitionList) {
		Log.i("MyExhibitionDBManager.saveMyExhibitionList【areaList.size()】",
				String.valueOf(myExhibitionList.size()));
		MyExhibition dbMyExhibition;
		int me_save_count = 0;
		int me_update_count = 0;
		int i_save_count = 0;
		int i_update_count = 0;
		Invitemeet dbInvitemeet;
		List<Invitemeet> invitemeetList;
		for (MyExhibition myExhibition : myExhibitionList) {
			i_save_count = 0;
			i_update_count = 0;
			dbMyExhibition = dao.findById(myExhibition.getId(),
					InviteMeetingAPP.loginer.getId());
			invitemeetList = myExhibition.getInvitemeetList();
			if (invitemeetList != null) {
				for (Invitemeet invitemeet : invitemeetList) {
					dbInvitemeet = invitemeetDao.isExist(
							invitemeet.getContact_id(), myExhibition.getId());
					if (dbInvitemeet == null) {
						invitemeetDao.save(invitemeet);
						i_save_count++;
					} else {
						invitemeetDao.update(invitemeet);
						i_update_count++;
					}
				}
			}
			Log.w("invitemeet", String.valueOf(i_save_count + i_update_count));
			if (dbMyExhibition == null) {
				dao.save(myExhibition);
				me_save_count++;
			} else {
				dao.update(myExhibition);
				me_update_count++;
			}
		}
		return me_save_count + me_update_count;
	}
}
