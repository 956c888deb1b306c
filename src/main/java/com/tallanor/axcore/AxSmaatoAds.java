/*
 * Wraps the Smaato rewarded-video and video ad objects behind one static instance that initialize
 * sets up for an activity. The constructor reads a publisher id and two ad-space ids from package
 * resources, and gives each space that parses its own ad object, configured and sent to preload.
 * The static Reload and Show methods act on the current instance, and only for a space held above
 * zero. Rewarded-video events reach the script layer as RunMacro(AXADEVENT_COMPLETE,...) strings
 * sent through AxCoreLib.postAxScript.
 */
package com.tallanor.axcore;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.widget.RelativeLayout;

import com.smaato.soma.video.RewardedVideo;
import com.smaato.soma.video.RewardedVideoListener;
import com.smaato.soma.video.VASTAdListener;
import com.smaato.soma.video.Video;

public class AxSmaatoAds {
		final String TAG = "AxSmaatoAds";

		private Context mContext;
		FragmentActivity mActivity;
		RelativeLayout mLayout;
		long mPublisherID;
		boolean mActive = false;	// some spaces configured

		RewardedVideo mRewardedVideo;
		/**
		 * Zero means the rewarded space is not configured; the static methods test this value
		 * instead of checking mRewardedVideo for null.
		 */
		long mRewardedVideoSpace = 0;

    	Video mVideoAd;
    	long mVideoSpace = 0;

		private static AxSmaatoAds sInstance = null;

		private AxSmaatoAds( Context ct, FragmentActivity activity, RelativeLayout hostLayout )
		{
	        // hook up the member variables
	        mLayout = hostLayout;
	        mActivity = activity;
	        mContext = ct;

	        try {
		        mPublisherID = Long.parseLong(AxCoreLib.GetPackageResourceByName(activity, "SMAATO_PUBLISHERID"));
	        } catch( Exception e )
	        {
	        	// Without a parsable publisher id both spaces stay 0 and mActive stays false, so
	        	// every static Reload and Show call does nothing.
	        	return;
	        }
	        // no publisher id, then no ads today

	        try {
		        String rvid = AxCoreLib.GetPackageResourceByName(activity, "SMAATO_REWARDEDSPACE");
		        // An empty resource string leaves this ad type off, while a non-numeric one makes
		        // parseLong throw and lands in the catch below.
		        if( rvid.length() > 0 )
		        {
		        	mRewardedVideoSpace = Long.parseLong(rvid);
		        
		        	mRewardedVideo = new RewardedVideo(mActivity);
	    			mRewardedVideo.setRewardedVideoListener(new RewardedVideoListener() {
	    				@Override
	    				public void onReadyToShow() {Log.d(TAG,"onReadyToShow"); AxCoreLib.postAxScript("RunMacro(AXADEVENT_COMPLETE,0,1,PRELOADSUCCESS,0)");}
	    				@Override
	    				public void onWillShow() {Log.d(TAG,"rewarded onWillShow");}
	    				@Override
	    				public void onWillOpenLandingPage() {Log.d(TAG,"rewarded onWillOpenLandingPage");}
	    				@Override
	    				public void onWillClose() {
	    					Log.d(TAG,"onRewardedVideoAdClosed");
	    					AxCoreLib.postAxScript("RunMacro(AXADEVENT_COMPLETE,0,1,ADCLOSED,0)");
	    					// This reads sInstance rather than the enclosing object, so it reloads
	    					// whichever instance is current when the ad closes, and only in
	    					// display mode 0.
	    					if( AxAdManager.GetCurrentAdDisplayMode()==0 ) sInstance.mRewardedVideo.asyncLoadNewBanner(); // preload the next one
	    				}
	    				@Override
	    				public void onFailedToLoadAd() {Log.d(TAG,"rewarded onFailedToLoadAd");AxCoreLib.postAxScript("RunMacro(AXADEVENT_COMPLETE,0,1,PRELOADFAIL,0)");}
	    				@Override
	    				public void onRewardedVideoStarted() { Log.d(TAG,"onRewardedVideoStarted called");}
	    				@Override
	    				public void onFirstQuartileCompleted() { Log.d(TAG,"onFirstQuartileCompleted called");}
	    				@Override
	    				public void onSecondQuartileCompleted() { Log.d(TAG,"onSecondQuartileCompleted called");}
	    				@Override
	    				public void onThirdQuartileCompleted() {Log.d(TAG,"onThirdQuartileCompleted called");}
	    				@Override
	    				public void onRewardedVideoCompleted() {Log.d(TAG,"onRewardedVideoCompleted called"); AxCoreLib.postAxScript("RunMacro(AXADEVENT_COMPLETE,0,1,COMPLETED,5)");}
	    			});
		        	mRewardedVideo.getAdSettings().setPublisherId(mPublisherID);
		        	mRewardedVideo.getAdSettings().setAdspaceId(mRewardedVideoSpace);

		        	mRewardedVideo.asyncLoadNewBanner();

		        	mActive=true;
		        }		        
	        } catch( Exception e ) // rewarded space not defined, no problem
	        {
	        	// Resetting to 0 matters when the failure came after the space was parsed, so the
	        	// static guards never reach a half-built or null mRewardedVideo.
	        	mRewardedVideoSpace = 0;
	        }

	        try {
		        String vvid = AxCoreLib.GetPackageResourceByName(activity, "SMAATO_VIDEOSPACE");
		        if( vvid.length() > 0 )
		        {
		        	mVideoSpace = Long.parseLong(vvid);

		            mVideoAd = new Video(activity);
		        	// These listener methods are empty, so this ad type posts no script events,
		        	// unlike the rewarded video.
		        	mVideoAd.setVastAdListener(new VASTAdListener() {
		        		@Override
		        		public void onReadyToShow() {}
		        		@Override
		        		public void onWillShow() {}
		        		@Override
		        		public void onWillOpenLandingPage() {}
		        		@Override
		        		public void onWillClose() {}
		        		@Override
		        		public void onFailedToLoadAd() {}		        		
		        	} );

		        	mVideoAd.getAdSettings().setPublisherId(mPublisherID);
		        	mVideoAd.getAdSettings().setAdspaceId(mVideoSpace);

		        	mVideoAd.asyncLoadNewBanner();
		        	mActive=true;
		        }
	        } catch (Exception e )
	        {
	        	// As with the rewarded space, zero keeps the static video methods away from a
	        	// missing or half-configured mVideoAd.
	        	mVideoSpace = 0;
	        }

		}

