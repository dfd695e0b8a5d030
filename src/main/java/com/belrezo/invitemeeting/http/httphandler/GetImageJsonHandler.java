/*
 * Turns an image reply into a Bitmap and hands it to a GetImageCallBack. The body's "data.img"
 * holds the picture as Base64, and it is decoded only when the HTTP code is 200 and the body's
 * "status" is 0. A different HTTP code, another status, a JSON error or a string failure all give
 * the callback null, so the caller must treat null as "no image".
 */
package com.belrezo.invitemeeting.http.httphandler;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;

import com.belrezo.invitemeeting.http.BaseHttpResponseHandler;
import com.belrezo.invitemeeting.http.GetImageCallBack;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务端api返回json请求回调事与函数处理
 *
 */
public class GetImageJsonHandler extends BaseHttpResponseHandler {
    GetImageCallBack imageCallBack;

    public GetImageJsonHandler(Context context, GetImageCallBack imageCallBack) {
        super(context);
        this.imageCallBack = imageCallBack;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        super.onSuccess(statusCode, headers, response);
        Log.i("GetImageJsonHandler.onSuccess()", String.valueOf(statusCode));
        Bitmap bitmap = null;
        // status:0 返回图片数据
        if (statusCode == 200) {

            try {
                // All three fields are read before the switch. A body with status 63101 but no
                // "data" or "img" therefore ends in the catch, and the result is null either way.
                int status = response.getInt("status");
                JSONObject data = response.getJSONObject("data");
                String base64 = data.getString("img");
                switch (status) {
                    case 0:
                        //base64转化为图片
                        bitmap = base64ToBitmap(base64);
                        break;
                    case 63101:
                        bitmap = null;
                        break;
                    default:
                        bitmap = null;
                        break;
                }
            } catch (JSONException e) {
                bitmap = null;
                e.printStackTrace();
            }
        } else {
            bitmap = null;
        }
        //逻辑交给调用类中处理
        imageCallBack.onBack(bitmap);
    }

    /**
     * base64转化为bitmap
     *
     * @param base64Data
     * @return
     */
    private Bitmap base64ToBitmap(String base64Data) {
        // BitmapFactory returns null when the bytes are not a decodable image, so onBack can get
        // null even when the status is 0.
        byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }


    @Override
    public void onFailure(int statusCode, Header[] headers,
                          String responseString, Throwable throwable) {
        System.out.println("onFailure:statusCode" + statusCode
                + " responseString:" + responseString);
        imageCallBack.onBack(null);
    }

    @Override
    public void onFinish() {
        System.out.println("onFinish");
    }
}
