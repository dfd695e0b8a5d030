/*
 * Reads and stores user info records scoped to the logged-in user, whose id comes from
 * InviteMeetingAPP.loginer and must be set before any lookup or save runs. getUpdateTime is the
 * only read that does not use that id.
 */
package com.belrezo.invitemeeting.database.manager;

import android.content.Context;
import android.util.Log;

import com.belrezo.invitemeeting.InviteMeetingAPP;
import com.belrezo.invitemeeting.database.dbdao.IndustryDao;
import com.belrezo.invitemeeting.database.dbdao.UserInfoDao;
import com.belrezo.invitemeeting.model.UserInfo;

import java.util.List;

public class UserInfoDBManager {
	private UserInfoDao dao;
	private IndustryDao industryDao;
	Context context;

	public UserInfoDBManager(Context context) {
		dao = new UserInfoDao(context);
		this.context = context;
	}

	public UserInfo getUserInfoById(String id) {
		return dao.findById(id, InviteMeetingAPP.loginer.getId());
	}

	public UserInfo getDefaultUserInfo() {
		return dao.findUserDefaultInfo(InviteMeetingAPP.loginer.getId());
	}

	public List<UserInfo> getUserInfos() {
		List<UserInfo> userinfoList = dao.findByUser(InviteMeetingAPP.loginer
				.getId());
		return userinfoList;
	}

	public long getUpdateTime() {
		return dao.getUpdateTime();
	}

	public int saveUserInfoList(List<UserInfo> userInfoList) {
		int save_count = 0;
		int update_count = 0;
		for (UserInfo userInfo : userInfoList) {
			// An entry counts as existing only when found under both its own id and the logged-in
			// user's id; otherwise it is inserted. The return is saves plus updates, which equals
			// the list size.
			UserInfo dbUserInfo = dao.findById(userInfo.getId(),InviteMeetingAPP.loginer.getId());
			if (dbUserInfo == null) {
				dao.save(userInfo);
				save_count++;
			} else {
				dao.update(userInfo);
				update_count++;
			}
		}
		Log.i("UserInfoDBManager.saveUserInfoList【save_count】",
				String.valueOf(save_count));
		Log.i("UserInfoDBManager.saveUserInfoList【update_count】",
				String.valueOf(update_count));
		return save_count + update_count;
	}
}
