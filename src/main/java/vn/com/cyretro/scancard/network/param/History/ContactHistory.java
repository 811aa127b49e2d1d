/*
 * Holds the parsed reply of the history request: status, message and code strings plus the list of
 * contact results, of which only the list can be read.
 */
package vn.com.cyretro.scancard.network.param.History;

import java.io.Serializable;
import java.util.ArrayList;

import vn.com.cyretro.scancard.network.param.ContactRerult;

public class ContactHistory implements Serializable {

    private String status;
    private String message;
    private String code;
    private ArrayList<ContactRerult> data;

    public ArrayList<ContactRerult> getData() {
        return data;
    }

}
