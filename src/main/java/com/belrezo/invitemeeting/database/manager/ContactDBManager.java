/*
 * Wraps ContactDao for contact lookups, deletes, update-time queries and list filters, and stores
 * contact lists by upsert. Each read goes straight to the DAO, and saveContactList is the only
 * method with logic of its own.
 */
package com.belrezo.invitemeeting.database.manager;

import android.content.Context;
import android.util.Log;

import com.belrezo.invitemeeting.database.dbdao.ContactDao;
import com.belrezo.invitemeeting.model.Contact;

import java.util.List;

public class ContactDBManager {

	private ContactDao dao;

	public ContactDBManager(Context context) {
		dao = new ContactDao(context);
	}

	public Contact getContactById(String id) {
		return dao.findById(id);
	}
	public String getContactName(String contactId){
		return dao.getContactName(contactId);
	}
	
	public String getContactIcon(String contactId){
		return dao.getContactIcon(contactId);
	}
	/**
	 * The whole id array goes to the DAO in one call, and the DAO's boolean result is returned
	 * unchanged.
	 */
	public boolean deleteContant(String id[]){
		return dao.deleteContact(id);
	}
	
	public long getUpdateTimeById(String id) {
		return dao.getUpdateTimeById(id);
	}
	public long getUpdateTime() {
		return dao.getUpdateTime();
	}
	public List<Contact> getContactByInviteStatus(int inviteStatus) {
		return dao.findByInviteStatus(inviteStatus);
	}

	public List<Contact> getContacts() {
		return dao.findAllByLoginer();
	}

	public List<Contact> getContactsForInvite() {
		return dao.findAllByLoginerForInvite();
	}

	/**
	 * Makes the same DAO call as getContactById, so the argument is used as a contact id.
	 */
	public Contact getUserContactById(String uId) {
		return dao.findById(uId);
	}

	/**
	 * Looks each contact up by id, inserting it when absent and updating it when found. Three
	 * contacts of which one exists give two saves, one update and a return of 3.
	 */
	public int saveContactList(List<Contact> contactList) {
		Log.i("ContactDBManager.saveContactList【contactList.size()】",
				String.valueOf(contactList.size()));
		Contact dbContact;
		int save_count = 0;
		int update_count = 0;
		String contactIds[] = new String[contactList.size()];
		int i=0;
		for (Contact contact : contactList) {	
			contactIds[i] = contact.getId();
			i++;
			dbContact = dao.findById(contact.getId());
			if (dbContact == null) {
				dao.save(contact);
				save_count++;
			} else {
				dao.update(contact);
				update_count++;
			}
		}
		Log.i("ContactDBManager.saveContactList【save_count】",
				String.valueOf(save_count));
		Log.i("ContactDBManager.saveContactList【update_count】",
				String.valueOf(update_count));
		return save_count + update_count;
	}

}
