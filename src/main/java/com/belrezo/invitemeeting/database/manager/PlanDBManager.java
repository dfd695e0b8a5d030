/*
 * Builds a list of meeting plans from the user's exhibitions, read through
 * MyExhibitionDBManager.getMyExhibitionList so the invitations are already filtered. Only
 * invitations in one of the two accepted-plan states become plans. Each plan combines the
 * invitation's times and address with the contact's image, name and mobile number.
 */
package com.belrezo.invitemeeting.database.manager;

import android.content.Context;

import com.belrezo.invitemeeting.InviteMeetingAPP;
import com.belrezo.invitemeeting.database.dbdao.ContactDao;
import com.belrezo.invitemeeting.model.Contact;
import com.belrezo.invitemeeting.model.Invitemeet;
import com.belrezo.invitemeeting.model.MyExhibition;
import com.belrezo.invitemeeting.model.Plan;

import java.util.ArrayList;
import java.util.List;

public class PlanDBManager {

	MyExhibitionDBManager myExhibitionDBManager;
	ContactDao contactDao;

	public PlanDBManager(Context context) {
		myExhibitionDBManager = new MyExhibitionDBManager(context);
		contactDao = new ContactDao(context);
	}

	public List<Plan> getMyPlans() {
		List<MyExhibition> myExhibitions = myExhibitionDBManager
				.getMyExhibitionList();
		List<Plan> plans = new ArrayList<Plan>();
		String loginerId = InviteMeetingAPP.loginer.getId();
		for (MyExhibition exhibition : myExhibitions) {
			List<Invitemeet> invitemeets = exhibition.getInvitemeetList();
			for (Invitemeet invitemeet : invitemeets) {
				if (invitemeet.getInvite_status() == Invitemeet.INVITESTATUS_BE_ACCEPT_INVITE_PLAN||invitemeet.getInvite_status()==Invitemeet.INVITESTATUS_ACCEPT_INVITE_PLAN){
					
					String contactId = invitemeet.getContact_id();
					Contact contact = contactDao.findById(contactId);
					// An invitation whose contact row is missing produces no plan, so the result
					// can be shorter than the number of matching invitations.
					if (contact != null) {
						// The name is the last name followed by the first name, with no separator.
						Plan meetPlan = new Plan(contact.getImg(),
								invitemeet.getBegintime(),
								invitemeet.getEndtime(), contact.getLastname()
										+ contact.getFirstname(), invitemeet
										.getAddress(), contact.getMobile_num(),3);
						plans.add(meetPlan);
					}
				}
			}
		}
		return plans;
	}
}
