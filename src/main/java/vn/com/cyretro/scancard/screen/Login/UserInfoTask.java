/*
 * Fetches a user-info document in the background with a bearer token and returns the response body
 * as text. execute takes the endpoint URL first and the access token second. A 200 response yields
 * the body; any other status or a failure yields an empty string.
 */
package vn.com.cyretro.scancard.screen.Login;

import android.os.AsyncTask;

import com.loopj.android.http.HttpGet;

import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

import java.io.ByteArrayOutputStream;

public class UserInfoTask extends AsyncTask<String, String, String> {
    @Override
    protected String doInBackground(String... params) {
        HttpClient http = new DefaultHttpClient();
        HttpGet get = new HttpGet(params[0]);

        String body = "";
        // For example, the token "abc" becomes the header value "Bearer abc".
        get.addHeader("Authorization", String.format("Bearer %s", params[1]));

        try {
            HttpResponse response = http.execute(get);

            if(response.getStatusLine().getStatusCode() == 200){

                ByteArrayOutputStream out = new ByteArrayOutputStream();

                response.getEntity().writeTo(out);

                body = out.toString();

                out.close();
            }
            else{
                // Closes the unread body so the connection is released.
                response.getEntity().getContent().close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();        }


        return body;
    }


}
