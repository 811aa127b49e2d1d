/*
 * Shows a live camera preview and takes a picture when the capture button is pressed. The picture
 * is saved to the media store and opened in a crop screen with a fixed 50:33 aspect ratio. When a
 * crop succeeds, the cropped image's Uri string is stored on a ContactRerult. That contact is
 * returned to the caller as the "contact" extra with result code 1000, and the activity finishes.
 * onResume opens the camera, and CameraPreview's surface callbacks start the preview once the
 * surface exists. onPause removes the preview and releases the camera, so the button works only
 * while the activity is resumed.
 */
package vn.com.cyretro.scancard.screen.home.Scan;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.theartofdev.edmodo.cropper.CropImage;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import vn.com.cyretro.scancard.R;
import vn.com.cyretro.scancard.base.activity.BaseActivity;
import vn.com.cyretro.scancard.common.CommonUtils;
import vn.com.cyretro.scancard.network.param.ContactRerult;
import vn.com.cyretro.scancard.network.param.ImageRequest;
import vn.com.cyretro.scancard.screen.EditContact.EditContactActivity;

public class ScanActivity extends BaseActivity {
    /**
     * Non-null only between an onResume that opened it and the next onPause.
     */
    private Camera camera;
    private CameraPreview cameraPreview;
    private String tag="cameratag";
    /**
     * Created on the first successful crop result and reused by later ones while this activity
     * instance lives.
     */
    private ContactRerult contact;
    public static final int REQUEST_CODE=1;

    /**
     * takePicture passes this callback as its JPEG callback, so data holds JPEG bytes. The camera
     * stops its preview after a capture. Leaving for the crop screen pauses this activity, and the
     * next resume builds a new preview.
     */
    private Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            try {
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                // The crop result comes back to onActivityResult under
                // CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE. For example, at a 50:33 ratio a crop
                // 500 pixels wide is 330 pixels high, and it is saved at JPEG quality 90.
                CropImage.activity(saveBitmapToUri(bitmap))
                        .setAllowRotation(false)
                        .setAllowFlipping(false)
                        .setOutputCompressQuality(90)
                        .setAspectRatio(50,33)
                        .setCropMenuCropButtonTitle("Cắt")
                        .start(ScanActivity.this);
            } catch (Exception ex) {
                CommonUtils.handleException(ex, "HomeFragment onActivityResult");
            }
        }
    };

    /**
     * Returns null when opening throws, for example when another app holds the camera. Camera.open
     * also gives null on a device with no back-facing camera.
     */
    public static Camera openCamera() {
        Camera c = null;
        try {
            c = Camera.open();
        } catch (Exception e) {
            CommonUtils.handleException(e, "Camera");
        }
        return c;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_scan2;
    }

    @Override
    public void initViews() {
        Button captureButton = findViewById(R.id.button_capture);
        captureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the camera opened in onResume; without one the click does nothing.
                if (camera != null) {
                    camera.takePicture(null, null, pictureCallback);
                }
            }
        });

    }

    /**
     * Reads to the end of the stream without closing it, because the caller's try-with-resources
     * closes it. For example, 2500 bytes are read as 1024, 1024 and 452, and then read returns -1.
     */
    public byte[] readBytes(InputStream inputStream) throws IOException {
        // this dynamically extends to take the bytes you read
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();

        // this is storage overwritten on each iteration with bytes
        int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];

        // we need to know how may bytes were read to write them to the byteBuffer
        int len = 0;
        while ((len = inputStream.read(buffer)) != -1) {
            byteBuffer.write(buffer, 0, len);
        }

        // and then we can return your byte array.
        return byteBuffer.toByteArray();
    }
    /**
     * Inserts the bitmap into the media store with title "imagecard" and an empty description, and
     * returns the content Uri that insertImage reports. If insertImage returns null, Uri.parse
     * throws, the catch handles it, and the method returns null.
     */
    public Uri saveBitmapToUri(Bitmap bitmap) {
        Uri uri;
        try {
            String path = MediaStore.Images.Media.insertImage(context.getContentResolver(),bitmap, "imagecard", "");
            uri = Uri.parse(path);
        } catch (Exception ex) {
            CommonUtils.handleException(ex, "HomeFragment.java getImageUri");
            return null;
        }
        return uri;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only a crop that succeeded carries an image.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            Uri imagePath = CropImage.getActivityResult(data).getUri();
            // Starts empty, so if opening or reading the stream fails the Base64 string below is
            // empty.
            byte[] bytes = new byte[0];
            try (InputStream stream = context.getContentResolver().openInputStream(imagePath)) {
                bytes = readBytes(stream);
            } catch (IOException e) {
                e.printStackTrace();
            }
            ImageRequest image=new ImageRequest();

            // Base64.DEFAULT breaks lines every 76 output characters. Every 3 input bytes become 4
            // characters.
            image.setBase64_image( Base64.encodeToString(bytes, Base64.DEFAULT));
            Intent intent = new Intent(context, EditContactActivity.class);
            if (contact == null) {
                contact = new ContactRerult();
            }
            // The edit screen receives the cropped image only as a Uri string inside the contact,
            // through home, which opens it for a result.
            contact.setImageCard(imagePath.toString());
            intent.putExtra("contact",contact);
            // The result code is 1000, not RESULT_OK, so the caller must check for 1000.
            setResult(1000, intent);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each resume opens the camera again and shows its preview; onPause releases both.
        camera =  openCamera();
        // Without a camera (held elsewhere, or not permitted) there is nothing to preview.
        if (camera == null) {
            return;
        }
        cameraPreview = new CameraPreview(this, camera);

        // Each resume adds a new CameraPreview, and onPause removes the one it added.
        FrameLayout preview = findViewById(R.id.camera_preview);
        preview.addView(cameraPreview);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Other apps can use the camera until the next resume opens it again.
        if (camera != null) {
            ((FrameLayout) findViewById(R.id.camera_preview)).removeView(cameraPreview);
            // Removing the view destroys its surface before the camera is released. Clearing the
            // field makes the capture button do nothing until the next resume.
            camera.release();
            camera = null;
        }
    }

    private boolean hasCamera(Context context) {

        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * SurfaceView whose holder callbacks connect the camera to the surface and start the preview.
     */
    public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

        private SurfaceHolder holder;
        private Camera camera;

        public CameraPreview(Context context, Camera camera) {
            super(context);
            this.camera = camera;
            this.holder = this.getHolder();
            holder.addCallback(this);
            // Push buffers are needed only on old Android versions. Newer ones set the surface
            // type themselves.
            holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            // Rotates only the on-screen preview, for portrait display. The JPEG passed to
            // onPictureTaken is not rotated by this setting.
            camera.setDisplayOrientation(90);
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // No surface exists yet, so there is nothing to attach the camera to.
            if (this.holder.getSurface() == null) {
                return;
            }

            try {
                // The preview must be stopped before the display is changed. When no preview is
                // running this can fail, and the failure is logged and ignored.
                camera.stopPreview();
            } catch (Exception e) {
                CommonUtils.handleException(e, "Camera");
            }

            try {
                camera.setPreviewDisplay(this.holder);
                camera.startPreview();
            } catch (Exception e) {
                CommonUtils.handleException(e, "Camera");
            }
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            try {
                camera.setPreviewDisplay(holder);
                camera.startPreview();
            } catch (IOException e) {
                // the preview stays empty when the camera cannot attach to the surface
            }
        }

        /**
         * The camera is released in the activity's onPause, not here.
         */
        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {

        }
    }
}
