/*
 * Header item for the detail list; the adapter casts type-1 items to this class.
 */
package vn.com.cyretro.scancard.screen.ContactDetail;

public class ContactTitleItem extends ContactDetailItem {

    public ContactTitleItem() {
    }

    public ContactTitleItem(String title, String value, int type) {
        super(title, value, type);
    }
}
