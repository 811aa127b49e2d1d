package vn.com.cyretro.scancard.network.param;

/**
 * The card that the server read from a picture.
 */
public class ImagResponse {
    /**
     * Null when the answer has no data field.
     */
    private ContactRerult data;

    public ContactRerult getData() {
        return data;
    }
}
