/*
 * Routes the full-detail reply for an exhibition to ExhibitionDetailActivity.
 * ExhibitionJsonHandler feeds the same activity through a different callback. The activity's
 * application context goes to the base handler, while the activity itself is kept to deliver the
 * result. Failures and the finish event are only printed, so the activity hears nothing when the
 * full-detail request fails.
 */
package com.belrezo.invitemeeting.http.httphandler;

import android.util.Log;

import com.belrezo.invitemeeting.activity.recom.ExhibitionDetailActivity;
import com.belrezo.invitemeeting.http.BaseHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Every success body of the full-detail request goes to getExhibitionAllDetailCallBack, with no
 * statusCode check.
 */
public class GetExhibitionDetailJsonHandler extends BaseHttpResponseHandler {
    ExhibitionDetailActivity exhibitionDetailActivity;

    /**
     * The activity must not be null, because its application context is read before the field is
     * set.
     */
    public GetExhibitionDetailJsonHandler(ExhibitionDetailActivity exhibitionDetailActivity) {
        super(exhibitionDetailActivity.getApplicationContext());
        this.exhibitionDetailActivity = exhibitionDetailActivity;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        Log.e("statusCode", statusCode + "");
        super.onSuccess(statusCode, headers, response);
        exhibitionDetailActivity.getExhibitionAllDetailCallBack(response);
    }

    @Override
    protected void finalize() throws Throwable {

        System.out.println("AreaJsonHandler.finalize()");
        super.finalize();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers,
                          String responseString, Throwable throwable) {
        System.out.println("onFailure:statusCode" + statusCode + " responseString:" + responseString);
    }

    @Override
    public void onFinish() {
        System.out.println("onFinish");
    }

}
