package com.belrezo.invitemeeting.http;

import android.content.Context;

import com.loopj.android.http.JsonHttpResponseHandler;

/**
 * Base of the app's response handlers: a loopj JSON handler that keeps the context it was made
 * with. Subclasses route the answers to their callers.
 */
public class BaseHttpResponseHandler extends JsonHttpResponseHandler {

	protected Context context;

	public BaseHttpResponseHandler(Context context) {
		this.context = context;
	}
}
