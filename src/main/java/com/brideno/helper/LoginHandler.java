/*
 * Runs the follow-up work after a user logs in. loginHandler hides the login container on the
 * shared main activity and pops one tagged full-screen fragment if it is showing. It then starts
 * external purchase loading and two asynchronous server requests, resets the browse cache when the
 * repository is the cached kind, closes the drawer, and finally broadcasts an auto-login intent.
 * launchApp repeats only the two server requests, and only when an external customer ID is stored.
 * Each request helper builds a use case from default params derived from the given context, and
 * its Retrofit callback only logs the outcome, so no caller waits for or reacts to the results.
 */
package com.brideno.helper;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;

import com.brideno.core.IntegrationVidApp;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Utilities;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.usecase.AddLoggedInDeviceUseCase;
import com.brideno.usecase.SaveLoginToServerUseCase;
import com.brideno.watchlistAndFavorites.BrowseRepository;
import com.brideno.watchlistAndFavorites.CacheBrowseRepository;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginHandler {

    /**
     * Requires LVATabUtilities.mainActivity to be set, because it is dereferenced here with no
     * null check, unlike LVATabUtilities.context, which is only checked further down.
     */
    public static void loginHandler() {
        Log.e("BRIDENO", "loginHandler: ");
        LVATabUtilities.mainActivity.findViewById(R.id.loginContainer).setVisibility(View.INVISIBLE);
        // Navigates back only when a fragment with the tag "newInstanceNotBoardCast" is currently
        // found.
        if (null != FullScreenNavigator.findFragmentByTag("newInstanceNotBoardCast")) {
            FullScreenNavigator.back();
        }
        IntegrationVidApp.getExternalPurchases();

        // Both requests run asynchronously and their completion order is not controlled; failures
        // are logged and otherwise ignored.
        saveLoginToServer(LVATabUtilities.mainActivity);
        addLoggedInDeviceForCustomer(LVATabUtilities.mainActivity);

        BrowseRepository browseRepository = BrowseRepository.getInstance();
        // Only the CacheBrowseRepository implementation has resetCache, so any other repository
        // instance is left untouched.
        if (browseRepository instanceof CacheBrowseRepository) {
            ((CacheBrowseRepository) browseRepository).resetCache();
        }

        LVATabUtilities.mainActivity.closeDrawerLayout();


        // This early return skips only the broadcast; every step above has already run by this
        // point.
        if (null == LVATabUtilities.context) {
            return;
        }
        Intent autoLoginIntent = new Intent("com.brideno.core.AUTOLOGINWV");
        LVATabUtilities.context.sendBroadcast(autoLoginIntent);
    }

    public static void launchApp(Context context) {
        // TextUtils.isEmpty treats both null and "" as empty, so either value skips both requests.
        if (TextUtils.isEmpty(Utilities.getExternalCustomerID())) {
            return;
        }
        saveLoginToServer(context);
        addLoggedInDeviceForCustomer(context);
    }

    /**
     * Each call creates a new use case, so repeated logins send repeated requests.
     */
    private static void saveLoginToServer(Context context) {
        SaveLoginToServerUseCase saveLoginToServerUseCase = new SaveLoginToServerUseCase(SaveLoginToServerUseCase.getDefaultParams(context));
        saveLoginToServerUseCase.execute(new Callback<Object>() {
            @Override
            public void onResponse(@NonNull Call<Object> call, @NonNull final Response<Object> response) {
                Log.e("BRIDENO1", "onResponse: ");
            }

            @Override
            public void onFailure(@NonNull Call<Object> call, @NonNull Throwable t) {
                Log.e("BRIDENO1", "onFailure: ");
            }

        });
    }

    /**
     * Same pattern as saveLoginToServer, except this callback also logs the response or the
     * throwable.
     */
    private static void addLoggedInDeviceForCustomer(Context context) {
        AddLoggedInDeviceUseCase loggedInDeviceForCustomer = new AddLoggedInDeviceUseCase(AddLoggedInDeviceUseCase.getDefaultParams(context));

        loggedInDeviceForCustomer.execute(new Callback<Object>() {
            @Override
            public void onResponse(@NonNull Call<Object> call, @NonNull final Response<Object> response) {
                Log.e("BRIDENO1", "onResponse: " + response);
            }

            @Override
            public void onFailure(@NonNull Call<Object> call, @NonNull Throwable t) {
                Log.e("BRIDENO1", "onFailure: " + t);
            }

        });
    }

}
