/*
 * Wraps the Google Mobile Ads rewarded video and interstitial for a single activity, rebuilding
 * its one static instance whenever the activity object changes. The constructor reads the app and
 * unit IDs from string resources, initializes MobileAds and starts the first loads. Results go
 * back to the script system as RunMacro strings through AxCoreLib.postAxScript: PRELOADSUCCESS,
 * PRELOADFAIL, NOINVENTORY, ADCLOSED or COMPLETED. The third macro argument is 1 for rewarded
 * events and 0 for interstitial load and inventory events. After a close, reloading happens at
 * once only when AxAdManager reports display mode 0; otherwise it waits for a manual reload or
 * show call.
 */
package com.tallanor.axcore;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class AxFirebaseAds implements RewardedVideoAdListener
{
	private static AxFirebaseAds sInstance;
	final String TAG = "AxFirebaseAds";
	final String ADSYSNAME = "ADMOB";
	private Context mContext;
	private RewardedVideoAd mRewardedAd;
	private InterstitialAd mInterstitialAd;
	
	/**
	 * These IDs come from GetPackageResourceByName, so each is null when its string resource is
	 * missing.
	 */
	String appID   ;
	String rewardedVideoUnit ;
	String nonRewardedVideoUnit ;
	final boolean mInterstitialGetRewarded = true;
	boolean mCurrentlyShowing = false;
	RelativeLayout mLayout;
	FragmentActivity mActivity;
	//--------------------------------------------------  
	public static boolean initialize(Context context, FragmentActivity activity, RelativeLayout layout) {

		// Returns true only when a new instance was built. AxAdManager treats false as the signal
		// to reload both ad kinds on the existing instance.
		if( sInstance == null || sInstance.mActivity != activity ) {
			sInstance = new AxFirebaseAds(context, activity, layout);
			return true;
		}

		return false;
	}

	//--------------------------------------------------  
	private AxFirebaseAds(Context context, FragmentActivity activity, RelativeLayout layout)
	{
		mLayout = layout;
		mActivity = activity;
		mContext = context;
	
		appID   = AxCoreLib.GetPackageResourceByName(activity,"AdmobAppID");
		rewardedVideoUnit = AxCoreLib.GetPackageResourceByName(mActivity,"AdmobRewardedVideoID");
		nonRewardedVideoUnit = AxCoreLib.GetPackageResourceByName(mActivity,"AdmobNonRewardedVideoID");
		MobileAds.initialize(context, appID );
		mRewardedAd = MobileAds.getRewardedVideoAdInstance(mActivity);
		// The listener is this object, so the rewarded callbacks below receive the results of the
		// load started on the next line.
		mRewardedAd.setRewardedVideoAdListener(this);
		mRewardedAd.loadAd(rewardedVideoUnit, new AdRequest.Builder().build());

		// The interstitial is built only when its unit ID is non-empty. Otherwise mInterstitialAd
		// stays null, and ManualReloadVideoAd and ShowInterstitial skip it.
		if (nonRewardedVideoUnit != null && nonRewardedVideoUnit.length() > 0)
		{
			mInterstitialAd = new InterstitialAd(mActivity);
			mInterstitialAd.setAdUnitId(nonRewardedVideoUnit);
			mInterstitialAd.loadAd(new AdRequest.Builder().build());
			mInterstitialAd.setAdListener(new AdListener() {

				@Override
				public void onAdLoaded() {
					// Code to be executed when an ad finishes loading.
					Log.i(TAG, "interstitial onAdLoaded");
					
					// Interstitial load results post 0 as the third argument, which separates them
					// from the rewarded PRELOADSUCCESS.
					AxCoreLib.postAxScript("RunMacro(AXADEVENT_COMPLETE,0,0,PRELOADSUCCESS,0)");
					
					
				}

				@Override
				public void onAdFailedToLoad(int errorCode) {
					// Code to be executed when an ad request fails.
					AxCoreLib.postAxScript("RunMacro(AXADEVENT_COMPLETE,0,0,PRELOADFAIL,0)");
				}

				@Override
				public void onAdOpened() {
				}

				@Override
				public void onAdLeftApplication() {
				}

				@Override
				public void onAdClosed() {
					// Code to be executed when when the interstitial ad is closed.
					Log.i(TAG,"onAdClosed");
					// A closed interstitial reports COMPLETED with 1 in the third and fifth
					// positions, the same shape as a rewarded completion.
					AxCoreLib.postAxScript("RunMacro(AXADEVENT_COMPLETE,0,1,COMPLETED,1)");
					// With mInterstitialGetRewarded true, the interstitial reloads itself only in
					// display mode 0. In mode 1 the next load comes from ManualReloadVideoAd or
					// ShowInterstitial.
					if (mInterstitialGetRewarded == false)
					{
						mInterstitialAd.loadAd(new AdRequest.Builder().build());
					}
					else
					if ( AxAdManager.GetCurrentAdDisplayMode() == 0)
					{
						mInterstitialAd.loadAd(new AdRequest.Builder().build());
					}
				}
			});
		}
		InternalStartHook();
	}


	//--------------------------------------------------  
	// RewardedVideoAdListener methods
	//--------------------------------------------------  
	@Override
	public void onRewardedVideoAdLoaded() {
		Log.d(TAG, "onRewardedVideoAdLoaded");
		AxCoreLib.postAxScript("RunMacro(AXADEVENT_COMPLETE,0,1,PRELOADSUCCESS,0)");
	}
	
	@Override
	public void onRewardedVideoAdOpened() {
		Log.d(TAG, "onRewardedVideoAdOpened");
	}
	
	@Override
	public void onRewardedVideoStarted() {
		Log.d(TAG, "onRewardedVideoStarted");
	}
	
	@Override
	public void onRewardedVideoAdClosed() {
		Log.d(TAG, "onRewardedVideoAdClosed");
		
		// ADCLOSED is posted before any reload. In mode 1 the next load comes from
		// ManualReloadRewardedVideoAd or ShowRewardedVideo after AxAdManager rotates services.
		AxCoreLib.postAxScript("RunMacro(AXADEVENT_COMPLETE,0,1,ADCLOSED,0)");
		if (AxAdManager.GetCurrentAdDisplayMode() == 0)
		{
			sInstance.mRewardedAd.loadAd(sInstance.rewardedVideoUnit, new AdRequest.Builder().build());
		}
	}
	
	@Override
	public void onRewarded(RewardItem reward) {
		Log.d(TAG, "onRewarded preload next ad:" + reward.getType() + " amount:" + reward.getAmount());
		// The reward amount becomes the last macro argument; an amount of 10 gives
		// "...COMPLETED,10)".
		AxCoreLib.postAxScript("RunMacro(AXADEVENT_COMPLETE,0,1,COMPLETED,"+reward.getAmount()+")");
	}
	
	@Override
	public void onRewardedVideoAdLeftApplication() {
		Log.d(TAG, "onRewardedVideoAdLeftApplication");
	}
	
	@Override
	public void onRewardedVideoAdFailedToLoad(int errorCode) {
		Log.d(TAG, "onRewardedVideoAdFailedToLoad");
		//next up the chain should signal that we need to reload our cache
		AxCoreLib.postAxScript("RunMacro(AXADEVENT_COMPLETE,0,1,PRELOADFAIL,0)");
	}

	
	public static void ManualReloadRewardedVideoAd()
	{
		if ( sInstance != null )
		{
			// A missing or empty unit ID skips the request.
			if (sInstance.rewardedVideoUnit != null && sInstance.rewardedVideoUnit.length() > 0 )
			{
				sInstance.mRewardedAd.loadAd(sInstance.rewardedVideoUnit, new AdRequest.Builder().build());
			}
		}
	}
	public static void ShowRewardedVideo()
	{
		if ( sInstance != null )
		{
			// With nothing loaded, NOINVENTORY is posted and a new load starts, so a later call
			// may find an ad ready.
			if(sInstance.mRewardedAd.isLoaded()){
		    	sInstance.mRewardedAd.show();
			}
			else
			{
		    	Log.d(sInstance.TAG,"ShowRewardedVideo doesnt have anything loaded");
		    	AxCoreLib.postAxScript("RunMacro(AXADEVENT_COMPLETE,0,1,NOINVENTORY,0)");
		    	sInstance.mRewardedAd.loadAd(sInstance.rewardedVideoUnit, new AdRequest.Builder().build());
			}
		}
	}
	
	
	public static void ManualReloadVideoAd()
	{
		if ( sInstance != null )
		{
			// A non-empty unit ID means the constructor built mInterstitialAd, which is why it is
			// used here without a null check.
			if (sInstance.nonRewardedVideoUnit != null && sInstance.nonRewardedVideoUnit.length() > 0 )
			{
				sInstance.mInterstitialAd.loadAd(new AdRequest.Builder().build());
			}
		}
	}
	public static void ShowInterstitial()
	{
		if ( sInstance != null )
		{
			// The null check covers the case where no interstitial unit ID was configured.
			if(sInstance.mInterstitialAd != null && sInstance.mInterstitialAd.isLoaded()){
				sInstance.mInterstitialAd.show();
			}
			else 
			{
				Log.d(sInstance.TAG,"ShowNormalInterstitial doesnt have anything loaded");
				AxCoreLib.postAxScript("RunMacro(AXADEVENT_COMPLETE,0,0,NOINVENTORY,0)");
				if (sInstance.mInterstitialAd != null)
					sInstance.mInterstitialAd.loadAd(new AdRequest.Builder().build());
			}
		}
	}

	/**
	 * The empty body makes the constructor's call and OnStartHook have no effect.
	 */
	public void InternalStartHook()
	{
	}
	
	public static void OnStartHook()
	{
		if ( sInstance != null )
		{
			sInstance.InternalStartHook();
		}
	}
	
	public static void OnResumeHook()
	{
	}
	
	public static void OnPauseHook()
	{
	}
	
	public static void OnStopHook()
	{
		
	}
	
	public static void OnDestroyHook()
	{
		
	}
	
	/**
	 * Returns false unconditionally; the other lifecycle hooks in this class have empty bodies.
	 */
	public static boolean OnBackPressedHook()
	{
		return false;
	}
}
