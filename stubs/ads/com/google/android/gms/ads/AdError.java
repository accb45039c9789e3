/* Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): it never fills an ad. */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public class AdError {
    static final String NO_FILL = "No fill: the ads stand-in serves no ads";
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return message;
    }

    /** Callbacks come later on the main thread, as the SDK's do. */
    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
