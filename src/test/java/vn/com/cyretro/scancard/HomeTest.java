/*
 * Robolectric tests of the home screen. Tests seed contacts through ContactDao, then start
 * MainActivity and compare the adapter's items with expected header keys and first names. They
 * check three groupings (by day, by company initial and by first-name initial), search, and how
 * row images load. The static helpers start, idle, waitFor and cardServerUnreachable are also
 * called from MenuTest and ScanTest. setUp resets the database before each test, and every test
 * that seeds cards does so before calling start.
 */
package vn.com.cyretro.scancard;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import vn.com.cyretro.scancard.Database.ContactDao;
import vn.com.cyretro.scancard.Database.DatabaseHelper;
import vn.com.cyretro.scancard.activity.MainActivity;
import vn.com.cyretro.scancard.base.baseAdapter.BaseRecyclerAdapter;
import vn.com.cyretro.scancard.common.PreferenceHelper;
import vn.com.cyretro.scancard.dialog.IntroduceLoginDialog;
import vn.com.cyretro.scancard.network.param.ContactRerult;
import vn.com.cyretro.scancard.network.request.ApiClient;
import vn.com.cyretro.scancard.network.request.ApiConfig;
import vn.com.cyretro.scancard.screen.home.ContactGroup;
import vn.com.cyretro.scancard.stub.Device;
import vn.com.cyretro.scancard.widget.TablayoutCustom;
import vn.com.cyretro.scancard.widget.ToolbarCustom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Contact keys begin with one of these millisecond times. The first tab puts each card under a
     * header for the day its time falls on, newest day first.
     */
    private static final long DAY_ONE = 1704196800000L; // 02/01/2024 12:00 UTC
    private static final long DAY_TWO = 1704456000000L; // 05/01/2024 12:00 UTC
    /**
     * The Robolectric application, used for the database helpers and for the files directory that
     * holds the card image.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Without this reset, cards saved by one test would show up in the next test's list.
        Device.resetDatabase();
    }

    /**
     * setup() takes the activity through create, start and resume. Draining the main looper
     * afterwards lets work posted during startup, such as filling the list, finish before any
     * assertion.
     */
    static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /**
     * Runs the tasks already due on the main looper. Delayed ones stay queued, which is why
     * waitFor calls this in a loop.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Inserts one contact whose key is the time and id joined by a dash, so DAY_ONE and "a" give
     * "1704196800000-a". The full name is first and last name joined by a space, so null names
     * become "null null". An empty image string means the card has no picture.
     */
    private void save(long date, String id, String firstName, String lastName, String company, String mobile, String image) {
        // The DAO needs a database to write into, and setUp has just reset it.
        new DatabaseHelper(context).createDatabaseIfNeeded();
        new ContactDao(context).insertContact(new ContactRerult("", date + "-" + id, "", company, new ArrayList<>(),
                firstName + " " + lastName, mobile, "", new ArrayList<>(), "", new ArrayList<>(), image, "", firstName, lastName));
    }

    /** Header keys and first names, in the order the list shows them. */
    private static List<String> rows(MainActivity activity) {
        // Reads the adapter's items rather than the laid-out views, so every row counts, even
        // off-screen ones. A ContactGroup header with key "A" becomes "[A]". A card becomes its
        // first name, which may be null.
        BaseRecyclerAdapter<?> adapter = (BaseRecyclerAdapter<?>) ((RecyclerView) activity.findViewById(R.id.rcvContact)).getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            ContactRerult row = (ContactRerult) adapter.getItem(i);
            rows.add(row instanceof ContactGroup ? "[" + row.getKeyGroup() + "]" : row.getfName());
        }
        return rows;
    }

    /** Runs the main looper until the condition holds; background tasks post their results there. */
    static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of a 10 ms sleep and a looper drain, about five seconds. The final
        // assert fails the test if the condition never holds, instead of letting it go on.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Points the app at a card server on a closed port, as when it cannot be reached, or back. */
    static void cardServerUnreachable(boolean unreachable) throws Exception {
        // Port 1 on localhost is closed, so requests fail to connect. ApiClient's static service
        // field is then cleared by reflection so the next request builds a client for the new
        // BASE_URL. A client cached earlier would otherwise keep the old address.
        ApiConfig.BASE_URL = unreachable ? "https://localhost:1" : "https://k8s.vendor.example";
        java.lang.reflect.Field service = ApiClient.class.getDeclaredField("service");
        service.setAccessible(true);
        service.set(null, null);
    }

    /**
     * Gives an expected day header in the same bracketed dd/MM/yyyy form that rows produces, using
     * the default locale and time zone.
     */
    private static String day(long time) {
        return "[" + new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(new Date(time)) + "]";
    }

    private void saveFourCards() throws Exception {
        File image = new File(context.getFilesDir(), "card.jpg");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(50, 33, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        save(DAY_ONE, "a", "Đức", "Nguyễn", "Ăn Uống Co", "0901", "");
        save(DAY_ONE + 3600000, "b", "an", "Lê", "beta", "0902", "");
        save(DAY_TWO, "c", "", "", "", "0903", "");
        save(DAY_TWO + 3600000, "d", "Bình", "Trần", "Zeta", "0904", "file://" + image.getPath());
    }

    /**
     * On a first start with an empty database, ContactDB.db ends up non-empty. The guest login
     * banner and the empty background show in place of the list.
     */
    @Test
    public void launcherCopiesTheDatabaseAndShowsTheGuestHome() {
        MainActivity activity = start();

        assertTrue(new File(Device.DATABASES, "ContactDB.db").length() > 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlLogin).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llBackgroup).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rcvContact).getVisibility());

        // Without the permissions, the camera asks for all three in one request.
        activity.findViewById(R.id.ivCamera).performClick();
        // List equality also checks order: write storage, read storage, then camera.
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA), Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
    }

    /**
     * Within a day, cards are also newest first: Bình at DAY_TWO plus an hour comes before card
     * "c" at DAY_TWO.
     */
    @Test
    public void homeListsGroupsAndSearchesTheSavedCards() throws Exception {
        saveFourCards();
        MainActivity activity = start();
        TablayoutCustom tabs = activity.findViewById(R.id.tablayoutCustom);
        RecyclerView list = activity.findViewById(R.id.rcvContact);

        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.llBackgroup).getVisibility());
        // Expected result: two day headers holding two cards each, the later day on top.
        assertEquals(Arrays.asList(day(DAY_TWO), "Bình", "", day(DAY_ONE), "an", "Đức"), rows(activity));
        assertTrue(tabs.titleLeft.isActivated());

        // A row shows the name, the company and the card image, or the placeholder without one.
        list.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 360, 2000);
        // Child 0 is the DAY_TWO header, so child 1 is Bình's card, the only one with an image.
        View withImage = list.getChildAt(1);
        waitFor(() -> ((ImageView) withImage.findViewById(R.id.ivBizCard)).getDrawable() != null);
        assertEquals("Bình Trần", ((TextView) withImage.findViewById(R.id.tvNameCard)).getText().toString());
        assertEquals("Zeta", ((TextView) withImage.findViewById(R.id.tvCompanyName)).getText().toString());
        // A creation resource id of -1 means the drawable did not come from a resource, which is
        // the case for the loaded card picture.
        assertEquals(-1, shadowOf(((ImageView) withImage.findViewById(R.id.ivBizCard)).getDrawable()).getCreatedFromResId());
        // Child 2 is card "c", which has no image, so it keeps the icon_loading drawable.
        assertEquals(R.drawable.icon_loading, shadowOf(((ImageView) list.getChildAt(2).findViewById(R.id.ivBizCard)).getDrawable()).getCreatedFromResId());
        // A header row is a bare TextView holding the date without brackets.
        assertEquals(day(DAY_TWO), "[" + ((TextView) list.getChildAt(0)).getText() + "]");

        // A row bound to another card before its image has loaded keeps the other card's look.
        RecyclerView.Adapter adapter = list.getAdapter();
        // Binding child 2 first to Bình's card starts an image load for it. Binding the same
        // holder to card "c" straight away means that load finishes into a view that now shows
        // another card.
        ImageView reused = list.getChildAt(2).findViewById(R.id.ivBizCard);
        adapter.bindViewHolder(list.getChildViewHolder(list.getChildAt(2)), 1);
        adapter.bindViewHolder(list.getChildViewHolder(list.getChildAt(2)), 2);
        ImageView later = withImage.findViewById(R.id.ivBizCard);
        // Clearing this drawable first lets waitFor notice the new load rather than the picture
        // already shown.
        later.setImageDrawable(null);
        adapter.bindViewHolder(list.getChildViewHolder(withImage), 1);
        waitFor(() -> later.getDrawable() != null); // image loads run one after another
        // Since loads run in order, the earlier load for the reused view has finished by now. The
        // view must still show card "c"'s placeholder.
        assertEquals(R.drawable.icon_loading, shadowOf(reused.getDrawable()).getCreatedFromResId());

        tabs.titleCenter.performClick();
        idle();
        assertTrue(tabs.titleCenter.isActivated());
        assertFalse(tabs.titleLeft.isActivated());
        // The center tab groups by company initial with case and accents folded: "Ăn Uống Co" goes
        // under A, "beta" under B and "Zeta" under Z. The empty company goes under "#", which
        // comes first.
        assertEquals(Arrays.asList("[#]", "", "[A]", "Đức", "[B]", "an", "[Z]", "Bình"), rows(activity));

        tabs.titleRight.performClick();
        idle();
        // The right tab groups by first name the same way: "an" under A, "Bình" under B and "Đức"
        // under D. The empty name goes under "#".
        assertEquals(Arrays.asList("[#]", "", "[A]", "an", "[B]", "Bình", "[D]", "Đức"), rows(activity));

        ToolbarCustom toolbar = activity.findViewById(R.id.toolbarCustom);
        toolbar.rightImage.performClick();
        assertEquals(View.VISIBLE, toolbar.searchLayout.getVisibility());
        toolbar.searchEdit.setText("ZETA");
        idle();
        // The search matches the company without regard to case and keeps the right tab's
        // grouping, so only Bình remains under his B header.
        assertEquals(Arrays.asList("[B]", "Bình"), rows(activity));
        toolbar.searchEdit.setText("090");
        idle();
        // "090" is in every mobile number, so all eight rows stay: four headers and four cards.
        assertEquals(8, rows(activity).size());

        // A second tap on the same icon closes search, empties the text and brings back the full
        // list.
        toolbar.rightImage.performClick();
        idle();
        assertEquals(View.GONE, toolbar.searchLayout.getVisibility());
        assertEquals("", toolbar.searchEdit.getText().toString());
        assertEquals(8, rows(activity).size());
    }

    @Test
    public void cardsWithoutAFirstNameOrACompanyAreGroupedAndSearchedWithTheOthers() {
        save(DAY_ONE, "a", "Đức", "Nguyễn", "Ăn Uống Co", "0901", "");
        // With null names and company, the stored full name is "null null" and the first name
        // stays null.
        save(DAY_TWO, "e", null, null, null, "0905", "");
        MainActivity activity = start();
        TablayoutCustom tabs = activity.findViewById(R.id.tablayoutCustom);

        tabs.titleCenter.performClick();
        // The card with a null company falls under "#" in the company grouping. rows reports its
        // null first name as null.
        assertEquals(Arrays.asList("[#]", null, "[A]", "Đức"), rows(activity));
        tabs.titleRight.performClick();
        assertEquals(Arrays.asList("[#]", null, "[D]", "Đức"), rows(activity));
        ToolbarCustom toolbar = activity.findViewById(R.id.toolbarCustom);
        toolbar.rightImage.performClick();
        toolbar.searchEdit.setText("0905");
        // A search on the mobile number finds the card with null fields, and its "#" header comes
        // with it.
        assertEquals(Arrays.asList("[#]", null), rows(activity));
    }

    /**
     * A guest start shows no trial count, and tapping the login banner opens IntroduceLoginDialog.
     */
    @Test
    public void guestBannerOpensTheLoginIntroductionAndTheTrialCountShowsOnceLoggedOut() {
        MainActivity activity = start();
        assertEquals("", ((TextView) activity.findViewById(R.id.tvScanted)).getText().toString());
        activity.findViewById(R.id.rlLogin).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof IntroduceLoginDialog);
        assertTrue(dialog.isShowing());

        // These preferences are written before a fresh start, which then shows the trial count out
        // of 30.
        PreferenceHelper.getInstance().putBoolean("logouted", true);
        PreferenceHelper.getInstance().putInt("trial", 5);
        activity = start();
        assertEquals("Đã quét 5/30 lần quét dùng thử", ((TextView) activity.findViewById(R.id.tvScanted)).getText().toString());
    }
}
