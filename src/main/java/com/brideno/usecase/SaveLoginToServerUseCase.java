package com.brideno.usecase;

import android.content.Context;

/** Records a login of the customer on this device (POST .../customers/{customerId}/logins). */
public class SaveLoginToServerUseCase extends BaseCustomerUseCase {

    public SaveLoginToServerUseCase(Params params) {
        super(params);
    }

    public static Params getDefaultParams(Context context) {
        return new Params().put("DeviceId", AddLoggedInDeviceUseCase.getDeviceId(context)).put("Platform", "Android");
    }

    @Override
    protected String getCall() {
        return "logins";
    }
}
