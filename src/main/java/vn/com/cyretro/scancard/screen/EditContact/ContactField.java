/*
 * Mutable holder for one editable contact entry: a display label, the entered value and an int
 * type. The edit screen uses type 0 for phones, 1 for emails and 2 for websites.
 */
package vn.com.cyretro.scancard.screen.EditContact;

public class ContactField {
    private String value;
    private String label;
    private int type;


    public ContactField(String label, String value, int type) {
        this.label = label;
        this.value = value;
        this.type = type;
    }

    /**
     * The no-argument form leaves label and value null and sets type 0.
     */
    public ContactField() {
        this.type = 0;
    }

    public String getLabel() {
        return label;
    }

    public int getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
