/*
 * Drives a LinkedIn sign-in and connection fetch through a Handler. Message 1 opens the request
 * token's authorization page in a browser. Message 2 builds an API client from the stored access
 * token and loads the current user's connections on a worker thread. Case 1 reads liToken and case
 * 2 reads accessToken, so each field must be assigned before its message is sent.
 */
package com.belrezo.invitemeeting.linkedin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.google.code.linkedinapi.client.LinkedInApiClient;
import com.google.code.linkedinapi.client.LinkedInApiClientFactory;
import com.google.code.linkedinapi.client.oauth.LinkedInAccessToken;
import com.google.code.linkedinapi.client.oauth.LinkedInOAuthService;
import com.google.code.linkedinapi.client.oauth.LinkedInOAuthServiceFactory;
import com.google.code.linkedinapi.client.oauth.LinkedInRequestToken;
import com.google.code.linkedinapi.schema.Connections;

public class LinkedInHelper {
	final LinkedInOAuthService oAuthService = LinkedInOAuthServiceFactory
			.getInstance().createLinkedInOAuthService(Constants.CONSUMER_KEY,
					Constants.CONSUMER_SECRET);
	final LinkedInApiClientFactory factory = LinkedInApiClientFactory
			.newInstance(Constants.CONSUMER_KEY, Constants.CONSUMER_SECRET);
	LinkedInRequestToken liToken;
	LinkedInApiClient client;
	LinkedInAccessToken accessToken;
	Activity activity;
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds this helper, so
	 * construction has to happen on a thread that has a Looper, such as the UI thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// open the authorization page in the browser
				Intent i = new Intent(Intent.ACTION_VIEW,
						Uri.parse(liToken.getAuthorizationUrl()));
				// The browser's result comes back to the activity under request code 0.
				activity.startActivityForResult(i, 0);
				break;
			case 2:
				LinkedInHelper.this.client = factory
						.createLinkedInApiClient(accessToken);
				// Fetching connections is a network call, so it runs on a new thread instead of
				// the Handler's thread.
				new Thread() {
					@Override
					public void run() {
						Connections con = client
								.getConnectionsForCurrentUser();
						con.getPersonList();
						System.out.println("");
					}
				}.start();

				break;
			}
		}
	};

	public LinkedInHelper(Activity activity) {
		this.activity = activity;
	}
	
}
