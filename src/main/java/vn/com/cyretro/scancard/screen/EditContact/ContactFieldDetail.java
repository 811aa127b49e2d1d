/*
 * Contact entry that adds a hint text and an int position to the label, value and type it
 * inherits. The constructor sets neither, so hint starts null and position 0.
 */
package vn.com.cyretro.scancard.screen.EditContact;

public class ContactFieldDetail extends ContactField {
    private String hint;
    private int position;

    public ContactFieldDetail(String label, String value, int type) {
        super(label, value, type);
    }

    public int getPosition() {
        return position;
    }

    public String getHint() {
        return hint;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }
}
