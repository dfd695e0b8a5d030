/*
 * Uploads the user's locally staged head image and two card images, then posts the edited profile
 * and broadcasts the outcome. onStart encodes each staged JPEG to Base64, raises a busy flag and
 * starts an asynchronous upload for it. The three public callbacks store the returned URL, delete
 * the staged file and lower their flag. A Timer task polls the flags every 500 ms and, once all
 * are clear, sends a blocking form POST on the timer thread, then cancels the timer and stops the
 * service. Results reach the UI only through broadcasts carrying SUBMIT_OK or SUBMIT_FAILURE under
 * the "action" extra.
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
import com.belrezo.invitemeeting.http.httphandler.UpdateUserImageJsonHandler;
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

/**
 * 用来保存用户信息，多个条件上传图片信息，回调，然后在此上传
 */

public class SubmitUserInfoService extends Service {

    // 定义一个Intent传值时的标记值，代替回调
    public static final int SUBMIT_OK = 1;
    public static final int SUBMIT_FAILURE = 2;

    Context context;

    // 要提交的用户信息
    private UserInfo submit_userInfo;

    // 用来判断三个图片是否上传完毕
    private boolean Uploading_headImg = false;
    private boolean Uploading_card1 = false;
    private boolean Uploading_card2 = false;

    HttpUserHelper httpUserHelper;

    // 送来的图片在本地的暂时存储路径
    String file_str = Environment.getExternalStorageDirectory().getPath() + "/InviteMeeting/userimgs/";
    /**
     * Fixed staging files for the head image and the two card faces. Whether each file exists
     * decides in onStart which uploads happen, and the callbacks delete the files once their
     * upload returns.
     */
    final String icon_path = file_str + "myimg.jpg";
    final String card1_path = file_str + "card1.jpg";
    final String card2_path = file_str + "card2.jpg";

    @Override
    public void onStart(Intent intent, int startId) {
        Log.w("SubmitUserInfoService.onStart()", "服务启动。。。");

        // 取得要修改的用户资料
        submit_userInfo = (UserInfo) intent.getSerializableExtra("submit_userinfo");
        Log.i("要提交的用户资料:", submit_userInfo.toString());

        File file_headImgCode = new File(icon_path);
        File file_card1Code = new File(card1_path);
        File file_card2Code = new File(card2_path);

        // A missing file and a failed decode both give null, so that image is simply not uploaded.
        String headImgCode = file_headImgCode.exists() ? imgToBase64(icon_path, null, null) : null;
        if (headImgCode != null) {
            // The flag is raised before the request is sent, so the polling task cannot find it
            // clear while this upload is still outstanding.
            Uploading_headImg = true;
            uploadImg(1, headImgCode);
        }

        String card1Code = file_card1Code.exists() ? imgToBase64(card1_path, null, null) : null;
        if (card1Code != null) {
            Uploading_card1 = true;
            uploadImg(2, card1Code);
        } else {
            // With no new front image, the submitted card1 falls back to the logged-in user's
            // default card1. The head image needs no such branch because the POST reads the image
            // URL from the login record, not from submit_userInfo.
            submit_userInfo.setCard1(InviteMeetingAPP.loginer.getDefaultInfo().getCard1());
        }

        String card2Code = file_card2Code.exists() ? imgToBase64(card2_path, null, null) : null;
        if (card2Code != null) {
            Uploading_card2 = true;
            uploadImg(3, card2Code);
        } else {
            submit_userInfo.setCard2(InviteMeetingAPP.loginer.getDefaultInfo().getCard2());
        }

        //要做一个判断，如果三个任务全部完成了，再开始执行提交(每0.5秒钟判断一次)
        timer.schedule(timerTask, 0, 500);

    }

