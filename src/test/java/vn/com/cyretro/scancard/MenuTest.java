/*
 * Robolectric tests of the menu opened from the home toolbar, of the product information screen
 * and of the label picker. Started activities are never run: each test reads the intents from the
 * Robolectric shadows' started-activity queues and checks their action, extras, data or target
 * class. openMenu goes through a fresh home screen each time, so changes to preferences show up in
 * the next menu it returns. setUp resets the database before each test.
 */
package vn.com.cyretro.scancard;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import vn.com.cyretro.scancard.activity.MainActivity;
import vn.com.cyretro.scancard.activity.MenuActivity;
import vn.com.cyretro.scancard.common.PreferenceHelper;
import vn.com.cyretro.scancard.screen.EditContact.Type.TypeActivity;
import vn.com.cyretro.scancard.screen.Login.LoginActivity;
import vn.com.cyretro.scancard.screen.menu.InforProduct.InforProductActivity;
import vn.com.cyretro.scancard.stub.Device;
import vn.com.cyretro.scancard.widget.RowMenuCustom;
import vn.com.cyretro.scancard.widget.ToolbarCustom;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    /**
     * Some links are started from the application context, so their intents land on the
     * application's queue rather than the activity's.
     */
    private final Application application = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Device.resetDatabase();
    }

    /**
     * Asserts that the home toolbar's left icon started MenuActivity, then builds the menu from
     * that same intent so any extras set by home reach it.
     */
    private MenuActivity openMenu() {
        MainActivity home = HomeTest.start();
        ((ToolbarCustom) home.findViewById(R.id.toolbarCustom)).leftImage.performClick();
        Intent menuIntent = shadowOf(home).getNextStartedActivity();
        assertEquals(MenuActivity.class.getName(), menuIntent.getComponent().getClassName());
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, menuIntent).setup().get();
        HomeTest.idle();
        return menu;
    }

    /**
     * The tap goes to the llRowMenu view inside the row, then the looper is drained so any posted
     * work runs.
     */
    private static void tapRow(MenuActivity menu, int rowId) {
        menu.findViewById(rowId).findViewById(R.id.llRowMenu).performClick();
        HomeTest.idle();
    }

    /**
     * Takes the next started activity from the queue, asserts it is a chooser, and returns the
     * intent wrapped in its EXTRA_INTENT.
     */
    private static Intent chosen(MenuActivity menu) {
        Intent chooser = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void menuRowsShareRateSendFeedbackAndOpenPages() {
        MenuActivity menu = openMenu();
        assertEquals("Tài khoản dùng thử", ((TextView) menu.findViewById(R.id.tvName)).getText().toString());

        tapRow(menu, R.id.rmcIntroduce);
        // The share text's subject ends with the app's store page address.
        assertTrue(chosen(menu).getStringExtra(Intent.EXTRA_SUBJECT)
                .endsWith("https://play.google.com/store/apps/details?id=vn.com.cyretro.scancard"));

        tapRow(menu, R.id.rmcFeedback);
        Intent mail = chosen(menu);
        // Feedback goes to one fixed address, and the subject includes the device model.
        assertArrayEquals(new String[]{"feedback@support.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).contains(Build.MODEL));

        // With no store app the web page of the store opens instead.
        shadowOf(application).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("https://play.google.com/store/apps/details?id=vn.com.cyretro.scancard"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser.example";
        browser.activityInfo.name = "Browser";
        shadowOf(application.getPackageManager()).addResolveInfoForIntent(web, browser);
        tapRow(menu, R.id.rmcRating);
        assertEquals(web.getData(), shadowOf(menu).getNextStartedActivity().getData());
        // Checking is turned off again so the later starts in this test are not refused.
        shadowOf(application).checkActivities(false);

        tapRow(menu, R.id.rmcInformation);
        assertEquals(InforProductActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

        menu.findViewById(R.id.ivAvata).performClick();
        // The avatar opens the account page from the application context, so the intent is read
        // from the application's queue.
        assertEquals("https://account.example", shadowOf(application).getNextStartedActivity().getDataString());

        menu.findViewById(R.id.ivBack).performClick();
        assertTrue(menu.isFinishing());
    }

    /**
     * A guest sees a sign-in row with ic_login that opens LoginActivity. A signed-in user sees a
     * sign-out row with their name that asks for confirmation first.
     */
    @Test
    public void signInRowFollowsTheSession() {
        MenuActivity menu = openMenu();
        RowMenuCustom row = menu.findViewById(R.id.rmcLogout);
        assertEquals("Đăng nhập", row.valueText.getText().toString());
        assertEquals(R.drawable.ic_login, shadowOf(row.iconView.getDrawable()).getCreatedFromResId());
        tapRow(menu, R.id.rmcLogout);
        Intent login = shadowOf(menu).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The default of true makes the assert fail unless the extra is present and false.
        assertFalse(login.getBooleanExtra("isLogout", true));

        // The menu already open is not refreshed, so a new one is built after the token and name
        // are stored.
        PreferenceHelper.getInstance().putString("Auth.AccessToken", "token");
        PreferenceHelper.getInstance().putString("misaIDName", "Lan Phạm");
        menu = openMenu();
        row = menu.findViewById(R.id.rmcLogout);
        assertEquals("Lan Phạm", ((TextView) menu.findViewById(R.id.tvName)).getText().toString());
        assertEquals("Đăng xuất", row.valueText.getText().toString());
        assertEquals(R.drawable.logout, shadowOf(row.iconView.getDrawable()).getCreatedFromResId());
        tapRow(menu, R.id.rmcLogout);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        HomeTest.idle();
        // Here the default of false means the extra must be set to true.
        assertTrue(shadowOf(menu).getNextStartedActivity().getBooleanExtra("isLogout", false));
    }

    /**
     * The website and fanpage links are started from the application context, and the back icon
     * finishes the screen.
     */
    @Test
    public void productInfoShowsVersionAndCopyrightAndOpensItsPages() {
        InforProductActivity info = Robolectric.buildActivity(InforProductActivity.class).setup().get();
        assertEquals("Phiên bản 2.2", ((TextView) info.findViewById(R.id.tvVersion)).getText().toString());
        assertTrue(((TextView) info.findViewById(R.id.tvCopyright)).getText().toString().startsWith("Quét danh thiếp"));
        info.findViewById(R.id.llWebsite).performClick();
        assertEquals("https://scancard.example", shadowOf(application).getNextStartedActivity().getDataString());
        info.findViewById(R.id.llFanpage).performClick();
        assertEquals("https://fanpage.example", shadowOf(application).getNextStartedActivity().getDataString());
        info.findViewById(R.id.ivBack).performClick();
        assertTrue(info.isFinishing());
    }

    @Test
    public void typePickerReturnsTheTappedLabel() {
        TypeActivity picker = Robolectric.buildActivity(TypeActivity.class).setup().get();
        HomeTest.idle();
        RecyclerView list = picker.findViewById(R.id.rcvLable);
        // Only laid-out child views are read, which here are all three labels.
        String[] shown = new String[list.getChildCount()];
        for (int i = 0; i < shown.length; i++) {
            shown[i] = ((TextView) list.getChildAt(i)).getText().toString();
        }
        assertEquals(Arrays.asList("Di động", "Fax", "Công ty"), Arrays.asList(shown));
        list.getChildAt(1).performClick();
        assertTrue(picker.isFinishing());
        // Tapping the second label finishes the picker with result code 111 and the label under
        // the "type" extra.
        assertEquals(111, shadowOf(picker).getResultCode());
        assertEquals("Fax", shadowOf(picker).getResultIntent().getStringExtra("type"));
    }
}
