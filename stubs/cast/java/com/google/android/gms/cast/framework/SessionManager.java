/*
 * Stand-in for Google's Cast SDK SessionManager: a cast session exists while a cast route is
 * selected on the MediaRouter.
 */
package com.google.android.gms.cast.framework;

import android.content.Context;

import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;

public class SessionManager {
    private final Context context;
    private final MediaRouteSelector selector;
    private CastSession session;

    SessionManager(Context context, MediaRouteSelector selector) {
        this.context = context;
        this.selector = selector;
    }

    public CastSession getCurrentCastSession() {
        MediaRouter.RouteInfo route = MediaRouter.getInstance(context).getSelectedRoute();
        if (!route.matchesSelector(selector)) {
            session = null;
        } else if (session == null || !session.routeId.equals(route.getId())) {
            session = new CastSession(route.getId());
        }
        return session;
    }
}
