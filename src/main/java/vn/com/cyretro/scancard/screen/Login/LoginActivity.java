/*
 * Signs the user in or out through the identity server inside a WebView and returns the outcome to
 * the calling screen. initViews reads the "isLogout" extra to choose the path. The login path
 * builds a PKCE authorization request and opens the server's login page with the authorize
 * callback as its returnUrl. It then catches the redirect to the app's callback URI, trades the
 * code for tokens and stores them. Finally it loads the user info and decodes the access token,
 * then finishes with result 1003. The logout path loads the server's logout page; when that page
 * finishes, it clears the stored tokens and account data and deletes every saved contact.
 * Preferences carry the code verifier and the tokens between these steps.
 */
package vn.com.cyretro.scancard.screen.Login;

import androidx.annotation.Nullable;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationRequest;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.AuthorizationServiceConfiguration;
import net.openid.appauth.ClientSecretBasic;
import net.openid.appauth.CodeVerifierUtil;
import net.openid.appauth.TokenRequest;
import net.openid.appauth.TokenResponse;

import org.json.JSONObject;

import vn.com.cyretro.scancard.Database.ContactDao;
import vn.com.cyretro.scancard.R;
import vn.com.cyretro.scancard.base.activity.BaseActivity;
import vn.com.cyretro.scancard.common.CommonUtils;
import vn.com.cyretro.scancard.common.JwtUtils;
import vn.com.cyretro.scancard.common.PreferenceHelper;
import vn.com.cyretro.scancard.screen.menu.UserInfo;