		/**
		 * The first call from an activity builds the instance. Later calls from the same activity
		 * return false and keep it, even if that build configured no ads.
		 */
		static public boolean initialize( Context ct, FragmentActivity activity, RelativeLayout hostLayout )
		{
			// A different activity, compared by reference, replaces the instance and builds new ad
			// objects.
			if( sInstance==null || sInstance.mActivity!=activity )
			{
				sInstance = new AxSmaatoAds( ct, activity, hostLayout );
				return true;
			}
			return false;
		}

		static public void ManualReloadRewardedVideoAd()
		{
			if( (sInstance != null) && (sInstance.mRewardedVideoSpace > 0) )
				sInstance.mRewardedVideo.asyncLoadNewBanner();
		}
		
		static public void ShowRewardedVideo()
		{
			if( (sInstance != null) && (sInstance.mRewardedVideoSpace > 0) )
				sInstance.mRewardedVideo.show();
		}
		
		static public void ManualReloadVideoAd()
		{
			if( (sInstance != null) && (sInstance.mVideoSpace > 0) )
				sInstance.mVideoAd.asyncLoadNewBanner();
		}
		
		static public void ShowInterstitial()
		{
			// Shows the plain video ad loaded for SMAATO_VIDEOSPACE; the rewarded ad is shown by
			// ShowRewardedVideo instead.
			if( (sInstance != null) && (sInstance.mVideoSpace > 0) )
				sInstance.mVideoAd.show();
		}
		
}
