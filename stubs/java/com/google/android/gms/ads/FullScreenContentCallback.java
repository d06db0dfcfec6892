package com.google.android.gms.ads;

/**
 * Stand-in for the mobile ads SDK's full-screen callback: what a shown interstitial reports.
 */
public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
