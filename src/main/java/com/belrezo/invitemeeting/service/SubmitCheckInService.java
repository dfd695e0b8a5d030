/*
 * Submits an exhibition check-in after uploading any new business-card photos. onStart reads the
 * profile, exhibition id and exhibitor flag from the intent, then base64-encodes each card image
 * found at the fixed external-storage paths and starts its upload. The card callbacks store the
 * returned URL and clear the matching Uploading_ flag. A timer polls those flags every 500 ms;
 * once both are false it posts the form to joinExhibition.do, broadcasts the result to the
 * check-in screen and stops the service. requestFailedCallBack ends the whole process early with
 * SUBMIT_FAILURE.
 */
package com.belrezo.invitemeeting.service;

import com.belrezo.invitemeeting.http.APIUrls;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ParseException;
import android.os.Environment;
import android.os.IBinder;
import android.util.Base64;
import android.util.Log;

import com.loopj.android.http.RequestParams;
import com.belrezo.invitemeeting.InviteMeetingAPP;
import com.belrezo.invitemeeting.http.httphandler.UpdateUserCard1JsonHandler;
import com.belrezo.invitemeeting.http.httphandler.UpdateUserCard2JsonHandler;
import com.belrezo.invitemeeting.http.httphelper.HttpUserHelper;
import com.belrezo.invitemeeting.model.UserInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class SubmitCheckInService extends Service {
	/**
	 * Values of the "action" extra in the result broadcast.
	 */
	public static final int SUBMIT_OK=1;
	public static final int SUBMIT_FAILURE=2;
	
	Context context;
	/**
	 * True while a card upload is in flight; set in onStart and cleared only by the card
	 * callbacks.
	 */
	private boolean Uploading_card1=false;
	private boolean Uploading_card2=false;
	private UserInfo submit_userInfo;
	/**
	 * Replaced by the intent extra in onStart, which gives null when the extra is absent.
	 */
	private String is_exhibitor="0";
	private String exhibition_id;
	String file_str = Environment.getExternalStorageDirectory().getPath()+"/InviteMeeting/userimgs/";
	/**
	 * Fixed locations of pending card photos: a file found here counts as a new card to upload,
	 * and the callback deletes it once the upload answers.
	 */
	final String card1_path = file_str+"checkin_card1.jpg";
	final String card2_path = file_str+"checkin_card2.jpg";
	HttpUserHelper httpUserHelper;
	final Timer timer=new Timer();
	/**
	 * Runs on the timer thread, so the blocking submit in uploadUserInfo stays off the main
	 * thread. When neither upload is pending it submits once, then cancels the task and the timer
	 * and stops the service.
	 */
	TimerTask timerTask=new TimerTask(){

		@Override
		public void run() {
			System.out.println("Uploading_card1"+":"+Uploading_card1);
			System.out.println("Uploading_card2"+":"+Uploading_card2);
			if(!Uploading_card1&&!Uploading_card2){
				uploadUserInfo();
				timerTask.cancel();
				timer.cancel();
				stopSelf();
			}
		}
	};
	@Override
    public void onStart(Intent intent, int startId) {  
		Log.w("SubmitCheckInService.onStart()","服务启动。。。");
		// The profile extra must be present, because its toString is logged right after.
		submit_userInfo = (UserInfo) intent.getSerializableExtra("submit_userinfo");
		exhibition_id = intent.getStringExtra("exhibition_id");
		is_exhibitor = intent.getStringExtra("is_exhibitor");
		Log.i("要提交的用户资料:",submit_userInfo.toString());
		File file_card1Code  = new File(card1_path);
		File file_card2Code  = new File(card2_path);
		
		//上传正面名片
		String card1Code = file_card1Code.exists() ? SubmitCheckInService.imgToBase64(card1_path, null, null) : null;
		// Example: if only the front photo exists, card 1 is uploaded as type 2 while card 2 keeps
		// the URL already stored for the logged-in user.
		if(card1Code != null){
			Uploading_card1=true;
			uploadImg(2, card1Code);
		}else{
			//没有可用的新图片
			submit_userInfo.setCard1(InviteMeetingAPP.loginer.getDefaultInfo().getCard1());
		}
		//上传反面名片
		String card2Code = file_card2Code.exists() ? SubmitCheckInService.imgToBase64(card2_path, null, null) : null;
		if(card2Code != null){
			Uploading_card2=true;
			uploadImg(3, card2Code);
		}else{
			//没有可用的新图片
			submit_userInfo.setCard2(InviteMeetingAPP.loginer.getDefaultInfo().getCard2());
		}
		// Polling starts at once; with no new photos both flags are already false, so the first
		// run submits immediately.
		timer .schedule(timerTask, 0, 500);
    }
	 
	private void uploadUserInfo(){
		HttpClient httpclient = new DefaultHttpClient();
		// Synchronous POST of a UTF-8 form, run on the timer thread.
		HttpPost httpost = new HttpPost(APIUrls.BASE_URL + "/Exhibition/joinExhibition.do");
		List<BasicNameValuePair> nvps= new ArrayList<BasicNameValuePair>();
		nvps.add(new BasicNameValuePair("token", InviteMeetingAPP.loginer.getToken()));
		nvps.add(new BasicNameValuePair("userinfo_id",submit_userInfo.getId()));
		nvps.add(new BasicNameValuePair("firstname",submit_userInfo.getFirstname()));
		nvps.add(new BasicNameValuePair("lastname",submit_userInfo.getLastname()));
		nvps.add(new BasicNameValuePair("mobile_num",submit_userInfo.getMobile_num()));
		Log.w("submit_userInfo.getIndustryForString()",submit_userInfo.getIndustryForString());
		
		nvps.add(new BasicNameValuePair("industry_ids",submit_userInfo.getIndustryForString()));
		nvps.add(new BasicNameValuePair("company_name",submit_userInfo.getCompanyname()));
		nvps.add(new BasicNameValuePair("department",submit_userInfo.getDepartmentname()));
		
		nvps.add(new BasicNameValuePair("position",submit_userInfo.getJobTitle()));
		nvps.add(new BasicNameValuePair("card1",submit_userInfo.getCard1()));
		nvps.add(new BasicNameValuePair("card2", submit_userInfo.getCard2()));
		nvps.add(new BasicNameValuePair("exhibition_id", exhibition_id));
		nvps.add(new BasicNameValuePair("is_exhibitor", is_exhibitor));
		
		HttpResponse response;
		Intent intent=new Intent();
		try {
			httpost.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
			response = httpclient.execute(httpost);
			// Any HTTP 200 is reported as SUBMIT_OK together with the server's status, so the
			// receiver tells an accepted check-in from a refused one by status rather than by
			// action.
			if(response.getStatusLine().getStatusCode() == 200){
				JSONObject jsonObject=new JSONObject(EntityUtils.toString(response.getEntity()));
				int status=jsonObject.getInt("status");
				// Only a successful answer carries data.barcode (24001 and other errors may have no data).
				String barcode=status==0?jsonObject.getJSONObject("data").getString("barcode"):null;
				intent.putExtra("action", SUBMIT_OK);
				intent.putExtra("status", status);
				intent.putExtra("barcode", barcode);
				intent.putExtra("return_userinfo", submit_userInfo);
			}else{
				intent.putExtra("action", SUBMIT_FAILURE);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (org.apache.http.ParseException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}finally{
			// The broadcast goes out in every case; after a caught exception it carries no action
			// extra at all.
			intent.setAction("com.belrezo.invitemeeting.service.CheckInActivity");
			sendBroadcast(intent);
		}
		Log.i("修改后的用户信息：", InviteMeetingAPP.loginer.toString());
	}
	//必须实现的方法  
	@Override
	public IBinder onBind(Intent arg0) {  
	    Log.w("SubmitCheckInService.onBind()","服务绑定。。。");
	    return null;  
	}
	@Override  
    public void onDestroy() {  
		Log.w("SubmitCheckInService.onDestroy()","服务销毁。。。");
        super.onDestroy();  
    }  
	/**
     * 上传正面名片回调函数*/
    public void uploadCard1CallBack(JSONObject response){
		Log.i("SubmitUserInfoService:上传名片正面回调函数", response.toString());
		try {
			// Expects {"data":{"url":...}}; if that fails card 1 keeps its earlier value, but the
			// temp file is still deleted and the flag still cleared, so the submit is not held up.
			JSONObject userJsonObject = response.getJSONObject("data");
			String url = userJsonObject.getString("url");
			submit_userInfo.setCard1(url);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		/*上传完成后删除本地临时名片图片*/
		new File(card1_path).delete();
		Uploading_card1=false;
	}
	
	/**
     * 上传反面名片回调函数*/
    public void uploadCard2CallBack(JSONObject response){
    	Log.i("SubmitUserInfoService:上传名片反面回调函数", response.toString());
		try {
			JSONObject userJsonObject = response.getJSONObject("data");
			String url = userJsonObject.getString("url");
			submit_userInfo.setCard2(url);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		/*上传完成后删除本地临时名片图片*/
		new File(card2_path).delete();
		Uploading_card2=false;
	}
    /**
	 * 数据加载失败回调函数
	 * */
	public void requestFailedCallBack(){
		// Cancelling the timer stops the pending submit, so only this failure broadcast reaches
		// the check-in screen.
		timer.cancel();
		sendBroadcast(new Intent("com.belrezo.invitemeeting.service.CheckInActivity").putExtra("action", SUBMIT_FAILURE));
		stopSelf();
	}
	/**
     * 上传名片图片*/
	private void uploadImg(int updateType,String img){
		
		// updateType 2 uploads the front card and 3 the back; the type is also sent as the
		// "action" parameter, and any other value sends nothing.
		if(null!=img){
			Log.i("img:",img);
			try {
					HttpUserHelper httpUserHelper = new HttpUserHelper(this);
	        		RequestParams params = new RequestParams();
	        		params.put("token", InviteMeetingAPP.loginer.getToken());
	        		params.put("img", img);
	        		params.put("action", updateType);
	        		switch (updateType) {
					case 2:
						//正面名片
						httpUserHelper.updateCard1(params,new UpdateUserCard1JsonHandler(this));
						break;
					case 3:
						//反面名片
						httpUserHelper.updateCard2(params,new UpdateUserCard2JsonHandler(this));
						break;
					default:
						break;
					}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	/**
     * base64转码*/
		public static String imgToBase64(String imgPath, Bitmap bitmap, String imgFormat) {
			// A non-empty path takes priority over the bitmap argument, and the output is always
			// JPEG at quality 100. Any exception, including one caused by a null bitmap from an
			// undecodable file, returns null, which onStart treats as no new card.
			if (imgPath !=null && imgPath.length() > 0) {
				bitmap = readBitmap(imgPath);
			}
			ByteArrayOutputStream out = null;
			try {
				out = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);

				out.flush();
				out.close();

				byte[] imgBytes = out.toByteArray();
				return Base64.encodeToString(imgBytes, Base64.DEFAULT);
			} catch (Exception e) {
				return null;
			} finally {
				try {
					out.flush();
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		private static Bitmap readBitmap(String imgPath) {
			try {
				// decodeFile gives null for a file it cannot decode, and callers then see a failed
				// encode.
				return BitmapFactory.decodeFile(imgPath);
			} catch (Exception e) {
				return null;
			}
		}
}
