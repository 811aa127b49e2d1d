/*
 * Stand-in for the image cropper library (not served by the registry): the members ScanActivity
 * calls, doing the real work in CropImageActivity.
 */
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class CropImage {
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    static final String EXTRA_SOURCE = "CROP_IMAGE_EXTRA_SOURCE";
    static final String EXTRA_RESULT = "CROP_IMAGE_EXTRA_RESULT";
    static final String EXTRA_ASPECT_X = "CROP_IMAGE_EXTRA_ASPECT_X";
    static final String EXTRA_ASPECT_Y = "CROP_IMAGE_EXTRA_ASPECT_Y";
    static final String EXTRA_QUALITY = "CROP_IMAGE_EXTRA_QUALITY";
    static final String EXTRA_TITLE = "CROP_IMAGE_EXTRA_TITLE";

    private CropImage() {
    }

    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    /**
     * A null Intent throws here in this stub, whereas the library returns null.
     */
    public static ActivityResult getActivityResult(Intent data) {
        return new ActivityResult(data.getParcelableExtra(EXTRA_RESULT));
    }

    /**
     * Options of one crop; start opens the crop screen for a result under request code 203.
     */
    public static final class ActivityBuilder {
        private final Intent intent = new Intent();

        private ActivityBuilder(Uri uri) {
            intent.putExtra(EXTRA_SOURCE, uri);
            // The library leaves the ratio free until setAspectRatio is called; this stub always
            // crops 1:1 by default.
            intent.putExtra(EXTRA_ASPECT_X, 1);
            intent.putExtra(EXTRA_ASPECT_Y, 1);
            intent.putExtra(EXTRA_QUALITY, 90);
            intent.putExtra(EXTRA_TITLE, "Crop");
        }

        /** Rotation is not offered by this stand-in, whatever is asked. */
        public ActivityBuilder setAllowRotation(boolean allowRotation) {
            return this;
        }

        /** Flipping is not offered by this stand-in, whatever is asked. */
        public ActivityBuilder setAllowFlipping(boolean allowFlipping) {
            return this;
        }

        public ActivityBuilder setOutputCompressQuality(int quality) {
            intent.putExtra(EXTRA_QUALITY, quality);
            return this;
        }

        public ActivityBuilder setAspectRatio(int aspectRatioX, int aspectRatioY) {
            intent.putExtra(EXTRA_ASPECT_X, aspectRatioX);
            intent.putExtra(EXTRA_ASPECT_Y, aspectRatioY);
            return this;
        }

        public ActivityBuilder setCropMenuCropButtonTitle(CharSequence title) {
            intent.putExtra(EXTRA_TITLE, title.toString());
            return this;
        }

        public void start(Activity activity) {
            intent.setClass(activity, CropImageActivity.class);
            activity.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    /**
     * What the crop screen returned: the cropped image's Uri.
     */
    public static final class ActivityResult {
        private final Uri uri;

        ActivityResult(Uri uri) {
            this.uri = uri;
        }

        public Uri getUri() {
            return uri;
        }
    }
}
