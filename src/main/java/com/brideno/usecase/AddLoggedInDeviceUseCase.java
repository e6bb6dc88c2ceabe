/*
 * Posts the device's id, its name (manufacturer and model) and the platform to the customer's
 * "devices" call through BaseCustomerUseCase. getDeviceId is also used by
 * SaveLoginToServerUseCase, so both calls name the same device.
 */
package com.brideno.usecase;

import android.content.Context;
import android.os.Build;

import java.util.UUID;

/** Registers this device as logged in for the customer (POST .../customers/{customerId}/devices). */
public class AddLoggedInDeviceUseCase extends BaseCustomerUseCase {

    public AddLoggedInDeviceUseCase(Params params) {
        super(params);
    }

    public static Params getDefaultParams(Context context) {
        return new Params().put("DeviceId", getDeviceId(context))
                .put("DeviceName", Build.MANUFACTURER + " " + Build.MODEL)
                .put("Platform", "Android");
    }

    /** An id made once per installation. */
    static String getDeviceId(Context context) {
        android.content.SharedPreferences preferences = com.brideno.helper.SharedPreferences.get(context);
        String deviceId = preferences.getString("DeviceId", null);
        // The first call creates a random UUID and stores it with commit, a synchronous write.
        // Later calls read the same id back until the app's data is cleared.
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            preferences.edit().putString("DeviceId", deviceId).commit();
        }
        return deviceId;
    }

    @Override
    protected String getCall() {
        return "devices";
    }
}