    /**
     * Builds a UTF-8 form of the login token and the profile fields and posts it to the editInfo
     * endpoint with a blocking client. The POST is called from the timer task, so it runs off the
     * main thread.
     */
    private void uploadUserInfo() {

        HttpClient client = new DefaultHttpClient();
        HttpPost httpost = new HttpPost(APIUrls.BASE_URL + "/User/editInfo.do");
        List<BasicNameValuePair> nvps = new ArrayList<BasicNameValuePair>();

        nvps.add(new BasicNameValuePair("token", InviteMeetingAPP.loginer.getToken()));
        nvps.add(new BasicNameValuePair("userinfo_id", submit_userInfo.getId()));
        nvps.add(new BasicNameValuePair("firstname", submit_userInfo.getFirstname()));
        nvps.add(new BasicNameValuePair("lastname", submit_userInfo.getLastname()));
        nvps.add(new BasicNameValuePair("appellation", String.valueOf(submit_userInfo.getAppellation())));
        nvps.add(new BasicNameValuePair("email", submit_userInfo.getEmail()));
        nvps.add(new BasicNameValuePair("mobile_num", submit_userInfo.getMobile_num()));
        Log.w("submit_userInfo.getIndustryForString()", submit_userInfo.getIndustryForString());
        nvps.add(new BasicNameValuePair("industry_ids", submit_userInfo.getIndustryForString()));
        nvps.add(new BasicNameValuePair("company", submit_userInfo.getCompanyname()));
        nvps.add(new BasicNameValuePair("department", submit_userInfo.getDepartmentname()));
        nvps.add(new BasicNameValuePair("position", submit_userInfo.getJobTitle()));
        // The image URL is taken from the login record, which uploadHeadImgCallBack overwrites
        // with the newly uploaded URL.
        nvps.add(new BasicNameValuePair("img", InviteMeetingAPP.loginer.getImg()));
        nvps.add(new BasicNameValuePair("card1", submit_userInfo.getCard1()));
        nvps.add(new BasicNameValuePair("card2", submit_userInfo.getCard2()));

        try {
            httpost.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));

            HttpResponse response = client.execute(httpost);
            // Only status 200 counts as success. The success broadcast also carries
            // submit_userInfo, which now holds any new card URLs, under "return_userinfo".
            if (response.getStatusLine().getStatusCode() == 200) {
                System.out.println(EntityUtils.toString(response.getEntity()));

                //更新ui
                Intent intent = new Intent();
                intent.putExtra("action", SUBMIT_OK);  // 成功
                intent.putExtra("return_userinfo", submit_userInfo);
                intent.setAction("com.nottingsoftware.invitemeeting.fragment.FragmentProfile");
                sendBroadcast(intent);

            } else {
                System.err.println("失败");
                Intent intent = new Intent();
                intent.putExtra("action", SUBMIT_FAILURE);  // 失败
                intent.setAction("com.nottingsoftware.invitemeeting.fragment.FragmentProfile");
                sendBroadcast(intent);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            // Protocol and I/O errors go through requestFailedCallBack, which broadcasts failure
            // and stops the service. Encoding and parse errors are only logged.
            requestFailedCallBack();
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            requestFailedCallBack();
        }

