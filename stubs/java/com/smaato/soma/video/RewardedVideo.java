// Stand-in for the Smaato SDK's RewardedVideo (ad services are not rebuilt): a Video whose show
// also reports started, the three quartiles and completed.
package com.smaato.soma.video;

import android.content.Context;

public class RewardedVideo extends Video {
    public RewardedVideo(Context context) {
        super(context);
    }

    public void setRewardedVideoListener(RewardedVideoListener listener) {
        this.listener = listener;
    }

    @Override
    void play() {
        // In the SDK these events follow real playback, but here all five fire at once,
        // synchronously, inside show.
        RewardedVideoListener rewarded = (RewardedVideoListener) listener;
        rewarded.onRewardedVideoStarted();
        rewarded.onFirstQuartileCompleted();
        rewarded.onSecondQuartileCompleted();
        rewarded.onThirdQuartileCompleted();
        rewarded.onRewardedVideoCompleted();
    }
}
