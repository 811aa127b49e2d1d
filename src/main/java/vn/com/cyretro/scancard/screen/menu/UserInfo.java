/*
 * Holds a user profile read from JSON by Gson; each field is filled from the key named in its
 * annotation and read back through a plain getter.
 */
package vn.com.cyretro.scancard.screen.menu;

import com.google.gson.annotations.SerializedName;

/**
 * Fields are bound by the serialized names given in each SerializedName annotation; getters only, no setters.
 */
public class UserInfo {
    /**
     * With no setters or constructor, a field is set only by deserialization; for example, a JSON
     * object without an "email" key leaves getEmail() returning null.
     */
    @SerializedName("sub")
    private String subject;
    @SerializedName("first_name")
    private String firstName;
    @SerializedName("last_name")
    private String lastName;
    @SerializedName("misaid")
    private String misaId;
    @SerializedName("username")
    private String username;
    @SerializedName("email")
    private String email;
    @SerializedName("phone_number")
    private String phoneNumber;

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getMisaId() {
        return misaId;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getSubject() {
        return subject;
    }

    public String getUsername() {
        return username;
    }

}
