package com.brideno.react;

import android.os.Bundle;

/**
 * The notifications list: the React component "Notifications" with the standard properties.
 */
public class NotificationFragment extends ReactFragment {

    @Override
    public Bundle getInitialProperties() {
        return getStandardProperties();
    }

    @Override
    public String getMainComponentName() {
        return "Notifications";
    }
}
