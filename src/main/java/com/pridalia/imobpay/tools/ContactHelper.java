/*
 * Reads a picked contact's phone numbers with two queries: the contact URI gives its _ID, then the
 * Phone table is queried by CONTACT_ID. Both cursors close in finally. Any exception is logged,
 * and the numbers gathered so far are returned.
 */
package com.pridalia.imobpay.tools;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;

/** Reads the phone numbers of a contact picked from the address book. */
public class ContactHelper {

	/** Every phone number of the contact at contactUri (empty when none or unreadable). */
	public static ArrayList<String> getContactPhoneNo(Uri contactUri, Context context) {
		ArrayList<String> phones = new ArrayList<String>();
		if (contactUri == null) {
			return phones;
		}
		ContentResolver resolver = context.getContentResolver();
		Cursor contact = null;
		Cursor phoneCursor = null;
		try {
			// Only the _ID column is asked for, so getString(0) below reads it.
			contact = resolver.query(contactUri, new String[] { ContactsContract.Contacts._ID }, null, null, null);
			// A missing contact or one with no row gives the empty list.
			if (contact == null || !contact.moveToFirst()) {
				return phones;
			}
			String contactId = contact.getString(0);
			phoneCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER },
					ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[] { contactId }, null);
			while (phoneCursor != null && phoneCursor.moveToNext()) {
				String number = phoneCursor.getString(0);
				// Skips null and empty numbers and drops exact repeats; numbers are compared as
				// text, so "123 456" and "123456" are both kept.
				if (number != null && number.length() > 0 && !phones.contains(number)) {
					phones.add(number);
				}
			}
		} catch (Exception e) {
			// Numbers read before the failure stay in the returned list.
			LOG.showLog("getContactPhoneNo: " + e);
		} finally {
			// Each cursor is closed only if its query returned one.
			if (contact != null) {
				contact.close();
			}
			if (phoneCursor != null) {
				phoneCursor.close();
			}
		}
		return phones;
	}
}
