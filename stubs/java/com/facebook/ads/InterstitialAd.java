// Stand-in for the Audience Network SDK's interstitial, which no registry here serves: a load is
// filled on the main looper's next turn, and show() puts up a plain dialog naming the placement.
package com.facebook.ads;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    private final Context context;
    private final String placementId;
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        // Always fills, never calling onError or onInterstitialDisplayed, unlike the real SDK.
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = true;
            listener.onAdLoaded(this);
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        new AlertDialog.Builder(context).setTitle("Audience Network interstitial").setMessage(placementId)
                .setOnDismissListener(dialog -> listener.onInterstitialDismissed(this)).show();
    }

    public void destroy() {
        listener = null;
        loaded = false;
    }
}
