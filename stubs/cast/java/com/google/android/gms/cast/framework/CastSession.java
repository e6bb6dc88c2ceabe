/*
 * Stand-in for Google's Cast SDK CastSession: the connection to one cast device.
 */
package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;

public class CastSession {
    final String routeId;
    private final RemoteMediaClient remoteMediaClient = new RemoteMediaClient();

    CastSession(String routeId) {
        this.routeId = routeId;
    }

    public RemoteMediaClient getRemoteMediaClient() {
        return remoteMediaClient;
    }
}
