/*
 * Passes the body of the my-exhibitions download to
 * MyExhibitionDataManager.downloadMyExhibitionsCallback whenever onSuccess gets a JSON object,
 * with no check of the status code. Failures and the finish event are only printed, so the manager
 * is not told when the download fails.
 */
package com.belrezo.invitemeeting.http.httphandler;

import android.content.Context;
import android.util.Log;

import com.belrezo.invitemeeting.http.BaseHttpResponseHandler;
import com.belrezo.invitemeeting.http.datamanager.MyExhibitionDataManager;

import org.apache.http.Header;
import org.json.JSONObject;

public class MyExhibitionJsonHandler extends BaseHttpResponseHandler {
    MyExhibitionDataManager myExhibitionDataManager;

    /**
     * onSuccess uses the manager without a null check, so it must be given; the context only goes
     * to the base handler.
     */
    public MyExhibitionJsonHandler(MyExhibitionDataManager myExhibitionDataManager, Context context) {
        super(context);
        this.myExhibitionDataManager = myExhibitionDataManager;
    }


    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        Log.e("statusCode", statusCode + "");
        super.onSuccess(statusCode, headers, response);
        myExhibitionDataManager.downloadMyExhibitionsCallback(response);
    }

    @Override
    protected void finalize() throws Throwable {

        System.out.println("AreaJsonHandler.finalize()");
        super.finalize();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers,
                          String responseString, Throwable throwable) {
        System.out.println("onFailure:statusCode" + statusCode
                + " responseString:" + responseString);
    }

    @Override
    public void onFinish() {
        System.out.println("onFinish");
    }

}
