/*
 * Holds one contact entry: an int type code, a string value and a PhoneLabel category. ContactInfo
 * uses it as the element of its email, mobile and website lists. All three fields are mutable
 * through setters.
 */
package vn.com.cyretro.scancard.screen.home;

import vn.com.cyretro.scancard.base.PhoneLabel;

public class ContactField {

    private int type;
    private String value;
    private PhoneLabel category;

    public ContactField(int type, String value, PhoneLabel category){
        this.type = type;
        this.value = value;
        this.category = category;
    }

    public int getType() {
        return type;
    }

    public PhoneLabel getCategory() {
        return category;
    }

    public String getValue() {
        return value;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setCategory(PhoneLabel category) {
        this.category = category;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
