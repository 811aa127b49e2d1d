/*
 * Marks a group header row: ContactAdapter casts items with viewType 1 to this type and shows
 * their key group.
 */
package vn.com.cyretro.scancard.screen.home;

import vn.com.cyretro.scancard.network.param.ContactRerult;

public class ContactGroup extends ContactRerult {

    public ContactGroup() {

    }

    public ContactGroup(String keyGroup, String name, String backgroundColor) {
        super(keyGroup, name, backgroundColor);
    }
}
