/*
 * Stand-in for the Google Mobile Ads SDK: no ad network can be reached here, so every load
 * fails through the caller's own failure callback (posted to the main thread, as the SDK does)
 * and the views show nothing.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public class LoadAdError extends AdError {

    public LoadAdError(int code) {
        super(code);
    }

    /** Stand-in only: the answer of every load here: no ad network, so no fill. */
    public static LoadAdError noNetwork() {
        return new LoadAdError(AdRequest.ERROR_CODE_NO_FILL);
    }

    /** Stand-in only: posts a load's answer to the main thread, where the SDK calls its callbacks. */
    public static void answer(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
