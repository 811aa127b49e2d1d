/*
 * Plain data holder for a scanned card: identifiers, name, company, position, address, notes, OCR
 * text, image reference, save time, and lists of email, mobile and website entries. State is read
 * and written only through getters and setters, apart from viewType, which is also a public field.
 */
package vn.com.cyretro.scancard.screen.home;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable model of one scanned card, so it can be passed whole in an Intent extra. Fields
 * tagged with SerializedName map to JSON keys of the same name. imageCard, notes, savedAt and ocrText
 * carry no tag.
 */
public class ContactInfo implements Serializable {
    /**
     * Gson still maps untagged, non-transient fields under their own field names unless its
     * configuration excludes them.
     */
    private String imageCard;
    private String notes;

    @SerializedName("misaID")
    private String misaID;
    @SerializedName("bizcardID")
    private String bizcardID;
    @SerializedName("address")
    private String address;
    @SerializedName("company")
    private String company;
    /**
     * The email, mobile and website getters return these lists themselves, so changes made through
     * them change this object.
     */
    @SerializedName("email")
    private ArrayList<ContactField> email;
    @SerializedName("name")
    private String name;
    @SerializedName("mobile")
    private ArrayList<ContactField> mobile;
    @SerializedName("position")
    private String position;
    @SerializedName("website")
    private ArrayList<ContactField> website;
    /**
     * Boxed Long, so it stays null until setSavedAt runs rather than defaulting to 0.
     */
    private Long savedAt;
    private String ocrText;

    /**
     * Public and also exposed through getViewType and setViewType, so callers can read or set it
     * either way. It is 0 unless set.
     */
    public int viewType = 0;

    public ContactInfo() {
    }

    /**
     * Sets every field except imageCard, savedAt and viewType, which keep their defaults until a
     * setter runs.
     */
    public ContactInfo(String misaID, String bizcardID, String address, String company, ArrayList<ContactField> email, String name, ArrayList<ContactField> mobile, String position, ArrayList<ContactField> website, String ocrText, String notes) {
        this.misaID = misaID;
        this.bizcardID = bizcardID;
        this.address = address;
        this.company = company;
        // The lists are stored as passed, so the caller and this object share them.
        this.email = email;
        this.name = name;
        this.mobile = mobile;
        this.position = position;
        this.website = website;
        this.ocrText = ocrText;
        this.notes = notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }
    public void setPosition(String position) {
        this.position = position;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public void setWebsite(ArrayList<ContactField> website) {
        this.website = website;
    }

    public String getAddress() {
        return address;
    }

    public String getBizcardID() {
        return bizcardID;
    }

    public String getCompany() {
        return company;
    }

    public Long getSavedAt() {
        return savedAt;
    }

    public ArrayList<ContactField> getEmail() {
        return email;
    }

    public String getOcrText() {
        return ocrText;
    }

    public String getImageCard() {
        return imageCard;
    }

    public String getMisaID() {
        return misaID;
    }

    public ArrayList<ContactField> getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public String getNotes() {
        return notes;
    }

    public String getPosition() {
        return position;
    }

    public int getViewType() {
        return viewType;
    }

    public ArrayList<ContactField>  getWebsite() {
        return website;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBizcardID(String bizcardID) {
        this.bizcardID = bizcardID;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setSavedAt(Long savedAt) {
        this.savedAt = savedAt;
    }

    public void setEmail(ArrayList<ContactField> email) {
        this.email = email;
    }

    public void setOcrText(String ocrText) {
        this.ocrText = ocrText;
    }

    public void setImageCard(String imageCard) {
        this.imageCard = imageCard;
    }

    public void setMisaID(String misaID) {
        this.misaID = misaID;
    }

    public void setMobile(ArrayList<ContactField> mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }

}
