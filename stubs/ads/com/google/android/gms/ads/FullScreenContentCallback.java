/* Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): it never fills an ad. */
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdClicked() { }
    public void onAdDismissedFullScreenContent() { }
    public void onAdFailedToShowFullScreenContent(AdError adError) { }
    public void onAdShowedFullScreenContent() { }
}
