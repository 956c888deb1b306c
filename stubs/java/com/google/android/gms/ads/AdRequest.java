// Stand-in for the AdMob SDK's AdRequest (ad services are not rebuilt). A load succeeds when its
// unit id is non-empty and fails with ERROR_CODE_NO_FILL otherwise; the outcome is delivered later
// on the main looper, never inside loadAd.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    public static void deliverLater(Runnable outcome) {
        new Handler(Looper.getMainLooper()).post(outcome);
    }

    public static boolean fills(String adUnitId) {
        return adUnitId != null && adUnitId.length() > 0;
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
