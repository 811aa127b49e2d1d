/*
 * Reads and writes business-card contact rows in CONTACT_TABLE of the SQLite file handled by the
 * parent helper. Each public method works in the same order: openDatabase() assigns the inherited
 * database field, one query, update, insert or delete runs on it, and close() is called before the
 * result is returned. Rows are addressed by bizcardID for update, delete and existence checks, and
 * grouped by misaID for listing. The email, tel and website columns each hold one string that is
 * split into a list on read.
 */
package vn.com.cyretro.scancard.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import vn.com.cyretro.scancard.network.param.ContactRerult;

/**
 * Constructing one only sets up the helper; no file is opened until a method calls openDatabase().
 */
public class ContactDao extends DatabaseHelper {
    public ContactDao(Context context) {
        super(context);
    }

    public boolean deleteAll() {
        openDatabase();
        boolean isSuccess = false;
        // An empty where clause adds no WHERE to the statement, so every row of the table is
        // deleted.
        int count = database.delete(TABLE_NAME, "", null);
        if (count > 0) {
            isSuccess = true;
        }
        close();
        return isSuccess;
    }

    public boolean deleteByBizcardId(String bizcardId) {
        openDatabase();
        boolean isSuccess = false;
        try {
            // String.valueOf turns a null id into the text "null", so a null argument matches only
            // a row whose bizcardID is that text. The ? placeholder binds the value rather than
            // pasting it into the SQL.
            int count = database.delete(TABLE_NAME, COLUMN_BIZCARD_ID + "=?", new String[]{String.valueOf(bizcardId)});
            if (count > 0) {
                isSuccess = true;
            }
        } catch (Exception e) {
            // A failure is printed and reported as false, the same result as when no row matched.
            e.printStackTrace();
        }
        close();
        return isSuccess;
    }

    public ArrayList<ContactRerult> getAllContacts() {
        ArrayList<ContactRerult> contacts = new ArrayList<>();

        try {
            openDatabase();
            String query = "Select * from " + TABLE_NAME;

            Cursor cursor = database.rawQuery(query, null);

            // Columns are read by position, so this depends on the table's column order being
            // misaID, bizcardID, address, company, email, name, mobile, fax, tel, position,
            // website, imageCard, node, fname, lname.
            while (cursor.moveToNext()) {
                String misaId = cursor.getString(0);
                String bizcardId = cursor.getString(1);
                String address = cursor.getString(2);
                String company = cursor.getString(3);
                // Email, tel and website each hold several values in one column; splitValues turns
                // them into lists, which are empty when the column is null or empty.
                ArrayList<String> emails = splitValues(cursor.getString(4));
                String name = cursor.getString(5);
                String mobile = cursor.getString(6);
                String fax = cursor.getString(7);
                ArrayList<String> tels = splitValues(cursor.getString(8));
                String position = cursor.getString(9);
                ArrayList<String> websites = splitValues(cursor.getString(10));
                String imageCard = cursor.getString(11);
                String node = cursor.getString(12);
                String fName = cursor.getString(13);
                String lName = cursor.getString(14);

                ContactRerult contactRerult = new ContactRerult(misaId, bizcardId, address, company, emails, name, mobile, fax, tels, position, websites, imageCard, node, fName, lName);
                // The date is the numeric prefix of bizcardId before the first '-', e.g. "1500-7"
                // gives 1500. An id with no '-' makes indexOf return -1 and substring throw, and a
                // non-numeric prefix makes parseLong throw; either way the catch below ends the
                // loop and the list keeps only the rows added before it.
                contactRerult.setDate(Long.parseLong(bizcardId.substring(0, bizcardId.indexOf("-"))));

                contacts.add(contactRerult);
            }
            cursor.close();
        } catch (Exception e) {
            // Errors are printed instead of rethrown, so callers get a shorter or empty list
            // rather than an exception.
            e.printStackTrace();
        }
        // close() sits outside the try, so it runs after both a normal finish and a caught
        // exception.
        close();
        return contacts;
    }


