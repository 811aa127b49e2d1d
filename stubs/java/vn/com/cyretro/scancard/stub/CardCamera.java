/*
 * Device stand-in for the camera: Robolectric's camera hands the picture callback no bytes, so
 * this one hands it the image file that the run names in CardCamera.picture.
 */
package vn.com.cyretro.scancard.stub;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

@Implements(Camera.class)
public class CardCamera extends ShadowCamera {
    public static File picture;

    @RealObject
    private Camera camera;

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        try {
            // Unlike Android, the shutter and raw callbacks are never called.
            jpeg.onPictureTaken(Files.readAllBytes(picture.toPath()), camera);
        } catch (IOException ex) {
            throw new IllegalStateException("the camera's picture cannot be read: " + picture, ex);
        }
    }
}
