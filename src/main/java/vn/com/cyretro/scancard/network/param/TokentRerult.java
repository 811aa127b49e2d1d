package vn.com.cyretro.scancard.network.param;

import com.google.gson.annotations.SerializedName;

/**
 * The token endpoint's answer: new tokens, or an error such as invalid_grant.
 */
public class TokentRerult {
    /**
     * Gson maps the snake_case keys to these fields, so the Java names may change freely.
     */
    @SerializedName("access_token")
    private String accessToken;
    @SerializedName("refresh_token")
    private String refreshToken;
    /**
     * Set, in place of the tokens, when the request is refused.
     */
    @SerializedName("error")
    private String error;

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getError() {
        return error;
    }
}