    public ArrayList<ContactRerult> getContactsByMisaId(String misaId) {
        ArrayList<ContactRerult> contacts = new ArrayList<>();
        try {
            openDatabase();
            String query;
            String[] queryArgs = null;
            // A null misaId makes isEmpty throw before any query runs; the catch below turns that
            // into an empty list.
            if (!misaId.isEmpty()) {
                query = "Select * from " + TABLE_NAME + " WHERE " + COLUMN_MISA_ID + "=? ";
                queryArgs = new String[]{misaId};
            } else {
                // An empty misaId selects rows without an owner, whether stored as NULL or as an
                // empty string. The lowercase misaId in the literal names the same column as
                // COLUMN_MISA_ID because SQLite column names ignore case.
                query = "Select * from " + TABLE_NAME + " WHERE " + COLUMN_MISA_ID + " is null or misaId=''";
            }
            Cursor cursor = database.rawQuery(query, queryArgs);

            while (cursor.moveToNext()) {
                String userMisaId = cursor.getString(0);
                String bizcardId = cursor.getString(1);
                String address = cursor.getString(2);
                String company = cursor.getString(3);
                ArrayList<String> emails = splitValues(cursor.getString(4));
                String name = cursor.getString(5);
                String mobile = cursor.getString(6);
                String fax = cursor.getString(7);
                ArrayList<String> tels = splitValues(cursor.getString(8));
                String position = cursor.getString(9);
                ArrayList<String> websites = splitValues(cursor.getString(10));
                String imageCard = cursor.getString(11);
                String node = cursor.getString(12);
                String fName = cursor.getString(13);
                String lName = cursor.getString(14);

                ContactRerult contactRerult = new ContactRerult(userMisaId, bizcardId, address, company, emails, name, mobile, fax, tels, position, websites, imageCard, node, fName, lName);
                // This is the same date rule as in getAllContacts: if the prefix before '-' does
                // not parse as a long, the remaining rows are skipped.
                contactRerult.setDate(Long.parseLong(bizcardId.substring(0, bizcardId.indexOf("-"))));

                contacts.add(contactRerult);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        close();
        return contacts;
    }

    public boolean updateContact(ContactRerult item) {
        boolean ok = false;
        openDatabase();
        ContentValues contentValues = new ContentValues();
        // A null misaID is written as SQL NULL here, while insertContact writes an empty string;
        // getContactsByMisaId("") finds rows in either form.
        contentValues.put(COLUMN_MISA_ID, item.getMisaID());
        // bizcardID is also the key in the where clause, so it is rewritten with its own value and
        // the row keeps its key.
        contentValues.put(COLUMN_BIZCARD_ID, item.getBizcardID());
        contentValues.put(COLUMN_ADDRESS, item.getAddress());
        contentValues.put(COLUMN_COMPANY, item.getCompany());
        contentValues.put(COLUMN_EMAIL, item.getAllMail());
        contentValues.put(COLUMN_NAME, item.getName());
        contentValues.put(COLUMN_MOBILE, item.getMobile());
        contentValues.put(COLUMN_FAX, item.getFax());
        contentValues.put(COLUMN_TEL, item.getAllTell());
        contentValues.put(COLUMN_POSITION, item.getPosition());
        contentValues.put(COLUMN_WEBSITE, item.getAllWebsite());
        contentValues.put(COLUMN_IMAGE_CARD, item.getImageCard());
        contentValues.put(COLUMN_NODE, item.getNote());
        contentValues.put(COLUMN_FNAME, item.getfName());
        contentValues.put(COLUMN_LNAME, item.getlName());

        // Returns true if at least one row has this bizcardID. When no row matches, the table is
        // left unchanged and the result is false; nothing is inserted.
        long update = database.update(TABLE_NAME, contentValues, COLUMN_BIZCARD_ID + "=?", new String[]{String.valueOf(item.getBizcardID())});
        if (update > 0) {
            ok = true;
        }
        close();
        return ok;
    }

    public boolean insertContact(ContactRerult item) {
        boolean ok = false;
        openDatabase();
        ContentValues contentValues = new ContentValues();
        // A null misaID becomes an empty string, so the row is found by getContactsByMisaId("").
        if (item.getMisaID() != null)
            contentValues.put(COLUMN_MISA_ID, item.getMisaID());
        else
            contentValues.put(COLUMN_MISA_ID, "");
        contentValues.put(COLUMN_BIZCARD_ID, item.getBizcardID());
        contentValues.put(COLUMN_ADDRESS, item.getAddress());
        contentValues.put(COLUMN_COMPANY, item.getCompany());
        contentValues.put(COLUMN_EMAIL, item.getAllMail());
        contentValues.put(COLUMN_NAME, item.getName());
        contentValues.put(COLUMN_MOBILE, item.getMobile());
        contentValues.put(COLUMN_FAX, item.getFax());
        contentValues.put(COLUMN_TEL, item.getAllTell());
        contentValues.put(COLUMN_POSITION, item.getPosition());
        contentValues.put(COLUMN_WEBSITE, item.getAllWebsite());
        contentValues.put(COLUMN_IMAGE_CARD, item.getImageCard());
        contentValues.put(COLUMN_NODE, item.getNote());
        contentValues.put(COLUMN_FNAME, item.getfName());
        contentValues.put(COLUMN_LNAME, item.getlName());

        // insert returns the new row id, or -1 when the insert fails; the > 0 test turns that
        // failure into false.
        long inserted = database.insert(TABLE_NAME, null, contentValues);
        if (inserted > 0) {
            ok = true;
        }
        close();

        return ok;
    }

    public boolean existsByBizcardId(String bizcardId) {
        openDatabase();
        boolean ok = false;
        // Any matching row is enough, and moveToFirst is false on an empty result. Used with
        // insertContact and updateContact, this lets a caller decide between adding a card and
        // replacing one.
        Cursor cursor = database.rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMN_BIZCARD_ID + "=?", new String[]{String.valueOf(bizcardId)});
        if (cursor.moveToFirst()) {
            ok = true;
        }
        cursor.close();
        close();
        return ok;
    }

    /**
     * Tách chuỗi các giá trị nối bằng "/!" thành danh sách.
     */
    private ArrayList<String> splitValues(String joinedValues) {
        ArrayList<String> values = new ArrayList<>();
        // Null or empty input gives an empty list, where a plain split of "" would give a list
        // holding one empty string.
        if (joinedValues != null && !joinedValues.isEmpty()) {
            // split takes a regular expression, but "/!" contains no special characters, so it
            // splits on that literal pair: "a@x/!b@y" gives [a@x, b@y], trailing separators are
            // dropped ("a/!" gives [a]), and a leading separator yields an empty first element.
            String[] parts = joinedValues.split("/!");
            for (String s : parts) {
                values.add(s);
            }
        }
        return values;
    }

}