public class LoginActivity extends BaseActivity {
    private AuthorizationService authService;
    private AuthorizationServiceConfiguration serviceConfig;
    private WebView webView;
    private FrameLayout frameLayout;
    /**
     * Assigned only in loginWithAccount; the token callback and handleAccessToken use it, so both
     * rely on the login path having run.
     */
    private PreferenceHelper prefs;
    private ProgressBar progressBar;
    private void loginWithAccount() {
        try {
            AuthManager manager = AuthManager.getInstance(this);
            // The token exchange later goes through this service, taken from the shared
            // AuthManager.
            this.authService = manager.getAuthService();

            AuthConfig config = manager.getConfig();

            AuthorizationRequest.Builder authRequestBuilder = new AuthorizationRequest.Builder(
                    manager.getServiceConfig(), // the authorization service configuration
                    config.getClientId(), // the client ID
                    config.getResponseType(), // the response_type value: we want a code
                    Uri.parse(config.getRedirectUri()) // the redirect URI to which the auth response is sent

            ).setScope(config.getScope());


            // A fresh PKCE verifier for each login. Its challenge goes into the login URL, and the
            // verifier itself is stored so the callback can send it along with the code.
            String verifier = CodeVerifierUtil.generateRandomCodeVerifier();
            prefs = PreferenceHelper.getInstance();
            prefs.putString("Auth.CodeVerifier", verifier);


            // Lets the builder derive the code challenge and its method from this verifier.
            authRequestBuilder.setCodeVerifier(verifier);



            AuthorizationRequest authRequest = authRequestBuilder.build();



            String url = "";
            try {
                // The callback path and its query are encoded as one returnUrl value so their
                // separators survive: "/" becomes %2F, "?" becomes %3F, "&" becomes %26 and "="
                // becomes %3D. response_type is written as code directly.
                url = "https://id.example/account/login?returnUrl="
                        + URLEncoder.encode(String.format("/connect/authorize/callback?client_id=%s&response_type=%s&redirect_uri=%s&scope=%s&state=%s&code_challenge=%s&code_challenge_method=%s",
                        authRequest.clientId, "code", authRequest.redirectUri.toString(), authRequest.scope, authRequest.state, authRequest.codeVerifierChallenge, authRequest.codeVerifierChallengeMethod), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }


            webView.getSettings().setJavaScriptEnabled(true);
            webView.setVisibility(View.VISIBLE);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    // The spinner is hidden as soon as any page starts loading.
                    progressBar.setVisibility(View.INVISIBLE);
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // the default handling cancels the load on certificate errors
                    super.onReceivedSslError(view, handler, error);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    progressBar.setVisibility(View.INVISIBLE);
                    // Both checks compare a lower-cased copy of the URL, so letter case does not
                    // matter; the code is still read from the URL as received.
                    if (url.toLowerCase().equals("https://app.example/logout")) {
                        webView.setVisibility(View.INVISIBLE);
                        // Returning true stops the WebView from loading the post-logout address.
                        return true;
                    }

                    if (url.toLowerCase().startsWith("https://app.example/callback")) {

                        webView.setVisibility(View.INVISIBLE);
                        Uri uriResult = Uri.parse(url);
                        // For example, a redirect ending in "?code=Ab12&state=xyz" gives authCode
                        // "Ab12".
                        String authCode = uriResult.getQueryParameter("code");

                        // The exchange builds its own service configuration, with the same two
                        // endpoints plus a registration endpoint, instead of reusing
                        // AuthManager's.
                        serviceConfig = new AuthorizationServiceConfiguration(
                                Uri.parse("https://id.example/connect/authorize"),
                                Uri.parse("https://id.example/connect/token"), Uri.parse("https://id.example"));
                        // ClientSecretBasic sends the client id and secret as an HTTP Basic
                        // Authorization header on the token request.
                        ClientSecretBasic clientAuth = new ClientSecretBasic("YOUR_CLIENT_SECRET");
                        TokenRequest.Builder tokenRequestBuilder = new TokenRequest.Builder(
                                serviceConfig,
                                "YOUR_CLIENT_ID");

                        tokenRequestBuilder.setAuthorizationCode(authCode)
                                .setRedirectUri(Uri.parse("https://app.example/callback"))
                                .setCodeVerifier(prefs.getString("Auth.CodeVerifier"));

                        TokenRequest tokenRequest = tokenRequestBuilder.build();

                        authService.performTokenRequest(tokenRequest, clientAuth, new AuthorizationService.TokenResponseCallback() {
                            @Override
                            public void onTokenRequestCompleted(@Nullable TokenResponse response, @Nullable AuthorizationException ex) {
                                // A null exception means success; on any error the user sees only
                                // a toast, and the activity stays open.
                                if (ex == null) {
                                    // Both tokens are stored before loadUserInfo runs, because
                                    // that method reads the access token back from preferences.
                                    prefs.putString("Auth.AccessToken", response.accessToken);
                                    prefs.putString("Auth.RefreshToken", response.refreshToken);

                                    // The user info loads in the background; once it is stored, the
                                    // token is decoded and the result set (see loadUserInfo).
                                    loadUserInfo();

                                    // clear the history
                                    webView.clearHistory();
                                    webView.clearFormData();
                                    webView.clearCache(true);

                                    // remove old session cookies
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                                        // From API 22 the cookie store is cleared and flushed
                                        // directly; older releases wrap the same removal in
                                        // CookieSyncManager.
                                        CookieManager.getInstance().removeAllCookies(null);
                                        CookieManager.getInstance().flush();
                                    } else {
                                        CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(context);
                                        cookieSyncMngr.startSync();
                                        CookieManager cookieManager = CookieManager.getInstance();

                                        cookieManager.removeAllCookie();
                                        cookieManager.removeSessionCookie();
                                        cookieSyncMngr.stopSync();
                                        cookieSyncMngr.sync();
                                    }
                                } else {
                                    Toast.makeText(LoginActivity.this, R.string.login_error, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                        // Returning true keeps the WebView from loading the callback address
                        // itself.
                        return true;
                    }
                    // Other URLs are left for the WebView to load.
                    return false;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                }
            });


            webView.loadUrl(url);


        } catch (Exception ex) {
            CommonUtils.handleException(ex, "LoginActivity: loginWithAccount");
        }
    }
    private void logout() {
        try {
            String url;

            webView.setVisibility(View.VISIBLE);
            // The server is asked to redirect to the app's logout URI after signing out.
            url = String.format("https://id.example/account/logout?postLogoutRedirectUri=%s&clientId=%s", "https://app.example/logout", "YOUR_CLIENT_ID");
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    // Runs when any page finishes loading. It removes the three auth keys and the
                    // account id, deletes every contact in the local database, and returns 1003
                    // with isLoadData set.
                    webView.setVisibility(View.INVISIBLE);
                    PreferenceHelper.getInstance().remove("Auth.AccessToken");
                    PreferenceHelper.getInstance().remove("Auth.RefreshToken");
                    PreferenceHelper.getInstance().remove("Auth.CodeVerifier");
                    PreferenceHelper.getInstance().remove("misaID");
                    new ContactDao(context).deleteAll();
                    Intent intent =new Intent();
                    intent.putExtra("isLoadData",true);
                    setResult(1003,intent);
                    finish();
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                }
            });
            webView.loadUrl(url);
        } catch (Exception ex) {
            CommonUtils.handleException(ex, "LoginActivity: logout");
        }

    }
    @Override
    public void initViews() {
        webView=findViewById(R.id.wvMisaId);
        progressBar=findViewById(R.id.progressbar);
        try {
            // A missing extra counts as false, so the login path is the default.
            boolean isLogout=getIntent().getBooleanExtra("isLogout",false);
            if (isLogout){
               logout();}
            else
            {loginWithAccount();

            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }


    /**
     * Loads the user info off the main thread, stores the account id and name, then hands the
     * access token to handleAccessToken, so the caller gets its result with the account id stored.
     */
    public void loadUserInfo() {
        // Read once before the task starts and captured, so the same token goes to the request and
        // to handleAccessToken.
        String accessToken = PreferenceHelper.getInstance().getString("Auth.AccessToken");
        // On a non-200 response the task returns an empty string, and the failure is caught below.
        new UserInfoTask() {
            @Override
            protected void onPostExecute(String userInfoJson) {
                try{
                    Gson json = new Gson();
                    // The parsed user info supplies the account id and a display name made of the
                    // first and last names joined by one space.
                    UserInfo userInfo = json.fromJson(userInfoJson, UserInfo.class);
                    PreferenceHelper.getInstance().putString("misaID",userInfo.getMisaId());
                    PreferenceHelper.getInstance().putString("misaIDName",userInfo.getFirstName()+" "+userInfo.getLastName());
                }catch (Exception ex){
                    ex.printStackTrace();
                }
                // Called outside the try, so a failed user-info lookup still finishes with the
                // token's own claims.
                handleAccessToken(accessToken);
            }
        }.execute("https://accounts.example/connect/userinfo", accessToken);
    }


    public void handleAccessToken(String accessToken) {

        try {
            // The JWT payload is decoded to JSON text, and its email and account id claims are
            // read as strings.
            String payload = JwtUtils.decodePayload(accessToken);

            JSONObject jsonObj = new JSONObject(payload);
            // A missing or non-string claim throws here. The exception is printed, no result is
            // set, and the activity stays open.
            String email = (String) jsonObj.get("email");
            String accountId = (String) jsonObj.get("misaid");

            Intent intent = new Intent();
            intent.putExtra("email",email);
            intent.putExtra("misaid",accountId);
            intent.putExtra("isLoadData",true);
            setResult(1003, intent);
            prefs.putBoolean("loadData",true);
            finish();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

}
