/*
 * Chooses which ad network serves ads for a game activity and forwards show, reload and lifecycle
 * calls to it. A comma-separated config list is filtered against the ADCOMPATIBILITY string
 * resource. If more than one name survives, that list becomes the active list; otherwise the
 * ADDEFAULT resource is used. Position 0 of the active list acts as a mode entry: "ALT" there
 * selects mode 1 with a time-based random service, and anything else gives mode 0 starting at
 * index 1. One static instance holds this state, and the static methods do nothing, or report mode
 * 0, until initialize has run.
 */
package com.tallanor.axcore;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class AxAdManager {

	private Context mContext;
	RelativeLayout mLayout;
	FragmentActivity mActivity;
	List<String> mAdCfgList;
	List<String> mAdDefaultList;
	List<String> mAdCompatibilityList;
	List<String> mAdActiveList;
	/**
	 * Index into mAdActiveList of the network in use; it starts at 1 or above because index 0
	 * holds the mode entry such as "ALT".
	 */
	int m_CurrentService;
	int m_CurrentMode;//0 Ad, 1 ALT

	private static AxAdManager sInstance;
	/**
	 * The first call from an activity builds the instance. Later calls from the same activity keep
	 * the original list and arguments and only re-run the preload for the current service.
	 */
	public static void initialize(String adcfglist,Context context, FragmentActivity activity, RelativeLayout layout) {
		// Activities are compared by reference, so a new activity object always gets a fresh
		// manager and a fresh read of the string resources.
		if( sInstance == null || sInstance.mActivity != activity ) {
			sInstance = new AxAdManager(adcfglist,context, activity, layout);
		}
		else
		{
			sInstance.InitPreloadActiveService(); //Double check what needs to pre load
		}
	}

	private AxAdManager(String adcfglist,Context context, FragmentActivity activity, RelativeLayout layout)
	{
		mLayout = layout;
		mActivity = activity;
		mContext = context;
		// The LinkedList copy allows removal during filtering, unlike the fixed-size Arrays.asList
		// view kept for mAdDefaultList.
		String[] items = adcfglist.split(",");
		mAdCfgList = new LinkedList<String>(Arrays.asList(items));
		items = AxCoreLib.GetPackageResourceByName(mActivity,"ADCOMPATIBILITY").split(",");
		mAdCompatibilityList = new LinkedList<String>(Arrays.asList(items));
		mAdDefaultList = Arrays.asList(AxCoreLib.GetPackageResourceByName(mActivity,"ADDEFAULT").split(","));

        m_CurrentService = 1;
		//Ensure This Whitelist matches what the game has the gui to handle.
		Iterator<String> itr = mAdCfgList.listIterator();
		while(itr.hasNext()){
			String str = itr.next();
			if (!mAdCompatibilityList.contains(str)){
				itr.remove();
			}
		}
		// Index 0 is never served, so a filtered list needs at least two entries; with one or none
		// left, the ADDEFAULT list is used.
		if (mAdCfgList.size() > 1)
		{
			mAdActiveList =  new ArrayList<String>(mAdCfgList);
		}
		else
		{
			mAdActiveList =  new ArrayList<String>(mAdDefaultList);
		}

		if (mAdActiveList.get(0).compareTo("ALT") == 0 && mAdActiveList.size()>2)
		{
			// Example: with size 4 (ALT plus three services) and millis ending in 538, 538 % 3 =
			// 1, so the service index is 2. ALT with a single service (size 2) skips this and runs
			// in mode 0.
			long randomnumber = System.currentTimeMillis()%1000;
			long result = randomnumber%(mAdActiveList.size()-1);
			m_CurrentService = (int)result+1;//Skip ALT in pos 0
			m_CurrentMode = 1;
		}
		else
		{
			m_CurrentMode = 0;
		}
		InitPreloadActiveService();
	}

	private void InitPreloadActiveService()
	{
		if (m_CurrentMode == 0)
		{//at the moment only preload live ads
			if (mAdActiveList.get(m_CurrentService).compareTo( "ADMOB" ) == 0)
			{
				if ( !AxFirebaseAds.initialize( mContext, mActivity, mLayout) )
				{//In case it was already initialised from a previous run not quit
					AxFirebaseAds.ManualReloadVideoAd();
					AxFirebaseAds.ManualReloadRewardedVideoAd();
				}
			}
			// Names other than ADMOB and SMAATO match neither branch and start no preload.
			if (mAdActiveList.get(m_CurrentService).compareTo( "SMAATO" ) == 0)
			{
				if (! AxSmaatoAds.initialize(mContext, mActivity, mLayout) )
				{//In case it was already initialised from a previous run not quit
					AxSmaatoAds.ManualReloadVideoAd();
					AxSmaatoAds.ManualReloadRewardedVideoAd();
				}
			}

		}
	}

	/**
	 * Returns 0 before initialize. The AxFirebaseAds close callbacks read this to decide whether
	 * to reload at once.
	 */
	public static int GetCurrentAdDisplayMode()
	{
		int mode = 0;
		if ( sInstance != null )
		{
			mode = sInstance.m_CurrentMode;
		}
		return mode;
	}

	/**
	 * In mode 1 the index rotates over 1..size-1 and skips 0. For example, with size 4 the
	 * sequence is 3, then 4, which wraps to 1. In mode 0 the service never changes.
	 */
	public static int OnRewardAdClosed()
	{
		int mode = 0;
		if (sInstance != null )
		{
			if (sInstance.m_CurrentMode == 1)
			{
				sInstance.m_CurrentService++;
				if (sInstance.m_CurrentService >= sInstance.mAdActiveList.size())
				{
					sInstance.m_CurrentService = 1;
				}
			}
			mode = sInstance.m_CurrentMode;
		}
		return mode;
	}

	/**
	 * Each show and reload method dispatches on the name at m_CurrentService, and a name outside
	 * ADMOB and SMAATO does nothing.
	 */
	public static void ShowRewardedVideo()
	{
		if (sInstance != null )
		{
			if (sInstance.mAdActiveList.get(sInstance.m_CurrentService).compareTo( "ADMOB" ) == 0)
			{
				AxFirebaseAds.ShowRewardedVideo();
			}
			if (sInstance.mAdActiveList.get(sInstance.m_CurrentService).compareTo( "SMAATO" ) == 0)
			{
				AxSmaatoAds.ShowRewardedVideo();
			}
		}
	}
	public static void ShowInterstitial()
	{
		if (sInstance != null )
		{
			if (sInstance.mAdActiveList.get(sInstance.m_CurrentService).compareTo( "ADMOB" ) == 0)
			{
				AxFirebaseAds.ShowInterstitial();
			}
			if (sInstance.mAdActiveList.get(sInstance.m_CurrentService).compareTo( "SMAATO" ) == 0)
			{
				AxSmaatoAds.ShowInterstitial();
			}
		}
	}
	public static void ManualReloadRewardedVideoAd()
	{
		if (sInstance != null )
		{
			if (sInstance.mAdActiveList.get(sInstance.m_CurrentService).compareTo( "ADMOB" ) == 0)
			{
				AxFirebaseAds.ManualReloadRewardedVideoAd();
			}
			if (sInstance.mAdActiveList.get(sInstance.m_CurrentService).compareTo( "SMAATO" ) == 0)
			{
				AxSmaatoAds.ManualReloadRewardedVideoAd();
			}
		}
	}
	public static void ManualReloadVideoAd()
	{
		if (sInstance != null )
		{
			if (sInstance.mAdActiveList.get(sInstance.m_CurrentService).compareTo( "ADMOB" ) == 0)
			{
				AxFirebaseAds.ManualReloadVideoAd();
			}
			if (sInstance.mAdActiveList.get(sInstance.m_CurrentService).compareTo( "SMAATO" ) == 0)
			{
				AxSmaatoAds.ManualReloadVideoAd();
			}
		}
	}
	public void InternalStartHook()
	{
		AxFirebaseAds.OnStartHook();
	}



	/**
	 * Lifecycle hooks reach AxFirebaseAds only once a manager exists, whichever network is active.
	 */
	public static void OnStartHook()
	{
		if ( sInstance != null )
		{
			sInstance.InternalStartHook();
		}
	}
	
	public static void OnResumeHook()
	{
		
		if ( sInstance != null )
		{
			AxFirebaseAds.OnResumeHook();
		}
	}
	
	public static void OnPauseHook()
	{
		if ( sInstance != null )
		{
			AxFirebaseAds.OnPauseHook();
		}
	}
	
	public static void OnStopHook()
	{
		if ( sInstance != null )
		{
			AxFirebaseAds.OnStopHook();
		}
	}
	
	public static void OnDestroyHook()
	{
		if ( sInstance != null )
		{
			AxFirebaseAds.OnDestroyHook();
		}
	}
	
	/**
	 * Always returns false, whatever the forwarded hook returns.
	 */
	public static boolean OnBackPressedHook()
	{
		if ( sInstance != null )
		{
			AxFirebaseAds.OnBackPressedHook();
		}
		return false;
	}

}
