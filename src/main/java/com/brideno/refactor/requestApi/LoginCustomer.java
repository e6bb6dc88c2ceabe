/*
 * Logs the current customer in and reports the outcome to the caller's Retrofit callback. The
 * request body gets the stored email and password only when LoginConfig requires each. On HTTP 200
 * with a non-empty source customer id it saves the id, email, password and any name, avatar and
 * access token, refreshes watched and scheduled events and runs LoginHandler before calling
 * onResponse. Any other response or a transport failure becomes onFailure with an Error whose
 * message is a title and whose cause carries a description, both localized. Offline, it shows a
 * dialog and never calls the callback.
 */
package com.brideno.refactor.requestApi;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.internal.LinkedTreeMap;
import com.brideno.config.LoginConfig;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Utilities;
import com.brideno.core.api.modules.body.LoginBody;
import com.brideno.core.api.modules.response.LoginResponse;
import com.brideno.core.api.request.LoginRequest;
import com.brideno.helper.LoginHandler;
import com.brideno.helper.SharedPreferences;
import com.brideno.scheduleAndTrack.ScheduleAndTrackHandler;

import java.net.HttpURLConnection;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginCustomer {

    /**
     * callback must be non-null on the connected path; it is never called when offline.
     */
    public static void customerLogin(final Callback<LoginResponse> callback) {

        LoginBody loginBody = new LoginBody();
        if (LoginConfig.emailRequiredForLogin())
            loginBody.setEmail(Utilities.getCustomerEmail());
        if (LoginConfig.passwordRequiredForLogin())
            loginBody.setSecret(SharedPreferences.getPassword(LVATabUtilities.context));
        if (LVATabUtilities.isConnected()) {
            new LoginRequest(loginBody).execute(new Callback<LoginResponse>() {
                @Override
                public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                    LoginResponse loginResponse = response.body();
                    // All three conditions must hold; a 200 whose body lacks the id goes to the
                    // error branch.
                    if (response.code() == HttpURLConnection.HTTP_OK && loginResponse != null && !TextUtils.isEmpty(loginResponse.getSourceCustomerId())) {
                        Log.e("VIDAPP", "Logged in - sourceCustomerId - " + loginResponse.getSourceCustomerId());
                        Utilities.saveExternalCustomerID(loginResponse.getSourceCustomerId());
                        Utilities.saveCustomerEmail(Utilities.getCustomerEmail());
                        // Writes back the email and password that were sent; the password is
                        // stored via mainActivity while it was read via context.
                        SharedPreferences.storePassword(LVATabUtilities.mainActivity, SharedPreferences.getPassword(LVATabUtilities.context));

                        //Save name and avatar of user
                        if (!TextUtils.isEmpty(loginResponse.getName())) {
                            SharedPreferences.saveUserName(LVATabUtilities.context, loginResponse.getName());
                        }

                        if (!TextUtils.isEmpty(loginResponse.getImageSource())) {
                            SharedPreferences.saveUserAvatar(LVATabUtilities.context, loginResponse.getImageSource());
                        }

                        //Save watched / scheduled list
                        ScheduleAndTrackHandler.getWatchedAndScheduledEvents();

                        //handle customer/patron login
                        if (!TextUtils.isEmpty(loginResponse.getAccessToken())) {
                            SharedPreferences.saveAccessToken(loginResponse.getAccessToken());
                        }
                        // Runs after the id, profile data and token above are saved.
                        LoginHandler.loginHandler();

                        // Passes the original call and response through unchanged.
                        callback.onResponse(call, response);
                    } else {
                        String errorMessage = LVATabUtilities.context.getString(R.string.error_text);
                        String descriptionError = LVATabUtilities.context.getString(R.string.create_an_account_or_try_another_email);
                        // Traced cases: no error uses the default title with a generic
                        // description; a String error becomes the title with the create-an-account
                        // description; a JSON object, which Gson yields as LinkedTreeMap, maps
                        // {"message":"Invalid","error":"No user"} to title "Invalid" and
                        // description "No user", and a missing key keeps that default; any other
                        // type gets the generic description.
                        if (loginResponse == null || loginResponse.getError() == null) {
                            descriptionError = "Something went wrong. Please try again later.";
                        } else if (loginResponse.getError() instanceof String) {
                            errorMessage = loginResponse.getError().toString();
                        } else if (loginResponse.getError() instanceof LinkedTreeMap) {
                            LinkedTreeMap errorMap = (LinkedTreeMap) loginResponse.getError();
                            Object message = errorMap.get("message");
                            if (message != null) {
                                errorMessage = message.toString();
                            }
                            Object error = errorMap.get("error");
                            if (error != null) {
                                descriptionError = error.toString();
                            }
                        } else {
                            descriptionError = "Something went wrong. Please try again later.";
                        }
                        // Callers read the title from the Error's message and the description from
                        // its cause's message.
                        callback.onFailure(call, new Error(LVATabUtilities.getLocalizedString(errorMessage), new Throwable(LVATabUtilities.getLocalizedString(descriptionError))));
                    }
                }

                @Override
                public void onFailure(Call<LoginResponse> call, Throwable t) {
                    // A non-empty message on t replaces the title and a non-empty cause message
                    // replaces the description; a Throwable without a cause keeps
                    // check_your_login_details.
                    String errorMessage = LVATabUtilities.context.getString(R.string.error_text);
                    String descriptionError = LVATabUtilities.context.getString(R.string.check_your_login_details);
                    if (t != null) {
                        if (!TextUtils.isEmpty(t.getMessage())) {
                            errorMessage = t.getMessage();
                        }
                        if (t.getCause() != null) {
                            if (!TextUtils.isEmpty(t.getCause().getMessage())) {
                                descriptionError = t.getCause().getMessage();
                            }
                        }
                    }
                    callback.onFailure(call, new Error(LVATabUtilities.getLocalizedString(errorMessage), new Throwable(LVATabUtilities.getLocalizedString(descriptionError))));
                }
            });
        } else {
            // Needs mainActivity to be non-null; the OK button only dismisses the dialog, and the
            // callback is not called.
            new AlertDialog.Builder(LVATabUtilities.mainActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                    .setTitle(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.no_internet_connection)))
                    .setMessage(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.check_connection_and_try_again)))
                    .setNegativeButton(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.ok)), new
                            DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface
                                                            dialog, int which) {
                                }
                            })
                    .show();
        }
    }
}
