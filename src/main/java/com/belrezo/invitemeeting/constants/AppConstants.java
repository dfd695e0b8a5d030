package com.belrezo.invitemeeting.constants;

/**
 * These flags are static and only live in memory. They start as false on each process start and
 * are not stored.
 */
public class AppConstants {
	public static boolean isUpdateIndustry = false;
	public static boolean isUpdateContact = false;
	public static boolean isUpdateArea = false;
	public static boolean isUpdateMyExhibition = false;
	public static boolean isUpdateUserInfo = false;

	/** Signature permission that a receiver asks of its senders before Android 13, so only this app's broadcasts arrive. */
	public static final String RECEIVER_PERMISSION = "com.belrezo.invitemeeting.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION";
}
