/*
 * Builds the game screen as a RelativeLayout holding AxCoreView, measures the physical screen
 * diagonal, and starts the keyboard, billing and Play Games helpers with this activity and its
 * layout. Each lifecycle callback is handed on to the view and to static helper hooks, so the
 * helpers follow whichever activity instance is current. The engine reaches back through
 * package-private methods: FcQuitNow ends the activity, and AdControlQue turns a text command into
 * an AxAdManager call on the UI thread.
 */
package com.fensanix.maxdtr;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.RelativeLayout;

import com.tallanor.axcore.AxAdManager;
import com.tallanor.axcore.AxGoogleBilling;
import com.tallanor.axcore.AxGooglePlayGames;
import com.tallanor.axcore.AxKeyboard;

/**
 * The game's activity: holds AxCoreView in a RelativeLayout, starts the engine's Java helpers and
 * hands the lifecycle on to the view and the helpers.
 */
public class AxCoreActivity extends FragmentActivity {
    private static final String TAG = "AX";
    AxCoreView m_axView;
    RelativeLayout m_layout;
    // Screen diagonal in inches; AxCoreView reports a tablet to the engine above 7.8.
    double cs_screensize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Pixels over dots per inch gives inches on each axis; a 1280 by 800 pixel screen at 160
        // dpi each way is 8 by 5 inches, a diagonal of about 9.43, which is above 7.8.
        cs_screensize = Math.hypot(metrics.widthPixels / metrics.xdpi, metrics.heightPixels / metrics.ydpi);

        m_layout = new RelativeLayout(this);
        m_axView = new AxCoreView(this, this);
        m_layout.addView(m_axView);
        setContentView(m_layout);

        // The helpers start only after setContentView, and the keyboard is given m_layout because
        // it adds its text field to that layout.
        AxKeyboard.initialize(this, this, m_layout);
        AxGoogleBilling.initialize(this, this);
        AxGooglePlayGames.initialize(this, this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        AxAdManager.OnStartHook();
        AxGooglePlayGames.OnStartHook();
    }

    @Override
    protected void onResume() {
        super.onResume();
        m_axView.onResume();
        m_axView.onResumeMinor();
        AxAdManager.OnResumeHook();
    }

    @Override
    protected void onPause() {
        // Pausing runs in the reverse order of onResume: the view's minor pause before its own
        // pause, then the ad hook, and super last.
        m_axView.onPauseMinor();
        m_axView.onPause();
        AxAdManager.OnPauseHook();
        super.onPause();
    }

    @Override
    protected void onStop() {
        AxAdManager.OnStopHook();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        AxAdManager.OnDestroyHook();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // A true return from the ad hook means it has dealt with the key, so the default back
        // handling, which finishes the activity, runs only on false.
        if (!AxAdManager.OnBackPressedHook()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AxGooglePlayGames.onActivityResultHook(requestCode, resultCode, data);
    }

    /**
     * Engine request 49.
     */
    void FcQuitNow() {
        finish();
    }

    /**
     * Engine request 11, called on the GL thread; the ad work runs on the UI thread.
     */
    void AdControlQue(final String command, final String value, String unused) {
        // Called from the UI thread, runOnUiThread runs the command at once, and from any other
        // thread it is posted. The third argument is never read, and only the exact upper-case
        // command names match.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (command.equals("INIT")) {
                    AxAdManager.initialize(value, AxCoreActivity.this, AxCoreActivity.this, m_layout);
                } else if (command.equals("SHOWREWARDED")) {
                    AxAdManager.ShowRewardedVideo();
                } else if (command.equals("SHOWINTERSTITIAL")) {
                    AxAdManager.ShowInterstitial();
                } else if (command.equals("RELOADREWARDED")) {
                    AxAdManager.ManualReloadRewardedVideoAd();
                } else if (command.equals("RELOADINTERSTITIAL")) {
                    AxAdManager.ManualReloadVideoAd();
                } else if (command.equals("REWARDCLOSED")) {
                    AxAdManager.OnRewardAdClosed();
                } else {
                    Log.e(TAG, "AdControlQue unknown command " + command);
                }
            }
        });
    }
}
