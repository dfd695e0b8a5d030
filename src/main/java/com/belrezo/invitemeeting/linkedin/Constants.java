/*
 * Supplies the LinkedIn OAuth consumer credentials and the callback URL that LinkedInHelper reads.
 */
package com.belrezo.invitemeeting.linkedin;

public class Constants {
  public static final String CONSUMER_KEY = "YOUR_LINKEDIN_CONSUMER_KEY";
  public static final String CONSUMER_SECRET = "YOUR_LINKEDIN_CONSUMER_SECRET";
  public static final String OAUTH_CALLBACK_SCHEME = "x-oauthflow-linkedin";
  public static final String OAUTH_CALLBACK_HOST = "callback";
  public static final String OAUTH_CALLBACK_URL = OAUTH_CALLBACK_SCHEME+"://"+OAUTH_CALLBACK_HOST;
}
