/*
 * Static helpers for the screens: logging errors, checking for null or empty text, showing and
 * hiding the keyboard, testing connectivity, opening a web page, and working with the phone's
 * contacts. init must run before isNetworkAvailable, which reads the stored context. Contact work
 * starts from a phone number: findContacts turns it into lookup keys, which isContactExist and
 * deleteContact use. insertContact builds one batch of provider operations through addData, and
 * saveContactWithRetry wraps it.
 */
package vn.com.cyretro.scancard.common;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.scancard.network.param.ContactRerult;

/**
 * Helpers shared by the screens: errors, text, keyboard, network, web pages and the phone's
 * contacts. The application hands it its context at start.
 */
public class CommonUtils {
    private static Context appContext;

    public static void init(Context context) {
        // Keeps the application context rather than the caller's, so this static field does not
        // hold on to an activity.
        appContext = context.getApplicationContext();
    }

    public static void handleException(Exception ex, String where) {
        Log.e("scancard", where, ex);
    }

    public static boolean isNullOrEmpty(String text) {
        return text == null || text.isEmpty();
    }

    public static void showSoftKeyboard(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideSoftKeyboard(Activity activity) {
        // Only a focused view has a window token to hide the keyboard from; with no focus, nothing
        // happens.
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo gives null when no network is active, which counts as offline.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void showWebPage(String url, Context context) {
        Uri page = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, page.getScheme() == null ? Uri.parse("http://" + url) : page);
        // NEW_TASK is needed to start an activity from a context that is not an activity, such as
        // the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Lookup keys of the phone's contacts that have this number.
     */
    private static List<String> findContacts(Context context, String phone) {
        List<String> keys = new ArrayList<>();
        // A null or empty number skips the query and gives an empty list.
        if (isNullOrEmpty(phone)) {
            return keys;
        }
        // Encoding keeps characters such as '+' or spaces in the number from breaking the path
        // segment.
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phone));
        Cursor cursor = context.getContentResolver().query(uri,
                new String[]{ContactsContract.PhoneLookup.LOOKUP_KEY}, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Column 0 is LOOKUP_KEY, the only column requested.
                keys.add(cursor.getString(0));
            }
            cursor.close();
        }
        return keys;
    }

    public static boolean isContactExist(Context context, String phone) {
        return !findContacts(context, phone).isEmpty();
    }

    public static void deleteContact(Context context, String phone) {
        // Every contact that matches the number is deleted through its lookup URI; when none
        // matches, nothing is deleted.
        for (String key : findContacts(context, phone)) {
            context.getContentResolver().delete(
                    Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, key), null, null);
        }
    }

    /**
     * Writes the card as a new contact of the phone, in one batch.
     */
    public static boolean insertContact(Context context, ContactRerult contact) {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        // Operation 0 creates a raw contact with no account. Every data row added later refers to
        // its id through back reference 0, so this insert must stay first in the list.
        ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                .build());
        // Each addData call adds a row only when its main value is non-empty, so a card with no
        // fax or no company adds no row for it.
        addData(ops, CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE,
                CommonDataKinds.StructuredName.GIVEN_NAME, contact.getfName(),
                CommonDataKinds.StructuredName.FAMILY_NAME, contact.getlName());
        addData(ops, CommonDataKinds.Phone.CONTENT_ITEM_TYPE, CommonDataKinds.Phone.NUMBER, contact.getMobile(),
                CommonDataKinds.Phone.TYPE, CommonDataKinds.Phone.TYPE_MOBILE);
        addData(ops, CommonDataKinds.Phone.CONTENT_ITEM_TYPE, CommonDataKinds.Phone.NUMBER, contact.getFax(),
                CommonDataKinds.Phone.TYPE, CommonDataKinds.Phone.TYPE_FAX_WORK);
        // The list fields may be null; each element becomes its own work phone, email or website
        // row.
        if (contact.getTel() != null) {
            for (String tel : contact.getTel()) {
                addData(ops, CommonDataKinds.Phone.CONTENT_ITEM_TYPE, CommonDataKinds.Phone.NUMBER, tel,
                        CommonDataKinds.Phone.TYPE, CommonDataKinds.Phone.TYPE_WORK);
            }
        }
        if (contact.getEmail() != null) {
            for (String email : contact.getEmail()) {
                addData(ops, CommonDataKinds.Email.CONTENT_ITEM_TYPE, CommonDataKinds.Email.ADDRESS, email,
                        CommonDataKinds.Email.TYPE, CommonDataKinds.Email.TYPE_WORK);
            }
        }
        if (contact.getWebsite() != null) {
            for (String website : contact.getWebsite()) {
                addData(ops, CommonDataKinds.Website.CONTENT_ITEM_TYPE, CommonDataKinds.Website.URL, website,
                        CommonDataKinds.Website.TYPE, CommonDataKinds.Website.TYPE_WORK);
            }
        }
        // Company and title share one organization row, which is skipped when the company is
        // empty, even if a position is set.
        addData(ops, CommonDataKinds.Organization.CONTENT_ITEM_TYPE,
                CommonDataKinds.Organization.COMPANY, contact.getCompany(),
                CommonDataKinds.Organization.TITLE, contact.getPosition());
        addData(ops, CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE,
                CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS, contact.getAddress(),
                CommonDataKinds.StructuredPostal.TYPE, CommonDataKinds.StructuredPostal.TYPE_WORK);
        try {
            // Any exception thrown while applying the batch is logged and turned into false.
            context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
            return true;
        } catch (Exception ex) {
            handleException(ex, "CommonUtils insertContact");
            return false;
        }
    }

    /**
     * Adds one data row of the new contact, unless its first value is empty.
     */
    private static void addData(ArrayList<ContentProviderOperation> ops, String mimeType,
                                String key, String value, String otherKey, Object otherValue) {
        // Only the first value is tested; the second, such as the phone type, is written as given.
        if (isNullOrEmpty(value)) {
            return;
        }
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, mimeType)
                .withValue(key, value)
                .withValue(otherKey, otherValue)
                .build());
    }

    /**
     * Inserts the contact, trying once more if the first batch fails.
     */
    public static boolean saveContactWithRetry(Context context, ContactRerult contact) {
        // The second call runs only when the first returns false, and it rebuilds and resends the
        // whole batch, raw contact included.
        return insertContact(context, contact) || insertContact(context, contact);
    }
}
