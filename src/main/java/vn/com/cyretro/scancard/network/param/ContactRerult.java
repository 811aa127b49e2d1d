/*
 * A serializable record of one business card: the fields the card server fills, the user's edits,
 * a local image path and a save date. The long constructor builds a card, and the three-argument
 * one builds a list header. The getAll methods join the list fields into single strings. Identity
 * is the bizcardID, which has no setter.
 */
package vn.com.cyretro.scancard.network.param;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One card: what the card server read from it, what the user edited and where its image is. A
 * header row of the home list is one too, with viewType 1 and its key in keyGroup.
 */
public class ContactRerult implements Serializable {
    private String misaID;
    private String bizcardID;
    private String address;
    private String company;
    private ArrayList<String> email;
    private String name;
    private String mobile;
    private String fax;
    private ArrayList<String> tel;
    private String position;
    private ArrayList<String> website;
    private String imageCard;
    private String note;
    private String fName;
    private String lName;
    private String imgPath;
    private Long date;
    private String keyGroup;
    private String backgroundColor;
    /**
     * Public, and 0 means a card row. The header constructor does not change it, so whoever builds
     * a header must set 1 itself.
     */
    public int viewType = 0;

    public ContactRerult() {
    }

    /**
     * Leaves imgPath, date, keyGroup and backgroundColor null.
     */
    public ContactRerult(String misaID, String bizcardID, String address, String company, ArrayList<String> email,
                         String name, String mobile, String fax, ArrayList<String> tel, String position,
                         ArrayList<String> website, String imageCard, String note, String fName, String lName) {
        this.misaID = misaID;
        this.bizcardID = bizcardID;
        this.address = address;
        this.company = company;
        this.email = email;
        this.name = name;
        this.mobile = mobile;
        this.fax = fax;
        this.tel = tel;
        this.position = position;
        this.website = website;
        this.imageCard = imageCard;
        this.note = note;
        this.fName = fName;
        this.lName = lName;
    }

    /**
     * Only these three fields are set; every card field stays null, so on a header the list
     * getters return null and the getAll methods return "".
     */
    public ContactRerult(String keyGroup, String name, String backgroundColor) {
        this.keyGroup = keyGroup;
        this.name = name;
        this.backgroundColor = backgroundColor;
    }

    /**
     * The values joined by "/!", the form in which ContactDao stores a list; "" for none.
     */
    private static String join(ArrayList<String> values) {
        // For example, ["a", "b"] gives "a/!b". An empty list and null both give "", so a missing
        // list and an empty one are stored alike.
        return values == null ? "" : String.join("/!", values);
    }

    public String getAllMail() {
        return join(email);
    }

    public String getAllTell() {
        return join(tel);
    }

    public String getAllWebsite() {
        return join(website);
    }

    /**
     * Two cards are the same card when they have the same bizcardID.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // A card whose bizcardID is null equals only itself, because the null check fails before
        // any comparison.
        return other instanceof ContactRerult && bizcardID != null
                && bizcardID.equals(((ContactRerult) other).bizcardID);
    }

    @Override
    public int hashCode() {
        // Agrees with equals: cards with the same id hash alike, and a card with no id uses its
        // identity hash, since it equals only itself.
        return bizcardID == null ? System.identityHashCode(this) : bizcardID.hashCode();
    }

    public String getMisaID() {
        return misaID;
    }

    public void setMisaID(String misaID) {
        this.misaID = misaID;
    }

    public String getBizcardID() {
        return bizcardID;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public ArrayList<String> getEmail() {
        return email;
    }

    public void setEmail(ArrayList<String> email) {
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getFax() {
        return fax;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public ArrayList<String> getTel() {
        return tel;
    }

    public void setTel(ArrayList<String> tel) {
        this.tel = tel;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public ArrayList<String> getWebsite() {
        return website;
    }

    public void setWebsite(ArrayList<String> website) {
        this.website = website;
    }

    public String getImageCard() {
        return imageCard;
    }

    public void setImageCard(String imageCard) {
        this.imageCard = imageCard;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getfName() {
        return fName;
    }

    public void setfName(String fName) {
        this.fName = fName;
    }

    public String getlName() {
        return lName;
    }

    public void setlName(String lName) {
        this.lName = lName;
    }

    /**
     * There is no setter here, and neither constructor sets it.
     */
    public String getImgPath() {
        return imgPath;
    }

    /**
     * Null until setDate is called, because the field is a boxed Long.
     */
    public Long getDate() {
        return date;
    }

    /**
     * The parameter is a primitive, so once a date is set this setter cannot clear it back to
     * null.
     */
    public void setDate(long date) {
        this.date = date;
    }

    public String getKeyGroup() {
        return keyGroup;
    }
}
