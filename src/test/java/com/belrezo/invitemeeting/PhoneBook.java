/*
 * Serves a fixed list of people under the contacts authority. The contacts list query and the
 * per-contact phone and e-mail queries are all answered from the same rows. install registers the
 * provider with Robolectric's content resolver. ParcellingBroadcasts is a separate shadow that a
 * test opts into with @Config.
 */
package com.belrezo.invitemeeting;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Parcel;
import android.provider.ContactsContract;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowContextImpl;

/** A phone book for the tests: rows of { id, name, phone, e-mail }, "" where the person has none. */
public class PhoneBook extends ContentProvider {
	private final String[][] people;

	private PhoneBook(String[][] people) {
		this.people = people;
	}

	/** Makes these people the phone's contacts, as GetPhoneContactUtil reads them. */
	public static void install(String[]... people) {
		// Each vararg array is one person in { id, name, phone, e-mail } order.
		ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new PhoneBook(people));
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		// A path ending in /contacts lists everyone with _id and display_name. Any other path is a
		// data query with one data1 column, holding phone numbers for /phones and e-mail addresses
		// otherwise.
		boolean contacts = uri.getPath().endsWith("/contacts");
		MatrixCursor cursor = new MatrixCursor(contacts ? new String[] { "_id", "display_name" } : new String[] { "data1" });
		for (String[] p : people) {
			String value = uri.getPath().endsWith("/phones") ? p[2] : p[3];
			if (contacts) {
				cursor.addRow(new Object[] { p[0], p[1] });
			} else if (selection.endsWith("=" + p[0]) && !value.isEmpty()) {
				cursor.addRow(new Object[] { value });
			}
		}
		return cursor;
	}

	@Override public boolean onCreate() { return true; }
	@Override public String getType(Uri uri) { return null; }
	@Override public Uri insert(Uri uri, ContentValues values) { return null; }
	@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
	@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }

	/**
	 * Hands receivers a parcelled copy of a broadcast, as Android does: Robolectric passes the sender's object
	 * on, and GetPhoneContactUtil empties its list right after sending it.
	 */
	@Implements(className = ShadowContextImpl.CLASS_NAME)
	public static class ParcellingBroadcasts extends ShadowContextImpl {
		@Implementation
		@Override
		protected void sendBroadcast(Intent intent) {
			Parcel parcel = Parcel.obtain();
			intent.writeToParcel(parcel, 0);
			// The parcel must be rewound to 0 before reading, since reading would otherwise start
			// where writing ended; after the copy is sent the parcel goes back to its pool.
			parcel.setDataPosition(0);
			super.sendBroadcast(Intent.CREATOR.createFromParcel(parcel));
			parcel.recycle();
		}
	}
}
