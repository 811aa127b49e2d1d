/*
 * Builds one Retrofit implementation of APIService and caches it. Every request passes through an
 * interceptor that reads the stored access token from PreferenceHelper at send time and puts it in
 * a bearer Authorization header. Because of this, a token saved later applies to the next request
 * without rebuilding the client. The client uses ten-second read and connect timeouts and a
 * lenient Gson converter.
 */
package vn.com.cyretro.scancard.network.request;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import vn.com.cyretro.scancard.common.CommonUtils;
import vn.com.cyretro.scancard.common.PreferenceHelper;

public class ApiClient {


    public static final String UPDATE_TAG = "UpdateEatState";
    /**
     * Created lazily by getApiService and then reused for the life of the process.
     */
    static APIService service;


    static Interceptor AUTH_INTERCEPTOR = new Interceptor() {
        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Request originalRequest = chain.request();

            // The token is looked up on every request, not once when the client is built.
            final String authorization = "Bearer " + PreferenceHelper.getInstance().getString("Auth.AccessToken");
            // header() replaces any Authorization value already on the request instead of adding a
            // second one, and the method and body are carried over unchanged.
            Request.Builder builder = originalRequest.newBuilder()
                    .header("Authorization", authorization)
                    .method(originalRequest.method(), originalRequest.body());
            Request request = builder.build();
            return chain.proceed(request);
        }
    };

    public static APIService getApiService() {
        // Only the first call builds the client, and later calls return the cached instance, so a
        // change to ApiConfig.BASE_URL after that point has no effect.
        if (service == null) {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            if (ApiConfig.DEBUG) {
                logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            } else {
                logging.setLevel(HttpLoggingInterceptor.Level.NONE);
            }

            OkHttpClient.Builder httpBuilder = new OkHttpClient.Builder();
            httpBuilder
                    .readTimeout(10, TimeUnit.SECONDS)
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .addInterceptor(AUTH_INTERCEPTOR);
            // Lenient mode lets Gson accept loosely formed JSON, such as unquoted names, instead
            // of failing the parse.
            Gson gson = new GsonBuilder().setLenient().create();
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(ApiConfig.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .client(httpBuilder.build())
                    .build();
            service = retrofit.create(APIService.class);
        }
        return service;
    }
}
