/*
 * End-to-end Robolectric tests of scanning a card and of the contact editor's rules. Native
 * graphics mode lets real bitmaps decode, the CardCamera shadow returns CardCamera.picture as the
 * photo, StandInServer answers the card-reading request, and MediaStoreProvider serves the "media"
 * authority. Started activities are not run by themselves, so scan drives the chain home,
 * ScanActivity, CropImageActivity, back to ScanActivity and home, then EditContactActivity: next
 * builds each activity from its parent's pending intent and returnResult feeds each result back.
 * Other tests open the editor directly with a contact to check validation, the guest trial and how
 * phone rows map to fields.
 */
package vn.com.cyretro.scancard;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.ContactsContract;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import vn.com.cyretro.scancard.Database.ContactDao;
import vn.com.cyretro.scancard.Database.DatabaseHelper;
import vn.com.cyretro.scancard.activity.MainActivity;
import vn.com.cyretro.scancard.base.baseAdapter.BaseRecyclerAdapter;
import vn.com.cyretro.scancard.common.PreferenceHelper;
import vn.com.cyretro.scancard.network.param.ContactRerult;
import vn.com.cyretro.scancard.screen.EditContact.EditContactActivity;
import vn.com.cyretro.scancard.screen.home.Scan.ScanActivity;
import vn.com.cyretro.scancard.stub.CardCamera;
import vn.com.cyretro.scancard.stub.Device;
import vn.com.cyretro.scancard.stub.MediaStoreProvider;
import vn.com.cyretro.scancard.stub.StandInServer;
import vn.com.cyretro.scancard.widget.RowInforCustom;
import vn.com.cyretro.scancard.widget.ToolbarCustom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = CardCamera.class)
public class ScanTest {

    /**
     * Granting camera, storage and contacts permissions up front means no permission request stops
     * the scan or the save.
     */
    @Before
    public void setUp() throws Exception {
        Device.resetDatabase();
        StandInServer.start();
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
    }

    /** A card picture with these lines, at the 50:33 ratio the cropper keeps. */
    static File cardPicture(String... lines) throws Exception {
        // 1000 by 660 keeps 50:33, since 1000 / 50 = 20 and 20 * 33 = 660. Lines are drawn 75 px
        // apart from a baseline of 90, so a seventh line sits at 90 + 6 * 75 = 540, inside the
        // image.
        BufferedImage image = new BufferedImage(1000, 660, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(Color.WHITE);
        graphics.fillRect(0, 0, 1000, 660);
        graphics.setColor(Color.BLACK);
        graphics.setFont(new Font("DejaVu Sans", Font.PLAIN, 40));
        for (int i = 0; i < lines.length; i++) {
            graphics.drawString(lines[i], 60, 90 + i * 75);
        }
        File file = File.createTempFile("card", ".png");
        ImageIO.write(image, "png", file);
        return file;
    }

    static <T extends Activity> T next(Activity from, Class<T> type) {
        // Peeking leaves the intent queued, so returnResult can later take the same intent and
        // reply to it.
        Intent intent = shadowOf(from).peekNextStartedActivityForResult().intent;
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        HomeTest.idle();
        return activity;
    }

    /** Hands the finished activity's result back to the one that started it. */
    static void returnResult(Activity from, Activity finished) {
        // Consumes the parent's pending for-result intent. It must therefore follow next for the
        // same pair, or it would answer a different start.
        Intent started = shadowOf(from).getNextStartedActivityForResult().intent;
        shadowOf(from).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        HomeTest.idle();
    }

    private static String text(Activity activity, int rowId) {
        return ((RowInforCustom) activity.findViewById(rowId)).valueEdit.getText().toString();
    }

    /** Camera icon, picture, crop, the server reads it, the editor shows it; returns the editor. */
    static EditContactActivity scan(MainActivity home, File picture) throws Exception {
        // Must be set before the capture button is tapped, since the camera shadow returns this
        // picture.
        CardCamera.picture = picture;
        home.findViewById(R.id.ivCamera).performClick();
        ScanActivity scan = next(home, ScanActivity.class);
        scan.findViewById(R.id.button_capture).performClick();
        CropImageActivity crop = next(scan, CropImageActivity.class);
        cropButton(crop).performClick();
        returnResult(scan, crop);
        // Once the cropped image comes back, the scan screen finishes on its own and passes its
        // result to home.
        assertTrue(scan.isFinishing());
        returnResult(home, scan);
        EditContactActivity editor = next(home, EditContactActivity.class);
        // The editor hides llpgbEditCard once the server read has ended, whether it succeeded or
        // failed.
        HomeTest.waitFor(() -> editor.findViewById(R.id.llpgbEditCard).getVisibility() == View.GONE);
        return editor;
    }

    private static View cropButton(CropImageActivity crop) {
        // The crop button is the first child of the cropper layout's root view, inside the content
        // view.
        android.view.ViewGroup layout = (android.view.ViewGroup) ((android.view.ViewGroup) crop.findViewById(android.R.id.content)).getChildAt(0);
        return layout.getChildAt(0);
    }

    /** Saves the editor's card, answering yes to saving it to the phone's contacts too. */
    static void save(MainActivity home, EditContactActivity editor) {
        ((ToolbarCustom) editor.findViewById(R.id.toolbarCustom)).rightImage.performClick();
        HomeTest.idle();
        // Tapping save asks whether to copy the card to the phone's contacts, and the positive
        // button answers yes.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        HomeTest.idle();
        assertTrue(editor.isFinishing());
        // Passing the editor's result back lets home reload its list.
        returnResult(home, editor);
    }

    static List<String> listedNames(MainActivity home) {
        BaseRecyclerAdapter<?> adapter = (BaseRecyclerAdapter<?>) ((RecyclerView) home.findViewById(R.id.rcvContact)).getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            ContactRerult row = (ContactRerult) adapter.getItem(i);
            // Rows with viewType 0 are cards. Headers are skipped, so only the "first last" names
            // remain.
            if (row.viewType == 0) {
                names.add(row.getfName() + " " + row.getlName());
            }
        }
        return names;
    }

