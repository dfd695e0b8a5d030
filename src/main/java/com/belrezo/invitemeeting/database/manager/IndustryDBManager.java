/*
 * Wraps IndustryDao for industry lookups and lists, joins industry names into one comma-separated
 * string, and stores industry lists by upsert keyed on id.
 */
package com.belrezo.invitemeeting.database.manager;

import android.content.Context;
import android.util.Log;

import com.belrezo.invitemeeting.database.dbdao.IndustryDao;
import com.belrezo.invitemeeting.model.Industry;

import java.util.List;

public class IndustryDBManager {

	private IndustryDao dao;

	public IndustryDBManager(Context context) {
		dao = new IndustryDao(context);
	}

	public Industry getIndustryById(String id) {
		return dao.findById(id);
	}

	public String getIndustryNameById(String id) {
		return dao.findNameById(id);
	}

	public List<Industry> getIndustryList() {
		return dao.findAll();
	}

	/**
	 * Returns the empty string for a null or empty list. Otherwise each non-null entry's name is
	 * fetched again from the DAO by its id, one query per entry. Names already held on the passed
	 * objects are not used, and null entries are skipped.
	 */
	public String getIndustryNames(List<Industry> industryList) {
		if (industryList == null || industryList.size() < 1) {
			return "";
		}
		String industryName = null;
		StringBuffer sb_industryNames = new StringBuffer();
		for (int i = 0; i < industryList.size(); i++) {
			if (industryList.get(i) != null) {
				industryName = getIndustryNameById(industryList.get(i).getId());
				// A comma goes before every name but the first, so null entries leave none behind.
				// For entries x, y, z the result is "nx,ny,nz".
				if (sb_industryNames.length() != 0) {
					sb_industryNames.append(",");
				}
				sb_industryNames.append(industryName);
			}
		}
		return sb_industryNames.toString();
	}

	/**
	 * Upserts each industry by id and returns saves plus updates, which equals the list size. A
	 * null list throws at size().
	 */
	public int saveIndustryList(List<Industry> industryList) {
		Log.i("IndustryDBManager.saveIndustryList【industryList.size()】",
				String.valueOf(industryList.size()));
		Industry dbIndustry;
		int save_count = 0;
		int update_count = 0;
		for (Industry industry : industryList) {
			dbIndustry = dao.findById(industry.getId());
			if (dbIndustry == null) {
				dao.save(industry);
				save_count++;
			} else {
				dao.update(industry);
				update_count++;
			}
		}
		Log.i("AreaDBManager.saveAreaList【save_count】",
				String.valueOf(save_count));
		Log.i("AreaDBManager.saveAreaList【update_count】",
				String.valueOf(update_count));
		return save_count + update_count;
	}

}
