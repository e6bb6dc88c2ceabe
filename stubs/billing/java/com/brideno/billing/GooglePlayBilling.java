/*
 * Stand-in for Google Play billing, which cannot be had here. It answers every purchase as not
 * paid. Only test code sets it to answer paid (the package-private field, from a test in this
 * package).
 */
package com.brideno.billing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class GooglePlayBilling {

    public interface PurchaseListener {
        void onPurchaseFinished(boolean paid, String productId);
    }

    static boolean paid = false;

    /** Answers on the main thread, as the store's purchase dialog would when it closes. */
    public static void launchPurchaseFlow(Activity activity, final String productId, final PurchaseListener listener) {
        final boolean answer = paid;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchaseFinished(answer, productId);
            }
        });
    }
}
