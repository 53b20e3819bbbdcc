/*
 * Builds a contact display-photo URI in a static initializer and discards the result.
 */
package com.bi.basesdk.image.util;

import android.net.Uri;
import android.provider.ContactsContract;

public class ContactPhotoHelper {

    static {
        Uri.withAppendedPath(ContactsContract.AUTHORITY_URI, ContactsContract.Contacts.Photo.DISPLAY_PHOTO);
    }
}