    @Test
    public void aScannedCardIsReadEditedSavedAndListedAtHome() throws Exception {
        MainActivity home = HomeTest.start();

        EditContactActivity editor = scan(home, cardPicture("Lan Pham", "Sales Manager", "Acme Trading",
                "Mobile 0901234567", "lan.pham@acme.example", "www.acme.example", "12 Le Loi Street"));
        // Each line of the drawn card is expected back in its own field, as parsed by the server.
        assertEquals("Lan", text(editor, R.id.ricFirtName));
        assertEquals("Pham", text(editor, R.id.ricLastName));
        assertEquals("Sales Manager", text(editor, R.id.ricPosition));
        assertEquals("Acme Trading", text(editor, R.id.ricCompany));
        assertEquals("12 Le Loi Street", text(editor, R.id.ricAddress));
        RecyclerView phones = editor.findViewById(R.id.rcvTel);
        assertEquals("0901234567", ((TextView) phones.getChildAt(0).findViewById(R.id.edtValue)).getText().toString());
        RecyclerView mails = editor.findViewById(R.id.rcvMail);
        assertEquals("lan.pham@acme.example", ((TextView) mails.getChildAt(0).findViewById(R.id.edtValue)).getText().toString());
        RecyclerView websites = editor.findViewById(R.id.rcvWebsite);
        assertEquals("www.acme.example", ((TextView) websites.getChildAt(0).findViewById(R.id.edtValue)).getText().toString());

        ((RowInforCustom) editor.findViewById(R.id.ricPosition)).valueEdit.setText("Sales Director");
        save(home, editor);
        // Answering yes writes the card to the phone's contacts as a batch of more than one
        // provider operation.
        assertTrue(shadowOf(home.getContentResolver()).getContentProviderOperations(ContactsContract.AUTHORITY).size() > 1);
        assertEquals(Arrays.asList("Lan Pham"), listedNames(home));
        // The guest trial counter goes from 0 to 1 after the first scan and save, and to 2 after
        // the second.
        assertEquals(1, PreferenceHelper.getInstance().getInt("trial"));

        save(home, scan(home, cardPicture("Minh Tran", "Engineer", "Beta Works", "0987654321")));
        // The newer card comes first, and both are stored under an empty id, as for a guest.
        assertEquals(Arrays.asList("Minh Tran", "Lan Pham"), listedNames(home));
        assertEquals(2, new ContactDao(home).getContactsByMisaId("").size());
        assertEquals(2, PreferenceHelper.getInstance().getInt("trial"));
    }

