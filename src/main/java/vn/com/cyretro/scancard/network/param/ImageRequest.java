package vn.com.cyretro.scancard.network.param;

/**
 * A card picture sent to be read, as base64 text.
 */
public class ImageRequest {
    /**
     * Null until setBase64_image is called.
     */
    private String base64_image;

    public void setBase64_image(String base64_image) {
        this.base64_image = base64_image;
    }
}
