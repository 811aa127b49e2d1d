/*
 * The request body for the feedback call: a card's contact fields as the user left them, with no
 * image fields and no getters. The constructor takes every field except misaID, which is set
 * separately.
 */
package vn.com.cyretro.scancard.network.param;

import java.util.ArrayList;

/**
 * A card as the user left it, sent to the server's history.
 */
public class Feedback {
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
    private String note;
    private String fName;
    private String lName;

    public Feedback(String bizcardID, String address, String company, ArrayList<String> email, String name,
                    String mobile, String fax, ArrayList<String> tel, String position, ArrayList<String> website,
                    String note, String fName, String lName) {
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
        this.note = note;
        this.fName = fName;
        this.lName = lName;
    }

    /**
     * Stays null unless this is called.
     */
    public void setMisaID(String misaID) {
        this.misaID = misaID;
    }
}
