package com.brideno.chromecast;

import android.content.Context;

import androidx.mediarouter.app.MediaRouteChooserDialog;
import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.framework.CastContext;

/**
 * Lists the cast routes; tapping one selects it. The owner hears the selection through the
 * callback it gives once.
 */
public class CustomMediaRouteChooserDialog extends MediaRouteChooserDialog {

    private MediaRouter.Callback mCallback;

    public CustomMediaRouteChooserDialog(Context context) {
        super(context);
        setRouteSelector(CastContext.getSharedInstance(context).getMergedSelector());
    }

    public void setmCallback(MediaRouter.Callback callback) {
        MediaRouter router = MediaRouter.getInstance(getContext());
        if (mCallback != null) {
            router.removeCallback(mCallback);
        }
        mCallback = callback;
        router.addCallback(getRouteSelector(), callback);
    }
}
