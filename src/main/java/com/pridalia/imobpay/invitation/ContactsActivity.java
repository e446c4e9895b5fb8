/*
 * Lists every phone entry in the address book as name and cleaned number, sorted by display name,
 * and returns the chosen number to the caller. loadContacts fills rows and phones in step, so one
 * list position indexes both. onCreate binds rows to the list and shows the empty text when
 * nothing was loaded.
 */
package com.pridalia.imobpay.invitation;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.tongyi.zhangguibao.bianmin.R;
import com.pridalia.imobpay.activity.BaseActivity;

import java.util.ArrayList;

/**
 * Picks a contact's phone number from the address book. Started for a result by Payment (request
 * 102); a tapped row returns RESULT_OK with extra "phone", the number with spaces, dashes and a
 * leading +86 / 86 taken away. Back returns RESULT_CANCELED without data.
 */
public class ContactsActivity extends BaseActivity {

	ArrayList<String> rows = new ArrayList<String>();
	/**
	 * Parallel to rows: phones.get(i) is the number shown in rows.get(i).
	 */
	ArrayList<String> phones = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contacts_list);
		setTitleLeftBack();
		setTitleName(getResources().getString(R.string.contacts_title));
		loadContacts();
		ListView list = (ListView) findViewById(R.id.lv_contacts);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				data.putExtra("phone", phones.get(position));
				setResult(RESULT_OK, data);
				finish();
			}
		});
		((TextView) findViewById(R.id.tv_empty)).setText(rows.isEmpty()
				? getResources().getString(R.string.contacts_empty) : "");
	}

	void loadContacts() {
		Cursor c = null;
		try {
			c = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
							ContactsContract.CommonDataKinds.Phone.NUMBER },
					null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
			// A null cursor ends the loop at once, leaving the list empty.
			while (c != null && c.moveToNext()) {
				String phone = normalize(c.getString(1));
				if (phone.length() == 0) {
					continue;
				}
				String name = c.getString(0);
				// A contact with no name shows only the number. A contact with several numbers
				// gives one row for each.
				rows.add((name == null ? "" : name + "    ") + phone);
				phones.add(phone);
			}
		} catch (SecurityException e) {
			// READ_CONTACTS refused: the list stays empty.
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	static String normalize(String number) {
		if (number == null) {
			return "";
		}
		// Everything but digits is dropped, so "+86 138-0000-0000" becomes 8613800000000. That is
		// 13 digits starting with 86, so the prefix goes, giving 13800000000. Numbers of other
		// lengths keep a leading 86.
		String digits = number.replaceAll("[^0-9]", "");
		if (digits.length() == 13 && digits.startsWith("86")) {
			digits = digits.substring(2);
		}
		return digits;
	}
}
