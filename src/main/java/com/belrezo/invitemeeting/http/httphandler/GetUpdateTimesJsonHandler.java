/*
 * Reports the reply to the update-times request to CheckUpDataService through
 * getUpdateTimesCallBack. Success passes the status code with the body. Each of the three failure
 * overloads passes the status code with null, so the service tells failure from success by the
 * null body. The service's application context, not the service itself, goes to the base handler.
 */
package com.belrezo.invitemeeting.http.httphandler;

import com.belrezo.invitemeeting.http.BaseHttpResponseHandler;
import com.belrezo.invitemeeting.service.CheckUpDataService;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class GetUpdateTimesJsonHandler extends BaseHttpResponseHandler {
    CheckUpDataService checkUpDataService;

    public GetUpdateTimesJsonHandler(CheckUpDataService checkUpDataService) {
        super(checkUpDataService.getApplicationContext());
        this.checkUpDataService = checkUpDataService;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        super.onSuccess(statusCode, headers, response);
        checkUpDataService.getUpdateTimesCallBack(statusCode, response);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers,
                          String responseString, Throwable throwable) {
        checkUpDataService.getUpdateTimesCallBack(statusCode, null);
    }



    /**
     * The array and object failure overloads receive a parsed error body but drop it. The service
     * therefore sees the same null as for a plain-text error.
     */
    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                          JSONArray errorResponse) {
        checkUpDataService.getUpdateTimesCallBack(statusCode, null);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                          JSONObject errorResponse) {
        checkUpDataService.getUpdateTimesCallBack(statusCode, null);
    }

    @Override
    public void onFinish() {
        System.out.println("onFinish");
    }

}