    @Test
    public void offlineTheCardIsNotSentAndAnUnreachableServerStillLeavesTheFormToFillIn() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = manager.getActiveNetworkInfo();
        // The current network is kept so it can be restored. With no active network, nothing is
        // sent and the editor opens with its name field empty.
        shadowOf(manager).setActiveNetworkInfo(null);
        EditContactActivity editor = scan(HomeTest.start(), cardPicture("Lan Pham", "0901234567"));
        assertEquals("", text(editor, R.id.ricFirtName));
        // The empty form still shows two phone rows.
        assertEquals(2, ((RecyclerView) editor.findViewById(R.id.rcvTel)).getChildCount());

        shadowOf(manager).setActiveNetworkInfo(online);
        HomeTest.cardServerUnreachable(true);
        try {
            editor = scan(HomeTest.start(), cardPicture("Lan Pham", "0901234567"));
        } finally {
            HomeTest.cardServerUnreachable(false);
        }
        assertEquals(2, ((RecyclerView) editor.findViewById(R.id.rcvTel)).getChildCount());
    }

    @Test
    public void theScanScreenLetsGoOfTheCameraWhilePausedAndStaysOnAFailedCrop() throws Exception {
        ActivityController<ScanActivity> controller = Robolectric.buildActivity(ScanActivity.class).setup();
        ScanActivity scan = controller.get();
        // The camera is a private field, read by reflection so the test can check it is released.
        java.lang.reflect.Field held = ScanActivity.class.getDeclaredField("camera");
        held.setAccessible(true);
        Camera camera = (Camera) held.get(scan);
        controller.pause();
        assertTrue(shadowOf(camera).isReleased());
        controller.resume();
        // After resuming there is exactly one preview view; a preview added again without removing
        // the old one would make two.
        assertEquals(1, ((FrameLayout) scan.findViewById(R.id.camera_preview)).getChildCount());

        CardCamera.picture = cardPicture("Lan Pham");
        scan.findViewById(R.id.button_capture).performClick();
        // The cropper's error result carries no image.
        shadowOf(scan).receiveResult(shadowOf(scan).getNextStartedActivityForResult().intent, 204, new Intent());
        assertFalse(scan.isFinishing());
    }

    /**
     * The database is created first so that a save from this editor has somewhere to write.
     */
    private static EditContactActivity editor(ContactRerult contact) {
        new DatabaseHelper(RuntimeEnvironment.getApplication()).createDatabaseIfNeeded();
        EditContactActivity editor = Robolectric.buildActivity(EditContactActivity.class,
                new Intent().putExtra("contact", contact)).setup().get();
        HomeTest.idle();
        return editor;
    }

    /**
     * Builds a card keyed by the fixed time plus the first name, which is also the full name, with
     * company "Acme". Extra phone numbers go in the tel list, and the image is null.
     */
    private static ContactRerult card(String firstName, String mobile, String fax, String... tels) {
        return new ContactRerult("", "1704196800000-" + firstName, "", "Acme", new ArrayList<>(), firstName, mobile, fax,
                new ArrayList<>(Arrays.asList(tels)), "", new ArrayList<>(), null, "", firstName, "");
    }

    private static void setRow(RecyclerView list, int row, String value) {
        ((TextView) list.getChildAt(row).findViewById(R.id.edtValue)).setText(value);
    }

    @Test
    public void aCardNeedsAFirstNameAndAPhoneNumber() {
        EditContactActivity editor = editor(card("An", "", ""));
        // A first name alone is not enough. Any one of mobile, fax or an extra tel number makes
        // the card valid.
        assertFalse(editor.isValidContact(card("An", "", "")));
        assertTrue(editor.isValidContact(card("An", "0901", "")));
        assertTrue(editor.isValidContact(card("An", "", "0282")));
        assertTrue(editor.isValidContact(card("An", "", "", "0283")));

        ((ToolbarCustom) editor.findViewById(R.id.toolbarCustom)).rightImage.performClick();
        assertEquals("Tên và số điện thoại không được để trống", ShadowToast.getTextOfLatestToast());
        ((RowInforCustom) editor.findViewById(R.id.ricFirtName)).valueEdit.setText("");
        setRow(editor.findViewById(R.id.rcvTel), 0, "0901");
        ((ToolbarCustom) editor.findViewById(R.id.toolbarCustom)).rightImage.performClick();
        assertFalse(editor.isFinishing());
        assertTrue(new ContactDao(editor).getContactsByMisaId("").isEmpty());
    }

    @Test
    public void theFormsPhoneRowsGoByTheirLabelAndAGuestSavesOnlyDuringTheTrial() {
        // With the trial count at 30, saving shows a login prompt and stores nothing.
        PreferenceHelper.getInstance().putInt("trial", 30);
        EditContactActivity editor = editor(card("An", "0901", ""));
        ((ToolbarCustom) editor.findViewById(R.id.toolbarCustom)).rightImage.performClick();
        assertEquals("Đăng nhập", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertTrue(new ContactDao(editor).getContactsByMisaId("").isEmpty());

        PreferenceHelper.getInstance().putInt("trial", 3);
        // With the count at 3 but the logged-out flag set, saving neither finishes nor stores.
        PreferenceHelper.getInstance().putBoolean("logouted", true);
        editor = editor(card("Binh", "0901", ""));
        ((ToolbarCustom) editor.findViewById(R.id.toolbarCustom)).rightImage.performClick();
        assertFalse(editor.isFinishing());
        assertTrue(new ContactDao(editor).getContactsByMisaId("").isEmpty());

        PreferenceHelper.getInstance().putBoolean("logouted", false);
        editor = editor(card("Chi", "0901", "", "0283"));
        editor.findViewById(R.id.tvAddPhone).performClick();
        editor.findViewById(R.id.tvAddEmail).performClick();
        HomeTest.idle();
        RecyclerView phones = editor.findViewById(R.id.rcvTel);
        // Four rows: mobile, fax, the "0283" tel number and the row just added. The first row maps
        // to the mobile and the second to the fax.
        assertEquals(4, phones.getChildCount());
        setRow(phones, 0, "0911");
        setRow(phones, 1, "0282");
        setRow(phones, 3, "0284");
        setRow(editor.findViewById(R.id.rcvMail), 1, "chi@acme.example");
        ((ToolbarCustom) editor.findViewById(R.id.toolbarCustom)).rightImage.performClick();
        HomeTest.idle();

        assertTrue(editor.isFinishing());
        // The save finishes with result code 1002. Rows 2 and 3 become the tel list, and saving
        // alone leaves the trial count at 3.
        assertEquals(1002, shadowOf(editor).getResultCode());
        ContactRerult saved = new ContactDao(editor).getContactsByMisaId("").get(0);
        assertEquals("0911", saved.getMobile());
        assertEquals("0282", saved.getFax());
        assertEquals(Arrays.asList("0283", "0284"), saved.getTel());
        assertEquals(Arrays.asList("", "chi@acme.example"), saved.getEmail());
        assertEquals(3, PreferenceHelper.getInstance().getInt("trial"));
    }

    @Test
    public void aReboundPhoneRowWritesOnlyIntoTheFieldItShowsAndMailRowsTakeText() {
        EditContactActivity editor = editor(card("Chi", "0901", "0282"));
        RecyclerView phones = editor.findViewById(R.id.rcvTel);
        // A row scrolled out of sight is bound again to another field: here the mobile's to the fax.
        ((RecyclerView.Adapter) phones.getAdapter()).bindViewHolder(phones.findViewHolderForAdapterPosition(0), 1);
        setRow(phones, 0, "0283");
        EditText mail = ((RecyclerView) editor.findViewById(R.id.rcvMail)).getChildAt(0).findViewById(R.id.edtValue);
        // Mail rows take plain text, not the phone input class.
        assertEquals(InputType.TYPE_CLASS_TEXT, mail.getInputType() & InputType.TYPE_MASK_CLASS);

        ((ToolbarCustom) editor.findViewById(R.id.toolbarCustom)).rightImage.performClick();
        HomeTest.idle();
        ContactRerult saved = new ContactDao(editor).getContactsByMisaId("").get(0);
        // The mobile keeps "0901" and only the fax takes "0283".
        assertEquals("0901", saved.getMobile());
        assertEquals("0283", saved.getFax());
    }
}
