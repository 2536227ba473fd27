package com.iflytek.lockscreen.base.call;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The phone's contacts: a contacts provider holding (id, name, mobile number) rows, answering the
 * contact, phone-number and number-lookup queries the app makes.
 */
public class PhoneContacts extends ContentProvider {

    private static final List<String[]> rows = new ArrayList<String[]>();

    /** Installs the provider with these contacts: id, name, number, id, name, number, ... */
    public static void install(String... idNameNumber) {
        rows.clear();
        for (int i = 0; i < idNameNumber.length; i += 3) {
            rows.add(new String[] {idNameNumber[i], idNameNumber[i + 1], idNameNumber[i + 2]});
        }
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        boolean byName = selection != null && selection.startsWith(ContactsContract.Data.DISPLAY_NAME);
        String byNumber = uri.getPathSegments().get(0).equals("phone_lookup") ? uri.getLastPathSegment() : null;
        boolean perContact = uri.equals(ContactsContract.Contacts.CONTENT_URI);
        MatrixCursor cursor = new MatrixCursor(projection);
        Set<String> ids = new LinkedHashSet<String>();
        for (String[] row : rows) {
            if (byName && !row[1].equals(args[0]) || perContact && !ids.add(row[0])
                    || byNumber != null && !row[2].equals(byNumber)) {
                continue;
            }
            Object[] values = new Object[projection.length];
            for (int c = 0; c < projection.length; c++) {
                values[c] = column(projection[c], row);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    private static Object column(String name, String[] row) {
        switch (name) {
            case ContactsContract.Contacts._ID:
            case ContactsContract.CommonDataKinds.Phone.CONTACT_ID:
                return row[0];
            case ContactsContract.Contacts.DISPLAY_NAME:
                return row[1];
            case ContactsContract.CommonDataKinds.Phone.NUMBER:
                return row[2];
            case ContactsContract.CommonDataKinds.Phone.TYPE:
                return ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE;
            case ContactsContract.Contacts.HAS_PHONE_NUMBER:
                return 1;
            default:
                return null;
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
