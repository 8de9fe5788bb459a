/*
 * Reads the device contacts provider to resolve contact details. getContactPhotoUri checks that a
 * contact id has a photo data row and builds that contact's display-photo URI. getContactDetails
 * looks a number up through PhoneLookup and returns a ContactInfo, using fallbacks when there is
 * no match or no permission. getInstance lazily creates one shared instance on first call; the
 * static getContactPhotoUri needs none.
 */
package com.dallelio.nexgetalkclass5.app.contactbookhelper;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import utility.AndroidLogger;
import utility.SystemPermission;

public class ContactInfoHelper {

    private static ContactInfoHelper contactInfoHelper = null;
    private static String TAG = "ContactInfoHelper";

    /**
     * Returns null when the contact has no photo row or the query throws. Otherwise it returns the
     * contact's URI with the display-photo path appended, without reading the photo itself.
     * contactId must parse as a long, or Long.parseLong throws NumberFormatException after the
     * query.
     */
    public static Uri getContactPhotoUri(String contactId, Context context) {
        String photoUriQuery = ContactsContract.Data.CONTACT_ID
                + "=?"
                + " AND "
                + ContactsContract.Data.MIMETYPE
                + "=?";
        String[] photoUriQueryArgs = {contactId, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE};

        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = contentResolver.query(ContactsContract.Data.CONTENT_URI, null, photoUriQuery, photoUriQueryArgs, null);

        try {
            if (cursor != null) {
                if (!cursor.moveToFirst()) {
                    cursor.close();
                    return null;
                }
            } else {
                cursor.close();
                return null;
            }
        } catch (Exception e) {
            AndroidLogger.log(1, TAG, "Exception while trying to get contact photo URI!!");
            return null;
        } finally {
            // The finally block closes the cursor on every exit, including the early returns, so
            // the URI is built only after the cursor is closed.
            if (cursor != null) {
                cursor.close();
            }
        }

        Uri person = ContentUris.withAppendedId(
                ContactsContract.Contacts.CONTENT_URI,
                Long.parseLong(contactId));
        return Uri.withAppendedPath(person, ContactsContract.Contacts.Photo.DISPLAY_PHOTO);
    }


    public static ContactInfoHelper getInstance() {
        if (contactInfoHelper == null) {
            contactInfoHelper = new ContactInfoHelper();
        }

        return contactInfoHelper;
    }

    /**
     * To fetch the contact details for a given phone number
     *
     * @param context     - Context
     * @param phoneNumber - Phone number to find the contact
     * @return ContactInfo object containing the contacts info if contact present
     * else returns with name - "Unknown" and photo uri - "noPhotoURI"
     */
    public ContactInfo getContactDetails(Context context, String phoneNumber) {
        ContactInfo contactInfo = new ContactInfo();
        String name = "Unknown";
        String photoUri = "noPhotoURI";
        boolean isContactPermitted = SystemPermission.newInstance(context).checkContactPermission(context);
        // The lookup runs only with contact permission and a non-empty number; phoneNumber must be
        // non-null because equals is called on it. Otherwise the defaults are returned together
        // with the number as given.
        if (isContactPermitted && !phoneNumber.equals("")) {
            Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
            String[] projection = {ContactsContract.PhoneLookup._ID,
                    ContactsContract.PhoneLookup.NUMBER,
                    ContactsContract.PhoneLookup.DISPLAY_NAME,
                    ContactsContract.PhoneLookup.PHOTO_URI};
            Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);

            try {
                // Only the first matching row is read, so when several contacts share the number,
                // the cursor order decides whose name is used.
                if (cursor != null && cursor.moveToFirst()) {

                    name = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
                    String extractedPhotoUri = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.PHOTO_URI));
                    // A match without a photo keeps the "noPhotoURI" placeholder.
                    if (extractedPhotoUri != null) {
                        photoUri = extractedPhotoUri;
                    }
                    cursor.close();
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            // A matched row with a null display name falls back to "Unknown", so the returned name
            // is never null.
            if (null == name) {
                name = "Unknown";
            }
        }
        contactInfo.setName(name);
        contactInfo.setPhotoUri(photoUri);
        contactInfo.setPhoneNumber(phoneNumber);

        return contactInfo;
    }

}
