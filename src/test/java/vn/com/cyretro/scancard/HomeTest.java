package vn.com.cyretro.scancard;

import android.os.Looper;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import vn.com.cyretro.scancard.activity.MainActivity;
import vn.com.cyretro.scancard.stub.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Before
    public void setUp() {
        Device.resetDatabase();
    }

    @Test
    public void launcherCopiesTheDatabaseAndShowsTheGuestHome() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(new File(Device.DATABASES, "ContactDB.db").length() > 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlLogin).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llBackgroup).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rcvContact).getVisibility());
    }
}
