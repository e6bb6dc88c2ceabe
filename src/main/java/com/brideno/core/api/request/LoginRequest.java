/*
 * Sends the held body to ApiService's login under Config's app id, then sorts the answer before
 * passing it to the caller's callback. Only an unsuccessful response with a body is inspected; a
 * recognised error shape becomes onFailure, and everything else reaches onResponse unchanged.
 */
package com.brideno.core.api.request;

import com.brideno.core.api.modules.body.LoginBody;
import com.brideno.core.api.modules.response.LoginResponse;
import com.brideno.helper.Config;
import com.google.gson.Gson;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * POST apps/{appId}/login with the stored credentials. A refused login (an error status with
 * {"error": {"message", "error"}} or {"error": "..."}) reaches onFailure as an Error whose message
 * is the title and whose cause's message is the description.
 */
public class LoginRequest {
    private final LoginBody loginBody;

    public LoginRequest(LoginBody loginBody) {
        this.loginBody = loginBody;
    }

    public void execute(final Callback<LoginResponse> callback) {
        ApiService.Factory.create().login(Config.getAppId(), loginBody).enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                Object error = null;
                // A successful response skips parsing, so error stays null and the response is
                // forwarded as is.
                if (!response.isSuccessful() && response.errorBody() != null) {
                    try {
                        // Reading the error body as a string consumes it, and malformed JSON or a
                        // read failure drops into the catch, which treats the body as
                        // unrecognised.
                        LoginResponse errorResponse = new Gson().fromJson(response.errorBody().string(), LoginResponse.class);
                        error = errorResponse == null ? null : errorResponse.getError();
                    } catch (Exception e) {
                        error = null;
                    }
                }
                // Example: {"error": {"message": "Locked", "error": "Try later"}} yields an Error
                // titled "Locked" whose cause says "Try later"; a missing key gives a null message
                // instead.
                if (error instanceof Map) {
                    Object message = ((Map) error).get("message");
                    Object description = ((Map) error).get("error");
                    callback.onFailure(call, new Error(message == null ? null : message.toString(),
                            new Throwable(description == null ? null : description.toString())));
                } else if (error instanceof String) {
                    callback.onFailure(call, new Error((String) error));
                } else {
                    callback.onResponse(call, response);
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                // Network and conversion failures pass through unchanged.
                callback.onFailure(call, t);
            }
        });
    }
}
