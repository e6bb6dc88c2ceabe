package com.brideno.core.api.request;

import com.brideno.core.api.modules.body.LoginBody;
import com.brideno.core.api.modules.response.LoginResponse;
import com.brideno.helper.Config;

import retrofit2.Callback;

/** POST apps/{appId}/login with the stored credentials. */
public class LoginRequest {
    private final LoginBody loginBody;

    public LoginRequest(LoginBody loginBody) {
        this.loginBody = loginBody;
    }

    public void execute(Callback<LoginResponse> callback) {
        ApiService.Factory.create().login(Config.getAppId(), loginBody).enqueue(callback);
    }
}
