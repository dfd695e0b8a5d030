/*
 * After login, syncs locally cached data with the server. onStart reads the server's update times
 * from the "jsonObject" extra. On first use or after a user change it downloads the profile,
 * exhibitions and contacts outright; otherwise checkupLocalDatas compares each server time with
 * the stored one and fetches only what is newer. Progress goes to the login screen as broadcasts
 * whose "action" extra is one of the action_ constants. Completion is tracked through the shared
 * AppConstants.isUpdate* flags: each fetch path raises its flags, and a 500 ms timer started by
 * stateTimer broadcasts action_finish once all five are false again.
 */
package com.belrezo.invitemeeting.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;

import com.belrezo.invitemeeting.InviteMeetingAPP;
import com.belrezo.invitemeeting.constants.AppConstants;
import com.belrezo.invitemeeting.database.manager.ContactDBManager;
import com.belrezo.invitemeeting.database.manager.MyExhibitionDBManager;
import com.belrezo.invitemeeting.database.manager.UserInfoDBManager;
import com.belrezo.invitemeeting.http.datamanager.ContactDataManager;
import com.belrezo.invitemeeting.http.datamanager.MyExhibitionDataManager;
import com.belrezo.invitemeeting.http.datamanager.PublicDataManager;
import com.belrezo.invitemeeting.http.datamanager.UserInfoDataManager;
import com.belrezo.invitemeeting.http.httphelper.HttpAreaHelper;
import com.belrezo.invitemeeting.http.httphelper.HttpIndustryHelper;
import com.belrezo.util.IsFirstUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登陆后更新数据服务
 * 
 * */
public class LoginUpdateDataService extends Service{
	/**
	 * sp_updatetimes keeps the last saved industry and area update times; sp_longer keeps the
	 * logged-in user's id and a cached copy of the default profile.
	 */
	SharedPreferences sp_updatetimes,sp_longer;
	UserInfoDBManager userInfoDBManager;
	
	MyExhibitionDataManager meDataManager;
	UserInfoDataManager userInfoDataManager;
	ContactDataManager contactDataManager;
	HttpIndustryHelper httpIndustryHelper;
	HttpAreaHelper httpAreaHelper;
	
	/**
	 * Server-side update times parsed in onStart; a missing key stops parsing, so that time and
	 * the ones after it keep their earlier value, 0 on a fresh service, and a 0 value never
	 * triggers an update.
	 */
	private long industry_updatetime;
	private long area_updatetime;
	private long contact_updatetime;
	private long myexhibition_updatetime;
	private long userinfo_updatetime;
	/**
	 * Set on each start: hasDatas is true when the app has been used before, and isUserChanged
	 * comes from the start intent; missing data or a changed user forces a full download.
	 */
	boolean isUserChanged;
	boolean hasDatas;
	/**
	 * Values of the "action" extra sent to the login screen: check on start, update when polling
	 * begins, finish when all flags clear; action_fail is never sent by this class.
	 */
	public final static int action_finish = 0;
	public final static int action_check = 1;
	public final static int action_update = 2;
	public final static int action_fail = 3;
	
