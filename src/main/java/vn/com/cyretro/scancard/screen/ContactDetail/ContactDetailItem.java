/*
 * Serializable row model for the contact detail list, made of a title, a value and a type. The
 * adapter uses the type both as the view type and to style the row.
 */
package vn.com.cyretro.scancard.screen.ContactDetail;

import java.io.Serializable;

public class ContactDetailItem implements Serializable {

    private String title;
    private String value;
    /**
     * 0 by default, a plain row with its icon shown; 1 selects the header layout; 2, 3 and 4
     * change only clickability and the icon.
     */
    private int type = 0;

    public ContactDetailItem() {
    }

    public ContactDetailItem(String title, String value, int type) {
        this.title = title;
        this.value = value;
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }

    public int getType() {
        return type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setType(int type) {
        this.type = type;
    }
}
