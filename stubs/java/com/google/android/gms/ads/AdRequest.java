// Stand-in for the AdMob SDK's AdRequest (ad services are not rebuilt). A load succeeds when its
// unit id is non-empty and fails with ERROR_CODE_NO_FILL otherwise; the outcome is delivered later
// on the main looper, never inside loadAd.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    public interface Outcome {
        void loaded(boolean filled);
    }

    /**
     * The SDK's AdRequest has no load, and its ad requests go to the network.
     */
    public static void load(String adUnitId, final Outcome outcome) {
        final boolean filled = adUnitId != null && adUnitId.length() > 0;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                outcome.loaded(filled);
            }
        });
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
