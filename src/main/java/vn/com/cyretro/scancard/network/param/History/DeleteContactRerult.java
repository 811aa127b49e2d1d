package vn.com.cyretro.scancard.network.param.History;

/**
 * The server's answer to removing a card from the history; code 200 when it is gone.
 */
public class DeleteContactRerult {
    /**
     * Stays 0 when the answer carries no code.
     */
    private int code;
    private String status;

    public int getCode() {
        return code;
    }

    public String getStatus() {
        return status;
    }
}
