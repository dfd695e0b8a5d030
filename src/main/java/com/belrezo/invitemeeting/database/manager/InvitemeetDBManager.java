/*
 * Manages invitation records, each keyed by a contact id and an exhibition id together. Single
 * records are read, checked or upserted. saveInvitemeetList upserts a batch for one exhibition,
 * then hands the exhibition id and the batch's contact ids to deleteOldInvitemeet.
 */
package com.belrezo.invitemeeting.database.manager;

import android.content.Context;
import android.util.Log;

import com.belrezo.invitemeeting.database.dbdao.InvitemeetDao;
import com.belrezo.invitemeeting.model.Invitemeet;

import java.util.List;

public class InvitemeetDBManager {

	private InvitemeetDao dao;

	public InvitemeetDBManager(Context context) {
		dao = new InvitemeetDao(context);
	}

	public Invitemeet getInvitemeetById(String contactId, String exhibitionId) {
		return dao.findById(contactId, exhibitionId);
	}
	public boolean isInvited(String contactId,String exhibitionId){
		Invitemeet invitemeet=dao.findById(contactId, exhibitionId);
		if(invitemeet!=null){
			return true;
		}else
		return false;
		
	}

	/**
	 * The existence check uses the contact and exhibition ids taken from the invitation itself.
	 * Any exception from the DAO calls is printed and returns false; otherwise the result is true.
	 */
	public boolean addInvitemeet(Invitemeet invitemeet) {
		boolean mark = true;
		try {
			Invitemeet dbInvitemeet;
			dbInvitemeet = dao.isExist(invitemeet.getContact_id(),
					invitemeet.getExhibition_id());
			if (dbInvitemeet == null) {
				dao.save(invitemeet);
			} else {
				dao.update(invitemeet);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return mark;
	}

	/**
	 * Existence is checked against the exhibition_id argument, not the id stored in each
	 * invitation, so each entry in the list should belong to that exhibition.
	 */
	public int saveInvitemeetList(List<Invitemeet> invitemeetList,
			String exhibition_id) {
		Log.i("InvitemeetDBManager.saveInvitemeetList【invitemeetList.size()】",
				String.valueOf(invitemeetList.size()));
		Invitemeet dbInvitemeet;
		int save_count = 0;
		int update_count = 0;
		String contactIds[] = new String[invitemeetList.size()];
		int i = 0;
		for (Invitemeet invitemeet : invitemeetList) {
			contactIds[i] = invitemeet.getContact_id();
			i++;
			dbInvitemeet = dao.isExist(invitemeet.getContact_id(),
					exhibition_id);
			if (dbInvitemeet == null) {
				dao.save(invitemeet);
				save_count++;
			} else {
				dao.update(invitemeet);
				update_count++;
			}
		}
		// Runs only after the loop, when contactIds holds every contact id from the list in order.
		// An empty list still reaches this call, with an empty array.
		dao.deleteOldInvitemeet(exhibition_id, contactIds);
		Log.i("InvitemeetDBManager.saveInvitemeetList【save_count】",
				String.valueOf(save_count));
		Log.i("InvitemeetDBManager.saveInvitemeetList【update_count】",
				String.valueOf(update_count));
		return save_count + update_count;
	}

	public boolean deleteOldInvitemeet(String exhibitionId, String[] cIds) {
		return dao.deleteOldInvitemeet(exhibitionId, cIds);
	}
}
