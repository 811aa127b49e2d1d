/*
 * Tests of a saved card's detail screen, reached from home. Each test resets the database, starts
 * the server, grants the call and contacts permissions, stores one card and opens it. The tests
 * check the shown fields and detail rows, then tap rows to call, mail or open a site, switch tabs,
 * save a note, write to the phone's contacts, edit through the editor activity and delete, both
 * signed out and signed in. PhoneContacts is a content provider that answers number lookups and
 * records deletes for the contact-replacing test.
 */
package vn.com.cyretro.scancard;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import vn.com.cyretro.scancard.Database.ContactDao;
import vn.com.cyretro.scancard.Database.DatabaseHelper;
import vn.com.cyretro.scancard.activity.MainActivity;
import vn.com.cyretro.scancard.base.baseAdapter.BaseRecyclerAdapter;
import vn.com.cyretro.scancard.network.param.ContactRerult;
import vn.com.cyretro.scancard.screen.ContactDetail.ContactDetailItem;
import vn.com.cyretro.scancard.screen.EditContact.EditContactActivity;
import vn.com.cyretro.scancard.stub.Device;
import vn.com.cyretro.scancard.stub.StandInServer;
import vn.com.cyretro.scancard.widget.RowInforCustom;
import vn.com.cyretro.scancard.widget.TablayoutCustom;
import vn.com.cyretro.scancard.widget.ToolbarCustom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DetailTest {
    /**
     * The bizcardID of the stored card. The signed-in test also puts a server card under this id
     * so the server delete can find it.
     */
    static final String ID = "1704196800000-lan";

    @Before
    public void setUp() throws Exception {
        Device.resetDatabase();
        StandInServer.start();
        // Granted before any activity starts, so the detail screen finds them already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
    }

    static ContactRerult savedCard(String misaId) throws Exception {
        File image = new File(RuntimeEnvironment.getApplication().getFilesDir(), "lan.jpg");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(50, 33, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ContactRerult card = new ContactRerult(misaId, ID, "12 Lê Lợi", "Acme", new ArrayList<>(Arrays.asList("lan@acme.example", "sales@acme.example")),
                "Lan Phạm", "0901234567", "0282", new ArrayList<>(Arrays.asList("0283", "0284")), "Giám đốc",
                new ArrayList<>(Arrays.asList("www.acme.example")), "file://" + image.getPath(), "", "Lan", "Phạm");
        // The database must exist before the DAO inserts, because MainActivity, which creates it,
        // has not run yet.
        new DatabaseHelper(RuntimeEnvironment.getApplication()).createDatabaseIfNeeded();
        new ContactDao(RuntimeEnvironment.getApplication()).insertContact(card);
        return card;
    }

    /** Starts the app and taps the first card of the home list. */
    static MainActivity openFirstCard() {
        MainActivity home = HomeTest.start();
        RecyclerView list = home.findViewById(R.id.rcvContact);
        // Position 0 holds the group header, so the first card sits at 1.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        HomeTest.idle();
        assertNotNull(home.findViewById(R.id.tvNameContact));
        return home;
    }

    private static void tapRow(MainActivity home, int position) {
        RecyclerView rows = home.findViewById(R.id.rcvContactDetal);
        // Scrolling first gets the row laid out, since findViewHolderForAdapterPosition returns
        // null for a row that has none.
        rows.scrollToPosition(position);
        HomeTest.idle();
        rows.findViewHolderForAdapterPosition(position).itemView.performClick();
        HomeTest.idle();
    }

    private static String text(MainActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    static void confirm() {
        // Presses the positive button of the newest alert dialog, which is how a delete is
        // confirmed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        HomeTest.idle();
    }

    @Test
    public void cardDetailShowsItsTabsCallsMailsEditsCommentsAndDeletes() throws Exception {
        savedCard("");
        MainActivity home = openFirstCard();
        assertEquals("Lan Phạm", text(home, R.id.tvNameContact));
        assertEquals("Giám đốc", text(home, R.id.tvPosision));
        assertEquals("Acme", text(home, R.id.tvCompanyName));

        BaseRecyclerAdapter<?> rows = (BaseRecyclerAdapter<?>) ((RecyclerView) home.findViewById(R.id.rcvContactDetal)).getAdapter();
        List<String> shown = new ArrayList<>();
        // getItem returns untyped rows, so each is cast to ContactDetailItem and written as type,
        // title and value.
        for (int i = 0; i < rows.getItemCount(); i++) {
            ContactDetailItem row = (ContactDetailItem) rows.getItem(i);
            shown.add(row.getType() + " " + row.getTitle() + ": " + row.getValue());
        }
        // Eleven rows. Type 1 is a section heading with an empty value. The phones are type 0, in
        // the order mobile, fax, then each work phone under the CONPANY label text. The emails are
        // type 3 under the same text, the address is type 2 and the website is type 4. Each email
        // and each work phone gets a row of its own.
        assertEquals(Arrays.asList("1 Số điện thoại: ", "0 Di động: 0901234567", "0 Fax: 0282", "0 Công ty: 0283",
                "0 Công ty: 0284", "1 Email: ", "3 Công ty: lan@acme.example", "3 Công ty: sales@acme.example",
                "1 Địa chỉ: ", "2 Địa chỉ: 12 Lê Lợi", "4 Website: www.acme.example"), shown);

        // Row 1 is the mobile, so the call intent carries its number as a tel: URI.
        tapRow(home, 1);
        Intent call = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0901234567", call.getDataString());
        // Row 7 is the second email, and the mail intent arrives wrapped as the EXTRA_INTENT of
        // another intent.
        tapRow(home, 7);
        Intent mail = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("sales@acme.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        tapRow(home, 10);
        assertEquals("http://www.acme.example", shadowOf(home).getNextStartedActivity().getDataString());

        TablayoutCustom tabs = home.findViewById(R.id.tablayoutCustom);
        // The center tab shows the card image, so the saved JPEG must have loaded into ivCard.
        tabs.titleCenter.performClick();
        HomeTest.idle();
        assertTrue(tabs.titleCenter.isActivated() && !tabs.titleLeft.isActivated());
        assertNotNull(((ImageView) home.findViewById(R.id.ivCard)).getDrawable());

        tabs.titleRight.performClick();
        HomeTest.idle();
        EditText note = home.findViewById(R.id.edtNode);
        note.setText("Gặp ở hội chợ");
        note.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The note is polled for in the stored card instead of being read at once, because the
        // save is not done when the editor action returns.
        HomeTest.waitFor(() -> "Gặp ở hội chợ".equals(new ContactDao(home).getContactsByMisaId("").get(0).getNote()));

        home.findViewById(R.id.ivSaveContact).performClick();
        // Saving to the phone applies a batch to the contacts authority, seen here through the
        // recorded operations.
        assertEquals("Lưu thành công", ShadowToast.getTextOfLatestToast());
        assertFalse(shadowOf(home.getContentResolver()).getContentProviderOperations(ContactsContract.AUTHORITY).isEmpty());

        // Empties the queue so the peek below returns the editor's intent as the next one started.
        while (shadowOf(home).getNextStartedActivityForResult() != null) {
            // the call, mail and web pages above were started without a result
        }
        home.findViewById(R.id.ivEditContact).performClick();
        Intent edit = shadowOf(home).peekNextStartedActivityForResult().intent;
        // The editor is built here from the captured intent, because it is not run on its own.
        EditContactActivity editor = Robolectric.buildActivity(EditContactActivity.class, edit).setup().get();
        HomeTest.idle();
        ((RowInforCustom) editor.findViewById(R.id.ricPosition)).valueEdit.setText("Tổng giám đốc");
        ((ToolbarCustom) editor.findViewById(R.id.toolbarCustom)).rightImage.performClick();
        HomeTest.idle();
        // Saving asks through a dialog; the test takes the negative button and still expects the
        // new position to be kept.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        HomeTest.idle();
        // Hands the editor's result back to home, which must then show and store the new position.
        ScanTest.returnResult(home, editor);
        assertEquals("Tổng giám đốc", text(home, R.id.tvPosision));
        assertEquals("Tổng giám đốc", new ContactDao(home).getContactsByMisaId("").get(0).getPosition());

        home.findViewById(R.id.ivDeleteContact).performClick();
        // After the confirmation, no card is left for the signed-out id "", and the empty-state
        // view is visible.
        confirm();
        assertTrue(new ContactDao(home).getContactsByMisaId("").isEmpty());
        assertEquals(View.VISIBLE, home.findViewById(R.id.llBackgroup).getVisibility());
    }

    @Test
    public void aCommentTheServerDoesNotGetIsNotReportedAsSaved() throws Exception {
        savedCard("");
        MainActivity home = openFirstCard();
        ((TablayoutCustom) home.findViewById(R.id.tablayoutCustom)).titleRight.performClick();
        HomeTest.idle();
        EditText note = home.findViewById(R.id.edtNode);
        note.setText("Gặp ở hội chợ");
        // The server is unreachable only around the note save and is restored in finally, so later
        // tests find it up.
        HomeTest.cardServerUnreachable(true);
        try {
            note.onEditorAction(EditorInfo.IME_ACTION_DONE);
            HomeTest.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        } finally {
            HomeTest.cardServerUnreachable(false);
        }
        assertEquals("Có lỗi xảy ra, vui lòng thử lại", ShadowToast.getTextOfLatestToast());
        // The stored note stays empty, so a note the server did not get is not kept locally
        // either.
        assertEquals("", new ContactDao(home).getContactsByMisaId("").get(0).getNote());
    }

    @Test
    public void backReturnsHome() throws Exception {
        savedCard("");
        MainActivity home = openFirstCard();
        home.findViewById(R.id.ivBack).performClick();
        HomeTest.idle();
        assertEquals(View.VISIBLE, home.findViewById(R.id.rcvContact).getVisibility());
        // Back shows the home list again with its one card.
        assertEquals(1, ScanTest.listedNames(home).size());
    }

    @Test
    public void signedInTheCardIsDeletedOnTheServerFirstAndKeptWhenTheServerHasNone() throws Exception {
        // tokens[0] is the access token that the server helpers use for this account.
        String[] tokens = SignInTest.tokensFor("an.ngo");
        SignInTest.serverCard(tokens[0], ID, "Lan", "Phạm");
        savedCard("misa-an.ngo");
        // Signed in only after the server card and the local card exist, so home opens with the
        // session.
        SignInTest.signedIn("an.ngo", tokens);
        MainActivity home = openFirstCard();
        home.findViewById(R.id.ivDeleteContact).performClick();
        confirm();
        // The first delete removes the card from the server history and then from the database.
        HomeTest.waitFor(() -> new ContactDao(home).getAllContacts().isEmpty());
        assertEquals(0, SignInTest.historySize(tokens[0]));

        savedCard("misa-an.ngo");
        MainActivity again = openFirstCard();
        again.findViewById(R.id.ivDeleteContact).performClick();
        confirm();
        // There is no outcome to wait for here, so 50 rounds of 10 ms, about half a second, give
        // the delete time to finish before checking that the card stayed.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(10);
            HomeTest.idle();
        }
        // The server no longer has this card, so both the local copy and the detail screen are
        // kept.
        assertEquals(1, new ContactDao(again).getAllContacts().size());
        assertEquals("Lan Phạm", text(again, R.id.tvNameContact));
    }

    /** The phone's contacts, answering number look-ups for one contact and recording deletes. */
    public static class PhoneContacts extends ContentProvider {
        /**
         * Static, so the test can read what the provider instance made by the framework recorded;
         * the test that uses it clears it first.
         */
        static final List<Uri> deleted = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.PhoneLookup.LOOKUP_KEY});
            // Only the card's mobile number matches, with a single lookup key; any other number
            // gets an empty cursor.
            if (uri.getLastPathSegment().equals("0901234567")) {
                cursor.addRow(new Object[]{"lan-key"});
            }
            return cursor;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            deleted.add(uri);
            // Reports one row deleted for any URI.
            return 1;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Every insert reports success with row id 1 appended.
            return Uri.withAppendedPath(uri, "1");
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    @Test
    public void savingToThePhoneReplacesTheContactWithTheSameMobile() throws Exception {
        // Registering under the contacts authority sends the app's number lookups and deletes to
        // this provider.
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        PhoneContacts.deleted.clear();
        savedCard("");
        MainActivity home = openFirstCard();
        home.findViewById(R.id.ivSaveContact).performClick();
        // The toast differs from the one a plain save shows, because the mobile already matched a
        // phone contact.
        assertEquals("Cập nhật danh bạ thành công", ShadowToast.getTextOfLatestToast());
        // Exactly one delete, through the lookup URI of the key the provider answered, shows that
        // the matching contact was removed as deleteContact does.
        assertEquals(Arrays.asList(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, "lan-key")), PhoneContacts.deleted);
    }
}
