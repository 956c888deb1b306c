// Stand-in for the Smaato SDK's Video (ad services are not rebuilt), no network: a load is ready
// when publisher and space ids are positive, else it fails, delivered later on the main looper;
// show of a ready ad reports will-show, then will-close.
package com.smaato.soma.video;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class Video {
    private final AdSettings adSettings = new AdSettings();
    VASTAdListener listener;
    private boolean ready;

    public Video(Context context) {
    }

    public void setVastAdListener(VASTAdListener listener) {
        this.listener = listener;
    }

    public AdSettings getAdSettings() {
        return adSettings;
    }

    public void asyncLoadNewBanner() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The SDK requests an ad over the network, but this stub decides readiness only by
                // both ids being positive, so a publisher id of 0 always fails.
                ready = adSettings.publisherId > 0 && adSettings.adspaceId > 0;
                if (ready) {
                    listener.onReadyToShow();
                } else {
                    listener.onFailedToLoadAd();
                }
            }
        });
    }

    public void show() {
        if (!ready) {
            return;
        }
        ready = false;
        listener.onWillShow();
        play();
        listener.onWillClose();
    }

    void play() {
    }
}
