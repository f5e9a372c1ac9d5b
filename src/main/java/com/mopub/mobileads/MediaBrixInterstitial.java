/*
 * Adapts the MediaBrix SDK to MoPub's custom interstitial interface. loadInterstitial checks that
 * it was given an Activity and a zone in the server extras, has the shared MediaBrixShared
 * delegate initialize the SDK, registers this object for the zone and requests an ad. The SDK
 * reports back through the IAdEventsListener callbacks, which forward to the stored MoPub listener
 * as loaded, shown, clicked, dismissed or failed. showInterstitial relies on an earlier load on
 * this instance, and onInvalidate unregisters the zone and drops the activity.
 */
package com.mopub.mobileads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.ixmedex.doodlejumpandroid.MoPubRewardedInterface;
import com.mediabrix.android.api.IAdEventsListener;

import java.util.Map;

public class MediaBrixInterstitial extends CustomEventInterstitial 
	implements IAdEventsListener, MoPubRewardedInterface
{
	private Activity mActivity; 
	
	/**
	 * Stored at the start of every load, even one that then fails its configuration checks, and
	 * used by all SDK callbacks.
	 */
	private CustomEventInterstitialListener mCustomEventInterstitialListener;
	/**
	 * Set by a load that reaches the SDK; showInterstitial reports through it.
	 */
	private CustomEventInterstitialListener mMoPubListener;
	
    /**
     * Server extras key holding the MediaBrix zone.
     */
    private static final String ZONE_ID_KEY = "zone";
    /**
     * This instance's zone, set on each load.
     */
    private String mZone = "Default";
    
	/**
	 * Every SDK call goes through the one shared delegate, which holds the zone registrations.
	 */
	private static MediaBrixShared getDelegate() { return MediaBrixShared.getInstance(); }

    @Override
    protected void loadInterstitial(Context context, CustomEventInterstitialListener customEventInterstitialListener,
            Map<String, Object> localExtras, Map<String, String> serverExtras) 
    {
    	mCustomEventInterstitialListener = customEventInterstitialListener;
    	
        // When the context is not an Activity or the zone key is missing, mZone keeps its earlier
        // value.
        if (!(context instanceof Activity) || !serverExtras.containsKey(ZONE_ID_KEY)) 
        {
        	customEventInterstitialListener.onInterstitialFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
        	return;
        }
        
        mZone = serverExtras.get(ZONE_ID_KEY);
        
        mActivity = (Activity)context;
        mMoPubListener = customEventInterstitialListener;
        
        // A false result from initializeSdk reports the same configuration error and skips
        // registration and loading.
        if (getDelegate().initializeSdk(mActivity, serverExtras))
        {
            getDelegate().registerRewardedVideoForZone(mZone, this);
            getDelegate().loadWithAdZone(mZone);
        }
        else
        {
        	customEventInterstitialListener.onInterstitialFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
        }
    }

    @Override
    protected void showInterstitial() 
    {
        if (mMoPubListener == null)
        {
            Log.d("MoPub", "MoPub interstitial listener for MediaBrix is null.");
        }
        else if (getDelegate().isAdForZoneReady(mZone))
        {
            // Shown is reported when the SDK fires onAdShown.
            getDelegate().showAd(mZone);
        } 
        else 
        {
        	// A zone that is not ready fails right away instead of waiting for the SDK.
        	mMoPubListener.onInterstitialFailed(MoPubErrorCode.INTERNAL_ERROR);
        }
    }

    @Override
    protected void onInvalidate() 
    {
        // Clears the listener that showInterstitial reports through, if this instance's load set it.
        if (mCustomEventInterstitialListener == mMoPubListener) 
        {
        	mMoPubListener = null;
        }
        
        // Unregisters from the last zone that a load stored.
        getDelegate().unregisterRewardedVideoForZone(mZone, this);
        mActivity = null;
    }

	@Override
	public void onAdClicked(String zone) 
	{
		mCustomEventInterstitialListener.onInterstitialClicked();
	}

	@Override
	public void onAdShown(String zone) 
	{
		mCustomEventInterstitialListener.onInterstitialShown();
	}

	/**
	 * Reward confirmations are not passed on to MoPub.
	 */
	@Override
	public void onAdRewardConfirmation(String zone) 
	{
	}
	
	@Override
	public void onAdClosed(String zone) 
	{
		mCustomEventInterstitialListener.onInterstitialDismissed();
	}

	@Override
	public void onAdReady(String zone) 
	{
		mCustomEventInterstitialListener.onInterstitialLoaded();
	}

	@Override
	public void onAdUnavailable(String zone) 
	{
		// An unavailable zone is reported to MoPub as no fill.
		mCustomEventInterstitialListener.onInterstitialFailed(MoPubErrorCode.NO_FILL);
	}

	@Override
	public void onStarted(String zone) 
	{
		
	}
}
