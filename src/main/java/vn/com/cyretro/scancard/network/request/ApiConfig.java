/*
 * Gathers the debug flag, the base address and the relative paths that the APIService annotations
 * use, plus full identity-server addresses for the token and user-info endpoints.
 */
package vn.com.cyretro.scancard.network.request;

public class ApiConfig {
    /**
     * ApiClient reads this to pick the HTTP logging level.
     */
    public static final boolean DEBUG = true;

    /**
     * Unlike the paths this is not final, but ApiClient reads it only when it first builds the
     * service.
     */
    public static String BASE_URL = "https://k8s.vendor.example";
    /**
     * The app ID sits inside the path as a query string, so every scan request carries it.
     */
    public static final String SCAN_TRIAL_PATH = "bizcard/image?appID=YOUR_APP_ID";
    public static final String SCAN_PATH = "bizcard/image-rd?appID=YOUR_APP_ID";
    public static final String HISTORY_PATH = "bizcard/history";
    public static final String HISTORY_DELETE_PATH = "bizcard/history";
    public static final String HISTORY_IMAGE_PATH = "bizcard/history-img";
    public static final String FEEDBACK_PATH = "bizcard/feedback-rd";
    public static final String USER_INFO_URL = "https://id.vendor.example/connect/userinfo";
    public static final String USER_INFO_URL_ALT = "https://id.vendor.example/connect/userinfo";
    public static final String TOKEN_URL = "https://id.vendor.example/connect/token";


}
