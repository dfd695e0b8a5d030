/*
 * Wraps AreaDao to read areas by id, by parent id or as the full list, and to store area lists
 * fetched elsewhere. saveAreaList upserts each area: it looks the area up by id, inserts it when
 * absent and updates it otherwise.
 */
package com.belrezo.invitemeeting.database.manager;

import android.content.Context;
import android.util.Log;

import com.belrezo.invitemeeting.database.dbdao.AreaDao;
import com.belrezo.invitemeeting.model.Area;

import java.util.List;

public class AreaDBManager {

	private AreaDao dao;

	public AreaDBManager(Context context) {
		dao = new AreaDao(context);
	}

	public Area getAreaById(String id) {
		return dao.findById(id);
	}

	public List<Area> getAreaList() {
		return dao.findAll();
	}

	public List<Area> getAllProvinceOfChina() {
		return dao.findProvinceFromChina();
	}

	public List<Area> getAreaByParentId(String parentId) {
		return dao.findAreaByParentId(parentId);
	}

	/**
	 * Each entry counts once, as a save or an update, so the result equals the list size. For
	 * example, 5 areas with 2 already stored give 3 saves, 2 updates and a return of 5.
	 */
	public int saveAreaList(List<Area> areaList) {
		Log.i("AreaDBManager.saveAreaList【areaList.size()】", String.valueOf(areaList.size()));
		Area dbArea;
		int save_count = 0;
		int update_count = 0;
		for (Area area : areaList) {
			dbArea = dao.findById(area.getId());
			if (dbArea == null) {
				dao.save(area);
				save_count++;
			} else {
				dao.update(area);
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
