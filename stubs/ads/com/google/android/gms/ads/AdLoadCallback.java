/* Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): it never fills an ad. */
package com.google.android.gms.ads;

public abstract class AdLoadCallback<T> {
    public void onAdLoaded(T ad) { }
    public void onAdFailedToLoad(LoadAdError loadAdError) { }

    /** Every load ends here: the stand-in has no ad to give. */
    public static void failLater(final AdLoadCallback<?> callback) {
        if (callback != null) {
            AdError.post(() -> callback.onAdFailedToLoad(LoadAdError.noFill()));
        }
    }
}
