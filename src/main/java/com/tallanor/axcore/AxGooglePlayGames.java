/*
 * Wraps a GoogleApiClient built with the Google Sign-In and Games APIs in a single shared instance
 * whose connection is auto-managed by the hosting activity. Sign-in can happen in two ways:
 * interactively through signIn, whose result the activity must forward to onActivityResultHook, or
 * silently through silentSignIn or OnStartHook. Every sign-in result goes through
 * handleSignInResult, which caches the display name, photo URL and account id, sets mIsConnected
 * and posts a SOCIAL_SIGNIN macro. GetOrRequestSignin reuses that cache to post the macro again
 * instead of signing in a second time. Leaderboard and achievement calls act only while the client
 * reports it is connected, and they discard any exception.
 */
package com.tallanor.axcore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The instance is passed to enableAutoManage as the failure listener. Its connection callbacks
 * only log and do not change any sign-in state.
 */
public class AxGooglePlayGames
        implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    String regid;

    /**
     * Request code for the sign-in activity; onActivityResultHook acts only on results carrying
     * this code.
     */
    private static final int RC_SIGN_IN = 9001;
    boolean mIsConnected = false;
    AtomicInteger msgId = new AtomicInteger();

    /**
     * Request codes used when opening the leaderboard and achievements screens.
     */
    private static final int REQUEST_LEADERBOARD = 1006;
    private static final int REQUEST_ACHIEVEMENTS = 1007;

    /**
     * Cached profile of the signed-in account. An empty display name means no cached sign-in, and
     * GetOrRequestSignin branches on that.
     */
    String mDisplayName;
    String mPhotoUrl;
    String mUniqueAccountID;

    /**
     * Stays null if building the client throws in the constructor.
     */
    private GoogleApiClient mGoogleApiClient = null;

    private FragmentActivity mActivity;
    private Context mContext;

    private static AxGooglePlayGames sInstance = null;

    /**
     * enableAutoManage ties the client's connect and disconnect to the activity's lifecycle. A
     * build failure is only logged, which leaves mGoogleApiClient null.
     */
    private AxGooglePlayGames(Context context, FragmentActivity activity) {
        mActivity = activity;
        mContext = context;
        mIsConnected = false;
        mGoogleApiClient = null;
        mDisplayName = "";
        mPhotoUrl = "";
        mUniqueAccountID = "";

        try {
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).build();

            mGoogleApiClient = new GoogleApiClient.Builder(mContext)
                    .enableAutoManage(mActivity, this)
                    .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                    .addApi(Games.API)
                    .build();


        } catch (Exception e) {
            Log.d("AX", "AxGooglePlay initializing failed" + e.toString());

        }
    }


    /**
     * A new instance, with a fresh client and an empty profile cache, is created only when the
     * activity changes. Calling again with the same activity keeps the existing instance and its
     * signed-in state.
     */
    public static void initialize(Context context, FragmentActivity activity) {
        if (sInstance == null || sInstance.mActivity != activity) {
            sInstance = new AxGooglePlayGames(context, activity);
        }
    }

    /**
     * The activity's onActivityResult must pass the RC_SIGN_IN result to onActivityResultHook, or
     * the sign-in is never recorded. The log line below runs even when starting the dialog failed.
     */
    public static void signIn() {
        if (sInstance == null) {
            return;
        }

        // opens the sign in dialog; the result arrives in onActivityResultHook
        try {
            Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(sInstance.mGoogleApiClient);
            sInstance.mActivity.startActivityForResult(signInIntent, RC_SIGN_IN);
        } catch (Exception e) {
            Log.d("AX", "AxGooglePlay getSignInIntent initializing failed" + e.toString());

        }

        Log.d("AX", "signIn called:");
    }

    /**
     * The cached profile and mIsConnected are cleared only inside the callback, once sign-out
     * completes. No macro is posted to announce it.
     */
    public static void signOut() {
        if (sInstance == null) {
            return;
        }

        Auth.GoogleSignInApi.signOut(sInstance.mGoogleApiClient).setResultCallback(new ResultCallback<Status>() {
            @Override
            public void onResult(Status status) {
                sInstance.mIsConnected = false;
                sInstance.mDisplayName = "";
                sInstance.mPhotoUrl = "";
                sInstance.mUniqueAccountID = "";
            }
        });
    }

    /**
     * Only handleSignInResult sets this true and only the signOut callback sets it false. A failed
     * sign-in attempt does not clear an earlier success.
     */
    public static boolean isSignedIn() {
        if (sInstance == null) {
            return false;
        }
        if (sInstance.mIsConnected)
            return true;
        return false;

    }


    /**
     * When credentials are cached, the result is handled synchronously before this method returns;
     * otherwise handling happens later in the callback. Both paths end in handleSignInResult.
     */
    public static void silentSignIn() {
        if (sInstance == null) {
            return;
        }

        try {
            Log.d("AX", "silentSignIn called:");
            OptionalPendingResult<GoogleSignInResult> opr = Auth.GoogleSignInApi.silentSignIn(sInstance.mGoogleApiClient);

            if (opr.isDone()) {
                // If the user's cached credentials are valid, the OptionalPendingResult will be "done"
                // and the GoogleSignInResult will be available instantly.
                Log.d("AX", "Got cached sign-in");
                GoogleSignInResult result = opr.get();
                sInstance.handleSignInResult(result);
            } else {
                // If the user has not previously signed in on this device or the sign-in has expired,
                // this asynchronous branch will attempt to sign in the user silently.  Cross-device
                // single sign-on will occur in this branch.
                opr.setResultCallback(new ResultCallback<GoogleSignInResult>() {

                    public void onResult(GoogleSignInResult googleSignInResult) {
                        Log.e("AX", "onResult GoogleSignInResult");
                        sInstance.handleSignInResult(googleSignInResult);
                    }
                });
            }

            Log.d("AX", "AxGooglePlay games initializing success");

        } catch (IllegalStateException e) {
            Log.d("AX", "AxGooglePlay initializing failed" + e.toString());
        } catch (Exception e) {
            Log.d("AX", "AxGooglePlay initializing failed" + e.toString());
        }

    }


    /**
     * Returns false only when there is no instance or the cached name is null. true means the
     * macro was posted again or the sign-in dialog was started, not that the user is signed in. A
     * null name can occur because handleSignInResult stores whatever getDisplayName returns.
     */
    public static boolean GetOrRequestSignin() {
        if (sInstance == null)
            return false;

        if (sInstance.mDisplayName == null)
            return false;

        if (sInstance.mDisplayName.length() > 0) {
            // simply just set profile image and name without trying to signin
            AxCoreLib.postAxScript("RunMacro(SOCIAL_SIGNIN,0,GOOGLEPLAYGAMES," + sInstance.mDisplayName + "," + sInstance.mPhotoUrl + "," + sInstance.mUniqueAccountID + ")");

        } else {
            signIn();
        }
        return true;
    }

    /**
     * Same body as silentSignIn, so both paths post the same macro and update the same cache.
     */
    public static void OnStartHook() {
        if (sInstance == null) {
            return;
        }

        try {
            Log.d("AX", "silentSignIn called:");
            OptionalPendingResult<GoogleSignInResult> opr = Auth.GoogleSignInApi.silentSignIn(sInstance.mGoogleApiClient);

            if (opr.isDone()) {
                // If the user's cached credentials are valid, the OptionalPendingResult will be "done"
                // and the GoogleSignInResult will be available instantly.
                Log.d("AX", "Got cached sign-in");
                GoogleSignInResult result = opr.get();
                sInstance.handleSignInResult(result);
            } else {
                // If the user has not previously signed in on this device or the sign-in has expired,
                // this asynchronous branch will attempt to sign in the user silently.  Cross-device
                // single sign-on will occur in this branch.
                opr.setResultCallback(new ResultCallback<GoogleSignInResult>() {

                    public void onResult(GoogleSignInResult googleSignInResult) {
                        Log.e("AX", "onResult GoogleSignInResult");
                        sInstance.handleSignInResult(googleSignInResult);
                    }
                });
            }

            Log.d("AX", "AxGooglePlay games initializing success");

        } catch (IllegalStateException e) {
            Log.d("AX", "AxGooglePlay initializing failed" + e.toString());
        } catch (Exception e) {
            Log.d("AX", "AxGooglePlay initializing failed" + e.toString());
        }
    }


    /**
     * A null result is treated the same as a failed one. On failure, the cached profile and
     * mIsConnected are left unchanged and a NOTSIGNEDIN macro with empty fields is posted.
     */
    private void handleSignInResult(GoogleSignInResult result) {

        if (result != null && result.isSuccess()) {
            // Signed in successfully, show authenticated UI.
            Log.d("AX", "handleSignInResult:" + result.isSuccess());

            GoogleSignInAccount acct = result.getSignInAccount();

            String PersonID = acct.getId();
            String PersonName = acct.getDisplayName();
            String PersonPhotoUrl = "";
            // The photo URL stays empty when the account has no photo.
            Uri tempPersonPhotoUrl = acct.getPhotoUrl();
            if (tempPersonPhotoUrl != null) {
                PersonPhotoUrl = tempPersonPhotoUrl.toString();

                PersonPhotoUrl = PersonPhotoUrl.replace("https", "http") + "?sz=64";

            }

            mDisplayName = PersonName;
            mPhotoUrl = PersonPhotoUrl;
            mUniqueAccountID = PersonID;

            // Fields are joined with commas in the order name, photo URL, account id, the same
            // order GetOrRequestSignin uses.
            AxCoreLib.postAxScript("RunMacro(SOCIAL_SIGNIN,0,GOOGLEPLAYGAMES," + mDisplayName + "," + mPhotoUrl + "," + mUniqueAccountID + ")");

            // Set only after the macro is posted, so isSignedIn turns true only once the profile
            // fields have been filled.
            mIsConnected = true;
        } else {
            // Signed out or no result (the dialog closed without data), show unauthenticated UI.
            Log.d("AX", "handleSignInResult:false");
            AxCoreLib.postAxScript("RunMacro(SOCIAL_SIGNIN,0,NOTSIGNEDIN,,,)");
        }
    }

    public static void onActivityResultHook(int requestCode, int resultCode, Intent data) {
        if (sInstance == null) {
            return;
        }

        // Only sign-in results are passed on. handleSignInResult treats a null result as a
        // failure.
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            sInstance.handleSignInResult(result);
        } else if (requestCode == REQUEST_LEADERBOARD) {
            if (resultCode == 10001) {
                return;

            }

            if (resultCode == Activity.RESULT_CANCELED) {
                return;
            }
        }
    }


    /**
     * Fire-and-forget: when the client is not connected, or the submission throws, the score is
     * dropped without any log entry.
     */
    public static void SubmitLeaderboardEvent(String leaderboardIDx, int score) {
        if (sInstance == null) {
            return;
        }

        try {
            if (sInstance.mGoogleApiClient.isConnected()) {
                Games.Leaderboards.submitScore(sInstance.mGoogleApiClient, leaderboardIDx, score);
            }
        } catch (Exception e) {

        }
        return;
    }

    /**
     * The achievements screen's result comes back with REQUEST_ACHIEVEMENTS, which
     * onActivityResultHook does not act on.
     */
    public static void ShowAchievements() {
        if (sInstance == null) {
            return;
        }

        try {

            if (sInstance.mGoogleApiClient.isConnected()) {
                sInstance.mActivity.startActivityForResult(Games.Achievements.getAchievementsIntent(sInstance.mGoogleApiClient), REQUEST_ACHIEVEMENTS);
            }
        } catch (Exception e) {

        }
    }


    public static void InviteFriends() {
        if (sInstance == null) {
            return;
        }

    }

    /**
     * Opens the screen for the given leaderboard only while the client is connected; otherwise, or
     * on an exception, nothing happens.
     */
    public static void ShowLeaderboards(String leaderboardIDx) {
        if (sInstance == null) {
            return;
        }

        try {
            if (sInstance.mGoogleApiClient.isConnected()) {
                sInstance.mActivity.startActivityForResult(Games.Leaderboards.getLeaderboardIntent(sInstance.mGoogleApiClient, leaderboardIDx), REQUEST_LEADERBOARD);
            }
        } catch (Exception e) {

        }
    }

    public static void SubmitAchievementEvent(String achievementIDx, float step) {
        if (sInstance == null) {
            return;
        }

        try {
            if (sInstance.mGoogleApiClient.isConnected()) {
                // Unlocks the achievement outright.
                Games.Achievements.unlock(sInstance.mGoogleApiClient, achievementIDx);

            }

        } catch (Exception e) {

        }
    }


    @Override
    public void onConnected(Bundle bundle) {

        Log.d("AX", "!!!!!!!!!!!!!!!signin onConnected");
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.d("AX", "!!!!!!!!!!!!!!!signin onConnectionSuspended");

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.d("AX", "!!!!!!!!!!!!!!!signin onConnectionFailed");
    }


}
