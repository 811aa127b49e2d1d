/*
 * Adapts a Retrofit Callback to a two-method listener. Failures are forwarded directly. Responses
 * are forwarded inside a try block, so an exception thrown by the listener's onResponse goes to
 * CommonUtils.handleException instead of escaping the callback.
 */
package vn.com.cyretro.scancard.network.request;

import android.content.Context;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vn.com.cyretro.scancard.common.CommonUtils;

public class ResponseCallback<T> implements Callback<T> {
    Context context;
    ResponseListener<T> listener;

    public interface ResponseListener<T> {
        void onResponse(Call<T> call, Response<T> response);
        void onFailure(Call<T> call, Throwable t);
    }

    public ResponseCallback(Context context, ResponseListener<T> listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        listener.onFailure(call,t);
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        try{
            // With a null listener, a successful response is simply dropped.
            if(listener!= null){
                listener.onResponse(call,response);
            }
        }catch (Exception ex){
            CommonUtils.handleException(ex,"Response");
        }
    }
}
