/*
 * Stand-in for Google's Cast SDK CastContext (the SDK and cast devices are not served here). It
 * puts one stand-in cast device on the real androidx MediaRouter, as a route provider, and hands
 * out the selector of cast routes. Only the members ChromeCastHandler and
 * CustomMediaRouteChooserDialog call.
 */
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.content.IntentFilter;

import androidx.mediarouter.media.MediaControlIntent;
import androidx.mediarouter.media.MediaRouteDescriptor;
import androidx.mediarouter.media.MediaRouteProvider;
import androidx.mediarouter.media.MediaRouteProviderDescriptor;
import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;

public class CastContext {
    public static final String CATEGORY_CAST = "com.google.android.gms.cast.CATEGORY_CAST";
    static final String DEVICE_NAME = "Living Room TV";

    private static CastContext castContext;

    private final Context context;
    private final MediaRouteSelector selector;
    private final SessionManager sessionManager;

    private CastContext(Context context) {
        this.context = context;
        selector = new MediaRouteSelector.Builder().addControlCategory(CATEGORY_CAST).build();
        sessionManager = new SessionManager(context, selector);
        MediaRouter.getInstance(context).addProvider(new CastDeviceProvider(context));
    }

    public static CastContext getSharedInstance(Context context) {
        Context app = context.getApplicationContext();
        if (castContext == null || castContext.context != app) {
            castContext = new CastContext(app);
        }
        return castContext;
    }

    public MediaRouteSelector getMergedSelector() {
        return selector;
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }

    /** The cast device on the network: one remote playback route. */
    static class CastDeviceProvider extends MediaRouteProvider {
        CastDeviceProvider(Context context) {
            super(context);
            IntentFilter filter = new IntentFilter();
            filter.addCategory(CATEGORY_CAST);
            filter.addCategory(MediaControlIntent.CATEGORY_REMOTE_PLAYBACK);
            MediaRouteDescriptor route = new MediaRouteDescriptor.Builder("stand-in-cast-device", DEVICE_NAME)
                    .addControlFilter(filter)
                    .setPlaybackType(MediaRouter.RouteInfo.PLAYBACK_TYPE_REMOTE)
                    .setDeviceType(MediaRouter.RouteInfo.DEVICE_TYPE_TV)
                    .setEnabled(true)
                    .build();
            setDescriptor(new MediaRouteProviderDescriptor.Builder().addRoute(route).build());
        }

        @Override
        public RouteController onCreateRouteController(String routeId) {
            return new RouteController() {
            };
        }
    }
}
