package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * Stand-in for the mobile ads SDK's interstitial (an ad service is not rebuilt here). A load
 * always hands the callback an ad on the main thread. Showing one over a resumed activity shows
 * nothing and reports it as shown and then dismissed, in that order; over no activity, or one in
 * the background, it reports a failure to show. Each report comes on the main thread.
 */
public class InterstitialAd {
    private FullScreenContentCallback callback;

    public static void load(Context context, String adUnitId, AdRequest request,
            InterstitialAdLoadCallback loadCallback) {
        // Every load succeeds and onAdFailedToLoad is never called, unlike the SDK, whose loads
        // can fail.
        new Handler(Looper.getMainLooper()).post(() -> loadCallback.onAdLoaded(new InterstitialAd()));
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        FullScreenContentCallback shown = callback;
        if (shown != null) {
            Handler main = new Handler(Looper.getMainLooper());
            if (activity instanceof LifecycleOwner && ((LifecycleOwner) activity).getLifecycle()
                    .getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                main.post(shown::onAdShowedFullScreenContent);
                main.post(shown::onAdDismissedFullScreenContent);
            } else {
                main.post(() -> shown.onAdFailedToShowFullScreenContent(new AdError("The app is not in the foreground.")));
            }
        }
    }
}
