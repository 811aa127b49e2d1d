/*
 * Declares the HTTP calls that Retrofit turns into requests: a form-encoded token refresh, full
 * and trial card scans, history listing, history image download and deletion, and card feedback or
 * update posts. Each method returns a Call that the caller must execute or enqueue. Relative paths
 * come from ApiConfig and resolve against its base address, while the token call gives a full
 * address of its own.
 */
package vn.com.cyretro.scancard.network.request;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

import vn.com.cyretro.scancard.network.param.FeedbackRequest;
import vn.com.cyretro.scancard.network.param.FeedbackResponse;
import vn.com.cyretro.scancard.network.param.History.ContactHistory;
import vn.com.cyretro.scancard.network.param.History.DeleteContactRerult;
import vn.com.cyretro.scancard.network.param.ImagResponse;
import vn.com.cyretro.scancard.network.param.ImageRequest;
import vn.com.cyretro.scancard.network.param.TokentRerult;
import vn.com.cyretro.scancard.network.param.Update;

public interface APIService {

    /**
     * The four values are sent as form fields, and the reply is parsed into TokentRerult by the
     * Gson converter that ApiClient installs.
     */
    @FormUrlEncoded
    @POST(ApiConfig.TOKEN_URL)
    Call<TokentRerult> getNewTokent(
        @Field("refresh_token") String refresh_token,
        @Field("client_id") String client_id,
        @Field("client_secret") String client_secret,
        @Field("grant_type") String grant_type
    );

    @POST(ApiConfig.SCAN_PATH)
    Call<ImagResponse> scanCard(@Body ImageRequest imageRequest);

    @POST(ApiConfig.SCAN_TRIAL_PATH)
    Call<ImagResponse> scanCardTrial(@Body ImageRequest imageRequest);

    @GET(ApiConfig.HISTORY_PATH)
    Call<ContactHistory> getHistory();

    /**
     * The stored image path travels as the imgPath query parameter, and the raw ResponseBody is
     * returned so the caller decodes the bytes itself.
     */
    @GET(ApiConfig.HISTORY_IMAGE_PATH)
    @Headers("Content-Type: application/file")
    Call<ResponseBody> getImage(@Query(value = "imgPath") String imgPath);

    /**
     * Builds the same request as getImage; only the parameter name differs.
     */
    @GET(ApiConfig.HISTORY_IMAGE_PATH)
    @Headers("Content-Type: application/file")
    Call<ResponseBody> getAvata(@Query(value = "imgPath") String avata);

    /**
     * Shares the history path with getHistory but uses DELETE, choosing the card through the
     * bizcardID query parameter.
     */
    @DELETE(ApiConfig.HISTORY_PATH)
    Call<DeleteContactRerult> removeHistory(@Query("bizcardID") String bzID);

    @POST(ApiConfig.FEEDBACK_PATH)
    @Headers("Content-Type: application/json")
    Call<FeedbackResponse> feedBackCard(@Body FeedbackRequest feedbackRequest);

    /**
     * Posts to the same feedback path as feedBackCard, with an Update body in place of a
     * FeedbackRequest.
     */
    @POST(ApiConfig.FEEDBACK_PATH)
    @Headers("Content-Type: application/json")
    Call<FeedbackResponse> updateCard(@Body Update feedbackRequest);

}
