package vn.com.cyretro.scancard.common;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class JwtUtils {

    /**
     * The JSON text of a JWT's payload, its second part (base64url).
     */
    public static String decodePayload(String jwt) {
        // Index 1 is the payload; a token without a dot throws.
        String payload = jwt.split("\\.")[1];
        // NO_PADDING since base64url parts of a JWT carry no trailing '='.
        byte[] bytes = Base64.decode(payload, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
