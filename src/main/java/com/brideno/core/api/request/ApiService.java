/*
 * Declares two POST endpoints that share an app id path segment. Factory turns them into a live
 * client whose base URL comes from Config and whose JSON runs through Gson. The custom callback
 * executor routes every enqueued callback through a Handler bound to the main looper.
 */
package com.brideno.core.api.request;

import android.os.Handler;
import android.os.Looper;

import com.brideno.core.api.modules.body.LoginBody;
import com.brideno.core.api.modules.response.LoginResponse;
import com.brideno.helper.Config;

import java.util.Map;
import java.util.concurrent.Executor;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

/** The Retrofit calls of the app's API (see stubs/server's endpoint table). Answers arrive on the main thread. */
public interface ApiService {
    @POST("apps/{appId}/login")
    Call<LoginResponse> login(@Path("appId") String appId, @Body LoginBody body);

    /**
     * The call segment is spliced into the path, so this one method reaches any customer endpoint;
     * the map is sent as the JSON body, and with Object as the answer type Gson yields plain maps,
     * lists, strings, numbers or booleans.
     */
    @POST("apps/{appId}/customers/{customerId}/{call}")
    Call<Object> postCustomerCall(@Path("appId") String appId, @Path("customerId") String customerId,
                                  @Path("call") String call, @Body Map<String, Object> body);

    class Factory {
        public static ApiService create() {
            // Each create call builds a new Retrofit instance and Handler, so callers share no
            // client state.
            final Handler main = new Handler(Looper.getMainLooper());
            return new Retrofit.Builder()
                    .baseUrl(Config.getBaseUrl())
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable runnable) {
                            main.post(runnable);
                        }
                    })
                    .build()
                    .create(ApiService.class);
        }
    }
}
