/*
 * Runs the app once so its first screen can be inspected. The database reset, server start and
 * media provider registration come before the activity is built, because MainActivity creates the
 * database and shows home while it is being set up. The text listing and the screenshot then both
 * read the same decor view.
 */
package vn.com.cyretro.scancard;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import vn.com.cyretro.scancard.activity.MainActivity;
import vn.com.cyretro.scancard.stub.CardCamera;
import vn.com.cyretro.scancard.stub.Device;
import vn.com.cyretro.scancard.stub.MediaStoreProvider;
import vn.com.cyretro.scancard.stub.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host (Robolectric) with the stand-ins up: builds the launcher activity,
 * prints what its first screen shows and writes a screenshot to target/start.png. Run with: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi", shadows = CardCamera.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Device.resetDatabase();
        StandInServer.start();
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling the main looper runs posted work, such as the asynchronous commit of the home
        // fragment, before the views are read.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        System.out.println("Home screen shows:");
        print(root);
        // The root must be laid out, since createBitmap throws for a width or height of 0. The
        // config qualifiers give a 360 by 640 dp screen at mdpi, which is one pixel per dp.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    private static void print(View view) {
        // isShown is false when this view or any ancestor is not visible, so the whole hidden
        // subtree is skipped.
        if (!view.isShown()) {
            return;
        }
        // Text views with empty text are left out of the listing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
