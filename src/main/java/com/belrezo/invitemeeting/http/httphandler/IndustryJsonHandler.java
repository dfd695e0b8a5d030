/*
 * Receives the industry-list reply and passes a 200 body to
 * PublicDataManager.getIndustryListCallback, in the same way AreaJsonHandler handles areas. Other
 * status codes are dropped without a print, and failures are only printed, so the manager gets no
 * call in either case.
 */
package com.belrezo.invitemeeting.http.httphandler;

import android.content.Context;
import android.util.Log;

import com.belrezo.invitemeeting.http.BaseHttpResponseHandler;
import com.belrezo.invitemeeting.http.datamanager.PublicDataManager;

import org.apache.http.Header;
import org.json.JSONObject;

public class IndustryJsonHandler extends BaseHttpResponseHandler {
    PublicDataManager dataManager;

    public IndustryJsonHandler(PublicDataManager dataManager, Context context) {
        super(context);
        this.dataManager = dataManager;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        Log.e("statusCode", statusCode + "");
        super.onSuccess(statusCode, headers, response);
        // A handler built with a null manager logs the status and stops.
        if (dataManager != null) {
            Log.i("获取行业statusCode", String.valueOf(statusCode));
            // Only 200 is forwarded; for example, a 201 reply with a valid body is ignored
            // silently.
            switch (statusCode) {
                case 200:
                    dataManager.getIndustryListCallback(response);
                    break;
                default:
                    //处理错误的回调，建议是与此相同
                    break;
            }
        }
    }

    @Override
    protected void finalize() throws Throwable {
        System.out.println("xxxxxx");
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