        Log.i("修改后的用户信息：", InviteMeetingAPP.loginer.toString());
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.w("SubmitUserInfoService.onBind()", "服务绑定。。。");
        return null;
    }

    @Override
    public void onDestroy() {
        Log.w("SubmitUserInfoService.onDestroy()", "服务销毁。。。");
        super.onDestroy();
    }

    // 上传用户头像回调API
    public void uploadHeadImgCallBack(JSONObject response) {
        Log.i("SubmitUserInfoService:上传用户头像回调函数", response.toString());
        try {
            // On a JSONException the previous image URL is kept, but the staged file is still
            // deleted and the flag cleared, so the submission goes ahead anyway.
            String url = response.getJSONObject("data").getString("url");
            InviteMeetingAPP.loginer.setImg(url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 删除临时图片
        File f = new File(icon_path);
        f.delete();
        Log.w("删除临时图片", "成功");
        // Clearing this flag lets the next timer tick move on to the POST once the other two flags
        // are also clear.
        Uploading_headImg = false;
    }

    // 上传用户名牌正面回调API
    public void uploadCard1CallBack(JSONObject response) {
        Log.i("SubmitUserInfoService:上传名片正面回调函数", response.toString());
        try {
            String url = response.getJSONObject("data").getString("url");
            // The new URL goes into submit_userInfo, so it replaces the default card1 value in the
            // POST.
            submit_userInfo.setCard1(url);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 删除临时图片
        File f = new File(card1_path);
        f.delete();
        Uploading_card1 = false;
    }

    // 上传用户名牌反面回调API
    public void uploadCard2CallBack(JSONObject response) {
        Log.i("SubmitUserInfoService:上传名片反面回调函数", response.toString());
        try {
            String url = response.getJSONObject("data").getString("url");
            submit_userInfo.setCard2(url);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 删除临时图片
        File f = new File(card2_path);
        f.delete();
        Uploading_card2 = false;
    }

    /**
     * Cancels the polling timer before broadcasting failure, so no later tick can still submit the
     * profile, then stops the service.
     */
    public void requestFailedCallBack() {
        timer.cancel();
        Intent intent = new Intent();
        intent.putExtra("action", SUBMIT_FAILURE);  // 失败
        intent.setAction("com.nottingsoftware.invitemeeting.fragment.FragmentProfile");
        sendBroadcast(intent);
        stopSelf();
    }

    // 上传用户资料图片及名牌正反面(type,1=图像,2=名片正面,3=名片反面)
    private void uploadImg(int type, String imgCode) {
        // Takes the login token and a Base64 image and starts an asynchronous upload. Each handler
        // is built with this service so its result can reach the matching callback.
        if (imgCode != null) {
            Log.i("img:", imgCode);
            RequestParams params;
            try {
                HttpUserHelper client = new HttpUserHelper(this);
                params = new RequestParams();
                params.put("token", InviteMeetingAPP.loginer.getToken());
                params.put("img", imgCode);
                // The numeric type is also sent as the "action" parameter. The switch picks the
                // helper method and handler, and any type other than 1 to 3 sends nothing.
                params.put("action", type);

                switch (type) {
                    case 1:
                        client.updateIcon(params, new UpdateUserImageJsonHandler(this));
                        break;
                    case 2:
                        client.updateCard1(params, new UpdateUserCard1JsonHandler(this));
                        break;
                    case 3:
                        client.updateCard2(params, new UpdateUserCard2JsonHandler(this));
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
     * A non-empty path replaces the bitmap argument with the decoded file; an empty path uses the
     * bitmap as given.
     */
    public static String imgToBase64(String imgPath, Bitmap bitmap, String imgFormat) {
        // 如果地址非空
        if (imgPath != null && imgPath.length() > 0) {
            bitmap = readBitmap(imgPath);
        }
        ByteArrayOutputStream out = null;
        try {
            out = new ByteArrayOutputStream();
            // Re-encodes at JPEG quality 100 whatever the source format. A null bitmap throws
            // here, and the catch turns that into a null result.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);

            out.flush();
            out.close();

            byte[] imgBytes = out.toByteArray();
            // Base64.DEFAULT wraps the output with line breaks, and the string is sent exactly as
            // produced.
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

    /**
     * Returns null when the file cannot be decoded, either through BitmapFactory's own null or
     * through the catch.
     */
    private static Bitmap readBitmap(String imgPath) {
        try {
            return BitmapFactory.decodeFile(imgPath);
        } catch (Exception e) {
            return null;
        }
    }

    // 暂时定义的一个任务
    final Timer timer = new Timer();
    /**
     * Runs at once and then every 500 ms. For example, if only the card1 upload is pending and its
     * callback clears the flag at 1.2 s, the tick at 1.5 s submits the profile.
     */
    TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            if (!Uploading_headImg && !Uploading_card1 && !Uploading_card2) {

                // The POST blocks this timer thread until it finishes, so no further tick runs in
                // the meantime.
                uploadUserInfo();

                // 提交后停止这个计时器和服务
                timer.cancel();
                stopSelf();
            }

        }
    };
}
