/*
 * Robolectric tests of sign-in, token refresh, pull-to-refresh and sign-out, run against HTTP
 * endpoints the test drives itself. The helper methods act as a login page (login POST, authorize
 * redirect, PKCE code exchange) and as a second device calling the card server with a bearer
 * token. Tests use them to build server history and preference state first, then start the home
 * screen and check preferences, `ContactDao` rows, listed names and toasts. Call order matters:
 * `tokensFor` must come before `call`, `serverCard` or `signedIn`, and `signedIn` must come before
 * `HomeTest.start`.
 */
package vn.com.cyretro.scancard;

import android.Manifest;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Collections;

import vn.com.cyretro.scancard.Database.ContactDao;
import vn.com.cyretro.scancard.activity.MainActivity;
import vn.com.cyretro.scancard.activity.MenuActivity;
import vn.com.cyretro.scancard.common.PreferenceHelper;
import vn.com.cyretro.scancard.network.param.ContactRerult;
import vn.com.cyretro.scancard.screen.Login.LoginActivity;
import vn.com.cyretro.scancard.stub.Device;
import vn.com.cyretro.scancard.stub.StandInServer;
import vn.com.cyretro.scancard.widget.ToolbarCustom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * Paths such as "history" and "feedback-rd" are appended straight to this base URL, so the
     * trailing slash is required.
     */
    static final String CARDS = "https://k8s.vendor.example/bizcard/";
    /**
     * Fetched again on every call rather than kept in a field, so reads inside the `waitFor`
     * lambdas see what the app has written since.
     */
    private final PreferenceHelper prefs() {
        return PreferenceHelper.getInstance();
    }

    @Before
    public void setUp() throws Exception {
        Device.resetDatabase();
        StandInServer.start();
        // Granted on the Robolectric application so permission checks for contacts pass without a
        // dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS);
    }

    private static HttpURLConnection open(String url, String method) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // With redirects off, a 302 and its `Location` and `Set-Cookie` headers can be read; if
        // redirects were followed, `getResponseCode` would report the final target instead.
        connection.setInstanceFollowRedirects(false);
        connection.setRequestMethod(method);
        return connection;
    }

    private static void write(HttpURLConnection connection, String body) throws Exception {
        // `setDoOutput` must be set before `getOutputStream` or that call throws; the request is
        // sent only when the response is read.
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String enc(String text) throws Exception {
        // Form encoding turns '/', '?' and '&' inside the `returnUrl` into %XX escapes, so the
        // whole authorize path stays one query parameter.
        return URLEncoder.encode(text, "UTF-8");
    }

    /** Does what the login page does for a user: signs in, then follows the authorize step. */
    static String actAsLoginPage(String loginUrl, String user) throws Exception {
        // Signs in with the user name taken from the test and the fixed password "secret", passing
        // back the `returnUrl` found on the login page URL.
        HttpURLConnection login = open("https://id.example/account/login", "POST");
        write(login, "returnUrl=" + enc(Uri.parse(loginUrl).getQueryParameter("returnUrl"))
                + "&username=" + enc(user) + "&password=secret");
        assertEquals(302, login.getResponseCode());
        // A browser sends the spaces of the scope in the location encoded.
        HttpURLConnection authorize = open("https://id.example" + login.getHeaderField("Location").replace(" ", "%20"), "GET");
        // Only the name=value part of the cookie is forwarded; attributes after ';' such as `Path`
        // do not belong in a `Cookie` request header.
        authorize.setRequestProperty("Cookie", login.getHeaderField("Set-Cookie").split(";")[0]);
        assertEquals(302, authorize.getResponseCode());
        // The authorize step redirects to the app callback, whose query carries the code (and
        // state).
        return authorize.getHeaderField("Location");
    }

    /** Access and refresh tokens of a user signed in elsewhere (another device). */
    static String[] tokensFor(String user) throws Exception {
        // Different for each user and long enough for PKCE, which needs 43 to 128 characters; for
        // "minh.tran" it is 27 + 9 + 17 = 53.
        String verifier = "verifier-of-another-device-" + user + "-0123456789abcdef";
        // S256 challenge: base64url of the 32-byte SHA-256, with no '=' padding and no line break,
        // which gives 43 characters.
        String challenge = Base64.encodeToString(MessageDigest.getInstance("SHA-256").digest(verifier.getBytes(StandardCharsets.US_ASCII)),
                Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        String callback = actAsLoginPage("https://id.example/account/login?returnUrl=" + enc(
                "/connect/authorize/callback?client_id=c&response_type=code&redirect_uri=https://app.example/callback&state=s&code_challenge="
                        + challenge + "&code_challenge_method=S256"), user);
        HttpURLConnection token = open("https://id.example/connect/token", "POST");
        // The server can only accept this if the verifier hashes to the challenge sent before and
        // `redirect_uri` matches the authorize one. The verifier is sent unencoded because it
        // holds only letters, digits, '-' and '.'.
        write(token, "grant_type=authorization_code&code=" + Uri.parse(callback).getQueryParameter("code")
                + "&code_verifier=" + verifier + "&redirect_uri=" + enc("https://app.example/callback"));
        // `getInputStream` throws on a 4xx answer, so a refused exchange fails the test here.
        JSONObject answer = new JSONObject(new String(token.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        return new String[]{answer.getString("access_token"), answer.getString("refresh_token")};
    }

    /** Calls the card server as a signed-in user; returns its JSON answer. */
    static JSONObject call(String method, String path, String accessToken, String body) throws Exception {
        HttpURLConnection connection = open(CARDS + path, method);
        connection.setRequestProperty("Authorization", "Bearer " + accessToken);
        connection.setRequestProperty("Content-Type", "application/json");
        if (body != null) {
            write(connection, body);
        }
        return new JSONObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    static int historySize(String accessToken) {
        try {
            return call("GET", "history", accessToken, null).getJSONArray("data").length();
        } catch (Exception ex) {
            // Checked exceptions are wrapped so this can be called inside the `waitFor` lambdas.
            throw new IllegalStateException(ex);
        }
    }

    /** A card in the user's server history, as if saved on another device. */
    static void serverCard(String accessToken, String id, String firstName, String lastName) throws Exception {
        // Email, tel and website are empty arrays, and `name` is first and last name joined by one
        // space.
        JSONObject card = new JSONObject().put("bizcardID", id).put("fName", firstName).put("lName", lastName)
                .put("name", firstName + " " + lastName).put("company", "Gamma").put("mobile", "0911").put("fax", "")
                .put("address", "").put("position", "").put("note", "").put("email", new JSONArray())
                .put("tel", new JSONArray()).put("website", new JSONArray());
        // The card is sent wrapped under "data"; the server's answer is not checked.
        call("POST", "feedback-rd", accessToken, new JSONObject().put("data", card).toString());
    }

    /** The state a signed-in user leaves behind. */
    static void signedIn(String user, String[] tokens) {
        PreferenceHelper.getInstance().putString("Auth.AccessToken", tokens[0]);
        PreferenceHelper.getInstance().putString("Auth.RefreshToken", tokens[1]);
        PreferenceHelper.getInstance().putString("misaID", "misa-" + user);
        // Note that `logouted` is set to true for a signed-in user; the first test expects the
        // same value after a real sign-in.
        PreferenceHelper.getInstance().putBoolean("logouted", true);
    }

    @Test
    public void signInFromHomeLoadsTheServerHistoryAndSendsTheGuestCards() throws Exception {
        // A guest card (empty misaID) that signing in should upload. Meanwhile the other device's
        // uploaded picture puts a "Minh Tran" card in the server history.
        DetailTest.savedCard("");
        String[] elsewhere = tokensFor("minh.tran");
        File picture = ScanTest.cardPicture("Minh Tran", "Engineer", "Beta Works", "0987654321");
        call("POST", "image-rd?appID=YOUR_APP_ID", elsewhere[0], new JSONObject().put("base64_image",
                Base64.encodeToString(Files.readAllBytes(picture.toPath()), Base64.NO_WRAP)).toString());

        MainActivity home = HomeTest.start();
        home.findViewById(R.id.btnLogin).performClick();
        LoginActivity login = ScanTest.next(home, LoginActivity.class);
        WebView page = login.findViewById(R.id.wvMisaId);
        String loginUrl = shadowOf(page).getLastLoadedUrl();
        // The login page is loaded with the authorize request inside its `returnUrl`, so the PKCE
        // parameters are checked there.
        String authorize = Uri.parse(loginUrl).getQueryParameter("returnUrl");
        assertTrue(authorize.contains("code_challenge=") && authorize.contains("code_challenge_method=S256"));
        // Instead of running the page, the test gives the `WebViewClient` the callback URL the
        // page would have navigated to.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, actAsLoginPage(loginUrl, "minh.tran"));
        HomeTest.waitFor(login::isFinishing);
        assertEquals(1003, shadowOf(login).getResultCode());
        ScanTest.returnResult(home, login);

        assertEquals("misa-minh.tran", prefs().getString("misaID"));
        assertEquals("minh tran", prefs().getString("misaIDName"));
        HomeTest.waitFor(() -> ScanTest.listedNames(home).containsAll(Arrays.asList("Minh Tran", "Lan Phạm")));
        HomeTest.waitFor(() -> new ContactDao(home).getContactsByMisaId("misa-minh.tran").size() == 2);
        // Two entries: the card made from the picture and the guest card the app sent up.
        HomeTest.waitFor(() -> historySize(elsewhere[0]) == 2);
        for (ContactRerult card : new ContactDao(home).getContactsByMisaId("misa-minh.tran")) {
            // Only the card built from the picture is waited on for a non-empty image file.
            if (card.getfName().equals("Minh")) {
                HomeTest.waitFor(() -> new File(card.getImageCard()).length() > 0);
            }
        }
        assertTrue(prefs().getBoolean("logouted"));
    }

    @Test
    public void startRefreshesTheTokensAndAnInvalidGrantEndsTheSession() throws Exception {
        String[] tokens = tokensFor("hoa.le");
        signedIn("hoa.le", tokens);
        HomeTest.start();
        // The first start must swap both tokens; the refresh token is waited on and the access
        // token is then checked.
        HomeTest.waitFor(() -> !tokens[1].equals(prefs().getString("Auth.RefreshToken")));
        assertFalse(tokens[0].equals(prefs().getString("Auth.AccessToken")));

        // Puts back the refresh token that was already exchanged, so the next start's refresh is
        // refused and the session must end.
        prefs().putString("Auth.RefreshToken", tokens[1]);
        HomeTest.start();
        HomeTest.waitFor(() -> prefs().getString("Auth.AccessToken") == null);
        assertNull(prefs().getString("misaID"));
        assertEquals("Phiên đăng nhập đã hết hạn, vui lòng đăng nhập lại", ShadowToast.getTextOfLatestToast());
        // A third start shows the login panel again.
        assertEquals(View.VISIBLE, HomeTest.start().findViewById(R.id.rlLogin).getVisibility());
    }

    @Test
    public void pullToRefreshReplacesTheListWithTheServersAndDropsTheUsersStaleCards() throws Exception {
        String[] tokens = tokensFor("khoa.vu");
        serverCard(tokens[0], "1704456000000-khoa", "Khoa", "Vu");
        DetailTest.savedCard("misa-khoa.vu");
        signedIn("khoa.vu", tokens);
        MainActivity home = HomeTest.start();
        // Before refreshing, only the local card of this user is listed, not the server's "Khoa
        // Vu".
        assertEquals(Collections.singletonList("Lan Phạm"), ScanTest.listedNames(home));

        // `SwipeRefreshLayout` has no public way to fire its listener, so the private `mListener`
        // is read by reflection and `onRefresh` is called as a finished pull would call it. This
        // breaks if the library renames the field.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(home.findViewById(R.id.pullToRefresh))).onRefresh();
        HomeTest.waitFor(() -> ScanTest.listedNames(home).equals(Collections.singletonList("Khoa Vu")));
        HomeTest.waitFor(() -> new ContactDao(home).getContactsByMisaId("misa-khoa.vu").size() == 1);
        assertEquals("Khoa", new ContactDao(home).getContactsByMisaId("misa-khoa.vu").get(0).getfName());
    }

    @Test
    public void theFirstLoadAfterSignInListsACardBothThePhoneAndTheServerHaveOnce() throws Exception {
        String[] tokens = tokensFor("lan.ho");
        // Uses the same ID as the local guest card, so the first load must merge the two into a
        // single entry.
        serverCard(tokens[0], DetailTest.ID, "Lan", "Phạm");
        DetailTest.savedCard("");
        signedIn("lan.ho", tokens);
        // Asks the home screen for the first load after sign-in; the wait below ends once the app
        // clears the flag.
        prefs().putBoolean("loadData", true);
        MainActivity home = HomeTest.start();
        HomeTest.waitFor(() -> !prefs().getBoolean("loadData"));
        assertEquals(Collections.singletonList("Lan Phạm"), ScanTest.listedNames(home));
    }

    @Test
    public void signOutFromTheMenuClearsTheSessionAndTheCards() throws Exception {
        signedIn("thu.do", tokensFor("thu.do"));
        DetailTest.savedCard("misa-thu.do");
        MainActivity home = HomeTest.start();
        ((ToolbarCustom) home.findViewById(R.id.toolbarCustom)).leftImage.performClick();
        MenuActivity menu = ScanTest.next(home, MenuActivity.class);
        menu.findViewById(R.id.rmcLogout).findViewById(R.id.llRowMenu).performClick();
        DetailTest.confirm();
        LoginActivity logout = ScanTest.next(menu, LoginActivity.class);
        WebView page = logout.findViewById(R.id.wvMisaId);
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("https://id.example/account/logout"));
        // `onPageFinished` is called by hand because Robolectric does not load the logout page.
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());

        assertTrue(logout.isFinishing());
        assertNull(prefs().getString("Auth.AccessToken"));
        assertNull(prefs().getString("misaID"));
        assertTrue(new ContactDao(home).getAllContacts().isEmpty());
        // Results are passed back up one level at a time: logout to menu, which then finishes, and
        // menu to home, which then shows the login panel.
        ScanTest.returnResult(menu, logout);
        assertTrue(menu.isFinishing());
        ScanTest.returnResult(home, menu);
        assertEquals(View.VISIBLE, home.findViewById(R.id.rlLogin).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.rcvContact).getVisibility());
    }

    private static String jwt(String payload) {
        int flags = Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP;
        // A dot-separated token whose first and last parts are fixed; only the middle part, the
        // payload in base64url without padding, changes between calls.
        return "e30." + Base64.encodeToString(payload.getBytes(StandardCharsets.UTF_8), flags) + ".c2ln";
    }

    @Test
    public void aFailedExchangeShowsLoginErrorAndTheTokenMustCarryEmailAndMisaId() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        WebView page = login.findViewById(R.id.wvMisaId);
        // "unknown" was never issued by the authorize step, so the code exchange fails and the
        // screen stays open.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://app.example/callback?code=unknown&state=s");
        HomeTest.waitFor(() -> "Đăng nhập thất bại".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());

        login.handleAccessToken(jwt("{\"email\":\"an@users.example\"}"));
        // A token carrying email but no misaid must not end the login.
        assertFalse(login.isFinishing());
        login.handleAccessToken(jwt("{\"email\":\"an@users.example\",\"misaid\":\"misa-an\"}"));
        assertTrue(login.isFinishing());
        assertEquals(1003, shadowOf(login).getResultCode());
        assertEquals("misa-an", shadowOf(login).getResultIntent().getStringExtra("misaid"));
    }
}