	@Override
	public void onStart(Intent startIntent, int startId) {
		// Both preference files must be open before the checks below, since checkupLocalDatas and
		// saveUpdateTimes read and write them.
		sp_updatetimes = getSharedPreferences("updatetimes", Context.MODE_PRIVATE);
		sp_longer = getSharedPreferences("longer", Context.MODE_PRIVATE);
		
		Intent intent = new Intent();
	    intent.putExtra("action", action_check);
	    intent.setAction("com.nottingsoftware.invitemeeting.activity.LoginSignupActivity");  
    	sendBroadcast(intent);
		
    	// isFirstUse is read before saveFirstUseFlag runs further down, so the first start after
    	// install still counts as having no data.
    	hasDatas =  !IsFirstUtil.isFirstUse(getApplicationContext());
    	isUserChanged = startIntent.getBooleanExtra("isUserChanged", false);
    	if(isUserChanged){
    		SharedPreferences sharedPrefs=this.getSharedPreferences("client_preferences",this.MODE_PRIVATE);
    		SharedPreferences.Editor editor = sharedPrefs.edit();
    		editor.putString("XMPP_USERNAME", "");
    		editor.commit();
    	}
		String jsonObjectStr = startIntent.getStringExtra("jsonObject");
		JSONObject jsondata;
		try {
			// Expects {"data":{"updatetime_industry":..,"updatetime_contact":..,...}} with long
			// values; a failure is only printed and the service carries on.
			jsondata = new JSONObject(jsonObjectStr).getJSONObject("data");
			industry_updatetime = jsondata.getLong("updatetime_industry");
			contact_updatetime = jsondata.getLong("updatetime_contact");
			area_updatetime = jsondata.getLong("updatetime_area");
			myexhibition_updatetime = jsondata.getLong("updatetime_myexhibition");
			userinfo_updatetime = jsondata.getLong("updatetime_userinfo");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The saved user id is put into the global loginer before any data manager runs; with no
		// saved id it becomes an empty string.
		String userId = sp_longer.getString("save_userID", "");
		InviteMeetingAPP.loginer.setId(userId);
		
		if(!hasDatas ||isUserChanged){
			downloadDatas();
			IsFirstUtil.saveFirstUseFlag(getApplicationContext());
		}else{
			checkupLocalDatas();
		}
	}
	/**
	 * 下载数据
	 * */
	private void downloadDatas(){
		// These flags are raised before stateTimer starts polling; otherwise its immediate first
		// run could find every flag false and report finish before any download had begun.
		AppConstants.isUpdateContact=true;
		AppConstants.isUpdateMyExhibition=true;
		AppConstants.isUpdateUserInfo=true;
		stateTimer();
		/*个人资料*/
		userInfoDataManager  = new UserInfoDataManager(this);
		userInfoDataManager.downloadUserInfo();
		
		/*我的展会信息*/
		meDataManager = new MyExhibitionDataManager(this);
		meDataManager.downloadMyExhibitions();
		
		/*联系人信息*/
		contactDataManager = new ContactDataManager(this);
		contactDataManager.downloadContacts();
		// Stores the industry and area server times right away; the timer stores them again when
		// it finishes.
		saveUpdateTimes();
	}
	

	/**
     *  检查本地各项资料的更新时间*/
    public void checkupLocalDatas(){
    	// Stored times default to 0, so when nothing was saved any nonzero server time counts as
    	// newer.
    	Long save_industry_updatetime = sp_updatetimes.getLong("industry_updatetime", 0);
    	Long save_area_updatetime = sp_updatetimes.getLong("area_updatetime", 0);

    	UserInfoDBManager userInfoDBManager = new UserInfoDBManager(this);
    	Long save_userinfo_updatetime = userInfoDBManager.getUpdateTime();
    	
    	ContactDBManager contactDBManager = new ContactDBManager(this);
    	Long save_contact_updatetime = contactDBManager.getUpdateTime();
    	
    	MyExhibitionDBManager myExhibitionDBManager = new MyExhibitionDBManager(this);
    	Long save_myexhibition_updatetime = myExhibitionDBManager.getUpdateTime();
    	
    	// Industry and area lists are compared only when the app is past first use.
    	if(!IsFirstUtil.isFirstUse(getApplicationContext())){//不是第一次使用 才更新索引类资料
	    	//检查缓存中的行业是不是需要更新
			if(industry_updatetime > save_industry_updatetime && industry_updatetime!=0){
				AppConstants.isUpdateIndustry = true;
			}
			//检查缓存中的地区是不是需要更新
			if(area_updatetime > save_area_updatetime && area_updatetime!=0){
				AppConstants.isUpdateArea = true;
			}
    	}
    	//检查缓存中的联系人是不是需要更新
		if(contact_updatetime > save_contact_updatetime && contact_updatetime !=0){
			//有联系人需要更新
			System.out.println("检查更新联系人");
			// Example: a server contact time of 1500 against a stored 1200 raises the flag; a
			// server time of 0 never does, even when the stored time is lower.
			AppConstants.isUpdateContact = true;
		}
		
		//检查缓存中的我的展会是不是需要更新
		if(myexhibition_updatetime > save_myexhibition_updatetime && myexhibition_updatetime !=0){
			//有我的展会需要更新
			System.out.println("检查更我的展会信息");
			AppConstants.isUpdateMyExhibition = true;
		}
    	
		//检查缓存中的个人资料是不是需要更新
		if(userinfo_updatetime > save_userinfo_updatetime && userinfo_updatetime !=0){
			//需要更新个人资料
			System.out.println("检查更我的资料");
			AppConstants.isUpdateUserInfo = true;
		}else{//无需更新个人资料,则写入全局变量
			// When the profile is current, the default profile from the local database is copied
			// field by field into sp_longer and into the global loginer, with getDefaultUserInfo
			// called once per field.
			UserInfoDBManager userInfoDBManager2 = new UserInfoDBManager(this);
			SharedPreferences.Editor sp_longer_editor = sp_longer.edit();
			sp_longer_editor.putString("save_card1", userInfoDBManager2.getDefaultUserInfo().getCard1());
			sp_longer_editor.putString("save_card1_local", userInfoDBManager2.getDefaultUserInfo().getCard1_local());
			sp_longer_editor.putString("save_card2", userInfoDBManager2.getDefaultUserInfo().getCard2());
			sp_longer_editor.putString("save_card2_local", userInfoDBManager2.getDefaultUserInfo().getCard2_local());
			sp_longer_editor.putString("save_companyname", userInfoDBManager2.getDefaultUserInfo().getCompanyname());
			sp_longer_editor.putString("save_email", userInfoDBManager2.getDefaultUserInfo().getEmail());
			sp_longer_editor.putString("save_firstname", userInfoDBManager2.getDefaultUserInfo().getFirstname());
			sp_longer_editor.putString("save_id", userInfoDBManager2.getDefaultUserInfo().getId());
			sp_longer_editor.putString("save_industryForString", userInfoDBManager2.getDefaultUserInfo().getIndustryForString());
			sp_longer_editor.putString("save_jobTitle", userInfoDBManager2.getDefaultUserInfo().getJobTitle());
			sp_longer_editor.putString("save_lastname", userInfoDBManager2.getDefaultUserInfo().getLastname());
			sp_longer_editor.putString("save_middlename", userInfoDBManager2.getDefaultUserInfo().getMiddlename());
			sp_longer_editor.putString("save_mobile_num", userInfoDBManager2.getDefaultUserInfo().getMobile_num());
			sp_longer_editor.putString("save_phone_num", userInfoDBManager2.getDefaultUserInfo().getPhone_num());
			sp_longer_editor.putString("save_updatetime", userInfoDBManager2.getDefaultUserInfo().getUpdatetime());
			sp_longer_editor.putString("save_user_id", userInfoDBManager2.getDefaultUserInfo().getUser_id());
			sp_longer_editor.putString("save_departmentname", userInfoDBManager2.getDefaultUserInfo().getDepartmentname());
			sp_longer_editor.putInt("save_appellation", userInfoDBManager2.getDefaultUserInfo().getAppellation());
			sp_longer_editor.commit();
			InviteMeetingAPP.loginer.setDefaultInfo(userInfoDBManager2.getDefaultUserInfo());
			InviteMeetingAPP.loginer.setInfos(userInfoDBManager2.getUserInfos());
		}
		// Starts the polling timer and the fetch for every flag raised above.
		updateDates();
    }
    
    /**状态计时器*/
    private void stateTimer(){
    	// Tells the login screen that updating has begun, before polling starts.
    	Intent intent = new Intent();
    	intent.putExtra("action", action_update);
		intent.setAction("com.nottingsoftware.invitemeeting.activity.LoginSignupActivity");  
		sendBroadcast(intent);
		
		//检查完本地数据的更新时间后，启动定时程序实时判断各项资料的更新状态，更行结束时则提示登录成功
    	final Timer timer=new Timer();
    	final TimerTask task=new TimerTask(){
	
			@Override
			public void run() {
				Log.e("xxxxxxxxxxxxxxxxxxxxx", "xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx");
				Log.w("AppConstants.updateIndustry", String.valueOf(AppConstants.isUpdateIndustry));
				Log.w("AppConstants.updateContact", String.valueOf(AppConstants.isUpdateContact));
				Log.w("AppConstants.updateArea", String.valueOf(AppConstants.isUpdateArea));
				Log.w("AppConstants.updateUserInfo", String.valueOf(AppConstants.isUpdateUserInfo));
				Log.w("AppConstants.updateMyExhibition", String.valueOf(AppConstants.isUpdateMyExhibition));
				// Finishes only when all five flags are false, and otherwise repeats every 500 ms
				// with no limit. On finish it saves the industry and area times, broadcasts
				// action_finish and cancels the timer, so this block runs once.
				if(!AppConstants.isUpdateIndustry
						&& !AppConstants.isUpdateContact
						&& !AppConstants.isUpdateArea
						&& !AppConstants.isUpdateMyExhibition
						&& !AppConstants.isUpdateUserInfo){
					saveUpdateTimes();
					Intent intent = new Intent();
					intent.putExtra("action", action_finish);
					intent.setAction("com.nottingsoftware.invitemeeting.activity.LoginSignupActivity");  
					sendBroadcast(intent);
					timer.cancel();
				}
				
			}
		};
		
		timer.schedule(task, 0, 500);//立即开始，每隔500毫秒执行一次程序
    }
    /**
     * 检查更新各项资料
     * */
    private void updateDates(){
    	
    	// The timer starts before the fetches, so every flag raised in checkupLocalDatas is
    	// already being watched.
    	stateTimer();
    	Log.i("updateDates", "*");
    	if(AppConstants.isUpdateUserInfo){
    		Log.i("updateDates", "检查更新个人资料");
        	UserInfoDataManager userInfoDataManager = new UserInfoDataManager(this);
        	userInfoDataManager.downloadUserInfo();
    	}
	    	PublicDataManager publicDataManager = new PublicDataManager(this);
	    	
	    	//检查行业信息是不是需要更新
	    	if(AppConstants.isUpdateIndustry){
	    		Log.i("updateDates", "下载更新行业信息");
	    		publicDataManager.downloadIndustries();
	    	}
	    	
	    	//检查地区信息是不是需要更新
	    	if(AppConstants.isUpdateArea){
	    		Log.i("updateDates", "下载更新地区信息");
	    		publicDataManager.downloadArea();
	    	}

	    	//检查我的展会列表是不是需要更新
	    	if(AppConstants.isUpdateMyExhibition){
	    		Log.i("updateDates", "检查更新我的展会");
	        	meDataManager = new MyExhibitionDataManager(this);
	        	// hasDatas chooses between checkUpMyExhibitions for existing data and a full
	        	// downloadMyExhibitions.
	        	if(hasDatas){
	        		meDataManager.checkUpMyExhibitions();
	        	}else{
	        		meDataManager.downloadMyExhibitions();
	        	}
	    	}
	    	
	    	//检查联系人是不是需要更新
	    	if(AppConstants.isUpdateContact){
	    		Log.i("updateDates", "检查更新联系人");
	        	contactDataManager = new ContactDataManager(this);
	        	if(hasDatas){
	        		contactDataManager.downloadContacts();
	        	}else{
	            	contactDataManager.checkUpContact();
	        	}
	    	}
    }
    /**
     * 保存各资料的更新时间
     * */
    private void saveUpdateTimes(){
    	// Only industry and area times are kept here; contact, exhibition and profile times are
    	// read back from their database managers in checkupLocalDatas.
    	SharedPreferences.Editor sp_updatetime_editor = sp_updatetimes.edit();
    	sp_updatetime_editor.putLong("industry_updatetime", industry_updatetime);
    	sp_updatetime_editor.putLong("area_updatetime", area_updatetime);
    	sp_updatetime_editor.commit();
    }
	@Override
	public IBinder onBind(Intent intent) {
		// The service is started, not bound, so binding gives no interface.
		return null;
	}
}
