/*
 * Turns a JSON object whose "data" field holds Base64 text into a Bitmap: getBitmap reads the
 * field and base64ToBitmap decodes it to bytes, then to an image.
 */
package com.belrezo.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;


public class JsonToBitmapUtil {  


    public static Bitmap getBitmap(JSONObject json){  
        Bitmap bitmap = null;  
        try {  
            String img_base64 = json.getString("data");  
            bitmap = base64ToBitmap(img_base64);  
        } catch (JSONException e) {  
            Log.e("JsonToBitmapUtil.getBitmap()", "base64 转成 Bitmap 失败！");  
            e.printStackTrace();  
        }  
        return bitmap;  
    }  

    private static Bitmap base64ToBitmap(String img_base64) {  
        byte[] buffer = Base64.decode(img_base64,Base64.DEFAULT);  
        // BitmapFactory returns null when the bytes are not a decodable image, so callers get null
        // on that path too.
        return  BitmapFactory.decodeByteArray(buffer,0,buffer.length);   

    }  

}
