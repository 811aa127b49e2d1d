/*
 * Holds only the status text of the feedback call's answer.
 */
package vn.com.cyretro.scancard.network.param;

public class FeedbackResponse {
    private String status;

    public String getStatus() {
        return status;
    }
}
