/*
 * Holds the process-wide OAuth setup for the login screens: a fixed client configuration, the
 * endpoint configuration built from it, an AppAuth AuthorizationService, and the AuthState saved
 * between runs. getInstance creates the single instance on first use. The constructor restores
 * AuthState from preferences under the "AuthState" key, and createAuthState, updateTokenResponse
 * and saveAuthState write it back as JSON under that same key.
 */
package vn.com.cyretro.scancard.screen.Login;

import android.content.Context;
import android.net.Uri;

import net.openid.appauth.AppAuthConfiguration;
import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationResponse;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.AuthorizationServiceConfiguration;
import net.openid.appauth.TokenResponse;

import vn.com.cyretro.scancard.common.PreferenceHelper;

public class AuthManager {

    private AuthorizationService authService;
    private PreferenceHelper prefs;
    private AuthConfig config;
    private AuthState authState;
    private AuthorizationServiceConfiguration serviceConfig;
    private static AuthManager instance;

    private AuthManager(Context context) {

        try {
            this.prefs = PreferenceHelper.getInstance();

            // initConfig has to run before the service configuration is built, because that step
            // reads its endpoints from config.
            initConfig();

            // The third argument, the registration endpoint, is null, so only the authorize and
            // token endpoints are known.
            this.serviceConfig = new AuthorizationServiceConfiguration(
                    Uri.parse(this.config.getAuthEndpoint()),
                    Uri.parse(this.config.getTokenEndpoint()), null);


            String jsonAuthState = prefs.getString("AuthState");

            // With no saved JSON, authState stays null until createAuthState is called.
            if (jsonAuthState != null)
                this.authState = AuthState.jsonDeserialize(jsonAuthState);

            AppAuthConfiguration appAuthConfig = new AppAuthConfiguration.Builder()
                    .build();

            // The application context is passed so the service does not hold on to the calling
            // activity.
            this.authService = new AuthorizationService(context.getApplicationContext(), appAuthConfig);


        } catch (Exception ex) {
            // Any failure is printed, and every field assigned after the failing step stays null.
            ex.printStackTrace();
        }

    }

    /**
     * Not synchronized; the instance must be first created on one thread. The application context
     * of the first call is kept for the process lifetime.
     */
    public static AuthManager getInstance(Context context) {

        if (instance == null) {
            instance = new AuthManager(context);

        }
        return instance;
    }

    private void initConfig() {
        this.config = new AuthConfig();

        config.setClientId("YOUR_CLIENT_ID");

        config.setAuthEndpoint("https://id.example/connect/authorize");
        config.setClientSecret("YOUR_CLIENT_SECRET");

        config.setRedirectUri("https://app.example/callback");
        config.setScope("openid offline_access BizCardRD");

        config.setTokenEndpoint("https://id.example/connect/token");
        config.setResponseType("code");

        config.setLogoutUri("https://app.example/logout");

    }

    public AuthConfig getConfig() {

        // Rebuilds the fixed values if the constructor failed before config was assigned.
        if (this.config == null)
            initConfig();

        return this.config;
    }


    public void createAuthState(AuthorizationResponse response,
                                AuthorizationException ex) {

        // store authorization response to prefs
        if (this.authState == null) {
            // An existing state is kept as it is and only saved again; the response and exception
            // are used only when no state exists yet.
            this.authState = new AuthState(response, ex);

        }

        prefs.putString("AuthState", this.authState.jsonSerializeString());


    }


    public void updateTokenResponse(TokenResponse response,
                                    AuthorizationException ex) {

        // Needs authState to exist, either from saved JSON or from createAuthState, because it is
        // used here without a check.
        this.authState.update(response, ex);

        // store new auth state to prefs
        prefs.putString("AuthState", this.authState.jsonSerializeString());
    }


    public AuthorizationServiceConfiguration getServiceConfig() {
        return this.serviceConfig;
    }

    public AuthorizationService getAuthService() {
        return this.authService;
    }

    public AuthState getAuthState() {
        return this.authState;
    }

    public void saveAuthState(AuthState state) {
        // Writes the held authState in the same JSON form that the constructor reads back.
        prefs.putString("AuthState",this.authState.jsonSerializeString());

    }
}
