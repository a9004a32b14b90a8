/*
 * Reads a picked contact from the contacts provider: getName takes the display name from the
 * contact URI itself, while getPhoneNumbers searches the phone table by the numeric id at the end
 * of that URI. Both take the same URI, so one picked contact can be passed to each.
 */
package com.talteno.msydsdk.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;

/**
 * 读取通讯录中选中的联系人
 */
public class ContactUtils {

    public static String getName(Context context, Uri contactUri) {
        Cursor cursor = context.getContentResolver().query(contactUri,
                new String[]{ContactsContract.Contacts.DISPLAY_NAME}, null, null, null);
        try {
            // Only the first row is read; no row or a null cursor gives null, and the finally
            // block closes the cursor on every path.
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    public static ArrayList<String> getPhoneNumbers(Context context, Uri contactUri) {
        ArrayList<String> numbers = new ArrayList<>();
        // parseId takes the URI's last path segment as the contact id, so the URI must end in a
        // number; each matching phone row adds one number.
        Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER},
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?",
                new String[]{String.valueOf(ContentUris.parseId(contactUri))}, null);
        // A null cursor leaves the list empty rather than null, so callers can iterate without a
        // check.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                numbers.add(cursor.getString(0));
            }
            cursor.close();
        }
        return numbers;
    }
}
