package vn.com.cyretro.scancard.screen.menu;

import m0.c_2;

/**
 * Fields are bound by the serialized names given in each c_2 annotation; getters only, no setters.
 */
public class UserInfo {
    @c_2("sub")
    private String subject;
    @c_2("first_name")
    private String firstName;
    @c_2("last_name")
    private String lastName;
    @c_2("misaid")
    private String misaId;
    @c_2("username")
    private String username;
    @c_2("email")
    private String email;
    @c_2("phone_number")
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
