/*
 * Reads the device contacts through the ContentResolver. For each row of the Contacts table it
 * runs two more queries, one for phone numbers and one for email addresses, both filtered by that
 * contact's _ID. getPhoneContacts flattens the results into a returned list of Contact.
 * getPhoneContactsForReceiver instead packs each contact into a LocalContact with arrays and sends
 * them out in batches by broadcast. Both use only the Context given to the constructor and close
 * every cursor they open.
 */
package com.belrezo.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Log;

import com.belrezo.invitemeeting.model.Contact;
import com.belrezo.invitemeeting.model.custommodel.LocalContact;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 获取用户本地联系人工具类
 * 
 */
public class GetPhoneContactUtil {

	/**
	 * Supplies the ContentResolver for every query, and the package name and sendBroadcast for the
	 * batched method.
	 */
	Context context;

	public GetPhoneContactUtil(Context context) {
		this.context = context;
	}

	/***
	 * 读取通信录
	 */
	public List<Contact> getPhoneContacts() {

		List<Contact> contactList = new ArrayList<Contact>();

		Uri uri = ContactsContract.Contacts.CONTENT_URI;
		ContentResolver cr = context.getContentResolver();
		Cursor cursor = cr.query(uri, null, null, null, null);
		String contactId = "";
		String name = "";

		int idColumn = 0;
		int nameColumn = 0;

		// Column indexes are looked up only when rows exist; with zero rows the loop below never
		// reads them.
		if (cursor.getCount() > 0) {
			idColumn = cursor.getColumnIndex(ContactsContract.Contacts._ID);
			nameColumn = cursor
					.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
		}

		while (cursor.moveToNext()) {
			contactId = cursor.getString(idColumn);
			name = cursor.getString(nameColumn);
			Log.i("GetPhoneContacts.contactId", contactId);
			// A null display name is logged as the text null rather than passed as a null message.
			Log.i("GetPhoneContacts.name", String.valueOf(name));
			// 查找手机号码
			List<Contact> _contactList = new ArrayList<Contact>();

			// Each contact yields one Contact per phone number, all sharing the display name.
			Cursor phones = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
							null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "="
									+ contactId, null, null);
			int phoneNumberColumn = 0;

			if (phones.getCount() > 0) {
				phoneNumberColumn = phones
						.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
			}

			// 存在多个电话号码
			String phoneNumber = "";
			while (phones.moveToNext()) {
				phoneNumber = phones.getString(phoneNumberColumn);
				Log.i("GetPhoneContacts.phoneNumber", phoneNumber);
				Contact _contact = new Contact();
				_contact.setName(name);
				_contact.setMobile_num(phoneNumber);
				_contactList.add(_contact);
			}

			phones.close();

			// 查找邮箱地址
			Cursor emails = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
							null, ContactsContract.CommonDataKinds.Email.CONTACT_ID + "="
									+ contactId, null, null);
			int emailAddressColumn = 0;
			if (emails.getCount() > 0) {
				emailAddressColumn = emails.getColumnIndex(
						ContactsContract.CommonDataKinds.Email.DATA);
			}

			String email = "";
			// Emails pair with numbers by position, and any email past the number count becomes a
			// name-and-email-only Contact; two numbers and three emails give three entries, only
			// the third lacking a number.
			int phonecount = _contactList.size();
			int i = 0;
			while (emails.moveToNext()) {
				email = emails.getString(emailAddressColumn);
				/**
				 * 我们不确定手机号码和邮箱的个数，但是源码中只会从前往后读取 一般情况下是一个手机号码，一个邮箱
				 * 一是为了减少通信开销，而是有些人可能没有邮箱，所以这个手机就可以整合为一个array，否则会出现手机号码和邮箱
				 * 一一对应异常
				 * 如果未读取到手机情况下，因为部分人没有手机只有邮箱、总希望我们读取到邮箱信息
				 */
				if (i >= phonecount) {
					Contact _contact = new Contact();
					_contact.setName(name);
					_contact.setEmail(email);
					_contactList.add(_contact);
				} else {
					Contact _contact = _contactList.get(i);
					_contact.setEmail(email);
				}
				Log.i("GetPhoneContacts.email", email);
				i++;

			}

			emails.close();
			// Entries are appended after both cursors close, so a contact with neither numbers nor
			// emails contributes nothing.
			for (Contact _contact : _contactList) {
				contactList.add(_contact);
			}

		}
		cursor.close();
		return contactList;

	}

	/**
	 * 获取通信录，分批通过广播发送
	 */
	public void getPhoneContactsForReceiver() {
		ArrayList<LocalContact> list = new ArrayList<LocalContact>();
		int j = 0;
		Uri uri = ContactsContract.Contacts.CONTENT_URI;
		ContentResolver cr = context.getContentResolver();
		Cursor cursor = cr.query(uri, null, null, null, null);
		String contactId = "";
		String name = "";
		int idColumn = 0;
		int nameColumn = 0;
		cursor.getCount();
		// Total contact count, compared with the running row count i to recognise the last contact
		// so the final partial batch is still sent.
		int count = cursor.getCount();
		int i = 0;
		if (cursor.getCount() > 0) {
			idColumn = cursor.getColumnIndex(ContactsContract.Contacts._ID);
			nameColumn = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
		}

		while (cursor.moveToNext()) {
			LocalContact localContact = new LocalContact();
			i++;
			contactId = cursor.getString(idColumn);
			name = cursor.getString(nameColumn);
			localContact.setId(contactId);
			localContact.setName(name);
			// 查找手机号码
			Cursor phones = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
							null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "="
									+ contactId, null, null);
			int phoneNumberColumn = 0;
			int phoneLength = phones.getCount();
			String[] phonearray = null;
			// Arrays are sized from getCount so each cursor position from 0 to count-1 maps to one
			// slot; a contact with no rows gets an empty array, not null.
			if (phoneLength > 0) {
				phoneNumberColumn = phones
						.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
				phonearray = new String[phoneLength];
			} else {
				phonearray = new String[0];
			}

			// 存在多个电话号码
			String phoneNumber = "";
			while (phones.moveToNext()) {
				phoneNumber = phones.getString(phoneNumberColumn);
				phonearray[phones.getPosition()] = phoneNumber;
			}
			phones.close();
			localContact.setPhonenum(phonearray);

			// 查找邮箱地址
			Cursor emails = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
							null, ContactsContract.CommonDataKinds.Email.CONTACT_ID + "="
									+ contactId, null, null);
			int emailAddressColumn = 0;
			int emailLength = emails.getCount();
			String[] emailarray = null;
			if (emails.getCount() > 0) {
				emailAddressColumn = emails.getColumnIndex(
						ContactsContract.CommonDataKinds.Email.DATA);
				emailarray = new String[emailLength];
			} else {
				emailarray = new String[0];
			}
			String email = "";
			while (emails.moveToNext()) {
				email = emails.getString(emailAddressColumn);
				emailarray[emails.getPosition()] = email;
			}
			emails.close();
			localContact.setEmail(emailarray);

			list.add(localContact);
			// 每满一批或读到最后一个联系人时广播一次
			if (j == 50 || i == count) {
				Intent in = new Intent("com.belrezo.invitemeeting.GET_PHONE_CONTACT");
				// setPackage limits delivery to receivers in this app's own package.
				in.setPackage(context.getPackageName());
				in.putExtra("contactList", list);
				context.sendBroadcast(in);
				list.clear();
				j = 0;
			}
			j++;

		}
		cursor.close();
	}

}
