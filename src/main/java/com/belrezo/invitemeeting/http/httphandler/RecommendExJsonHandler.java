/*
 * Passes the reply to the recommended-exhibition request back to the FragmentRecommend that asked
 * for it. On success, the JSON body reaches the fragment's loadDataCallBack only when the status
 * is 200. Each overridden success and failure callback then calls isDisplayLoadingView(false) on
 * the fragment, so the loading view is hidden whether or not data arrived. onFinish only logs.
 */
package com.belrezo.invitemeeting.http.httphandler;

import android.util.Log;

import com.belrezo.invitemeeting.fragment.FragmentRecommend;
import com.belrezo.invitemeeting.http.BaseHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

// 获取推荐展会
public class RecommendExJsonHandler  extends BaseHttpResponseHandler{
	/**
	 * Fragment that started the request. It is set once in the constructor and used by every
	 * callback below.
	 */
	FragmentRecommend fragmentRecommend;
	public RecommendExJsonHandler(FragmentRecommend fragmentExhibition) {
		// The base handler gets the application context reached through the fragment's activity,
		// so the fragment must be attached (getActivity() non-null) when this handler is built.
		super(fragmentExhibition.getActivity().getApplicationContext());
		this.fragmentRecommend = fragmentExhibition;
	}
	@Override
	public void onSuccess(int statusCode, Header[] headers,JSONObject response) 
	{
		Log.e("statusCode",""+statusCode);
		super.onSuccess(statusCode, headers,response);
		if(fragmentRecommend != null){
			Log.i("获取推荐展会statusCode", String.valueOf(statusCode));
			Log.w("推荐展会", response.toString());
					// Only 200 delivers data. Any other success status, for example 204, falls to
					// default, and the fragment sees nothing but the loading view being hidden.
					switch (statusCode) {
			case 200:

	
				fragmentRecommend.loadDataCallBack(response);
				break;
			default:
				break;
		  }
		
	}
		// Runs after the switch for every status, so the loading indicator is cleared even when no
		// data was delivered.
		fragmentRecommend.isDisplayLoadingView(false);
	}
	
	// 拦截垃圾回收，提醒handler已经被回收释放掉了。
	@Override
	protected void finalize() throws Throwable {
		System.out.println("xxxxxx");
		super.finalize();
	
	}
	@Override
	public void	onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
	{
		System.out.println("onFailure:statusCode"+statusCode
				+" responseString:"+responseString);
		fragmentRecommend.isDisplayLoadingView(false);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONArray errorResponse)
	{
		fragmentRecommend.isDisplayLoadingView(false);
		super.onFailure(statusCode, headers, throwable, errorResponse);
	}
	@Override
	public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse)
	{
		fragmentRecommend.isDisplayLoadingView(false);
		super.onFailure(statusCode, headers, throwable, errorResponse);
	}

	@Override
	public void onFinish()
	{
		System.out.println("onFinish");
	}
}
