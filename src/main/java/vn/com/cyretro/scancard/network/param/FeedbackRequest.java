/*
 * Wraps a Feedback under the field name data for the request.
 */
package vn.com.cyretro.scancard.network.param;

public class FeedbackRequest {
    private Feedback data;

    public FeedbackRequest(Feedback data) {
        this.data = data;
    }
}
