/*
 * Handles ad messages for the game by keeping one full-screen interstitial and one banner
 * interstitial loading, reporting their readiness and showing one on request. Loading and showing
 * requests that arrive through handleMessage are posted to the UI thread. Outcomes return to
 * native code as Msg_Ad_WillAppear, Msg_Ad_Failed or Msg_Ad_DidDisappear. Dismissed ads are
 * reloaded at once, and interstitial failures trigger a refresh after 8 seconds.
 */
package com.ixmedex.doodlejumpandroid;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.applovin.sdk.AppLovinSdk;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

public final class MoPubManager implements MessageHandler, MoPubInterstitial.InterstitialAdListener,
        MopubBannerInterstitial.MopubBannerInterstitialListener
{
    private static final String TAG = "DoodleJump";
    private static final String BANNER_ID_NORMAL = "YOUR_MOPUB_BANNER_AD_UNIT_ID";
    private static final String BANNER_ID_LARGE = "YOUR_MOPUB_BANNER_AD_UNIT_ID";
    private static final String mopubInterstitialId = "YOUR_MOPUB_INTERSTITIAL_AD_UNIT_ID";

    /**
     * Because this flag is static, the AppLovin SDK is initialized once per process even when the
     * activity, and with it this manager, is created again.
     */
    private static boolean didLoadAppLovin = false;
    
    private Activity activity;
    private Handler taskDispatcher;

    private MopubBannerInterstitial bannerInterstitial;
    private MoPubInterstitial moPubInterstitial;

    public MoPubManager(Activity activity)
    {
        this.activity = activity;
        // Handler() binds to the looper of the constructing thread, which therefore needs one, and
        // delayed refreshes run on that thread.
        taskDispatcher = new Handler();
        if (!didLoadAppLovin)
        {
        	// Initialize the AppLovin SDK only once
        	AppLovinSdk.initializeSdk(activity);
        	didLoadAppLovin = true;
        }

        // This converts the pixel width to dp. 1536 pixels at density 2.0 gives 768 dp, which is
        // over 728, so the large banner unit is chosen; 720 pixels at density 2.0 gives 360 dp and
        // keeps the normal unit.
        float dp_screen_width = activity.getResources().getDisplayMetrics().widthPixels / activity.getResources().getDisplayMetrics().density;
        String bannerId = BANNER_ID_NORMAL;
        if (dp_screen_width > 728)
        {
            bannerId = BANNER_ID_LARGE;
        }

        bannerInterstitial = new MopubBannerInterstitial(bannerId, activity, this);
        
        moPubInterstitial = new MoPubInterstitial(activity, mopubInterstitialId);
        moPubInterstitial.setInterstitialAdListener(this);
        // Loading starts at construction, so an interstitial may already be ready the first time
        // native code asks.
        moPubInterstitial.load();
    }
    
    public void destroy()
    {
    	if (moPubInterstitial != null)
    	{
    		moPubInterstitial.destroy();
    		moPubInterstitial = null;
    	}
    	if (bannerInterstitial != null)
    	{
            bannerInterstitial.destroy();
            bannerInterstitial = null;
    	}
    }
    
    @Override
    public int handleMessage(int message, Object data, int sender)
    {
        switch (message)
        {
        case Messages.Msg_Request_Ad_Status:
        {
            Messages.MsgAdStatus msgData = (Messages.MsgAdStatus) data;

            // Either ad being ready yields status 1 with adType -1. The caller's payload is
            // answered synchronously, before the refresh posted below runs on the UI thread.
            if (moPubInterstitial.isReady())
            {
                msgData.adType = -1;
                msgData.status = 1;
            }
            else if (bannerInterstitial.isReady())
            {
                msgData.adType = -1;
                msgData.status = 1;
            }
            else
            {
                msgData.status = 0;
            }

            if (activity != null)
            {
                activity.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        refreshAdsIfNeeded();
                    }
                });
            }
            break;
        }
        case Messages.Msg_Show_Ad:
        {
            Messages.MsgAdStatus msgData = (Messages.MsgAdStatus) data;
            // Status 1 is returned at once whether or not an ad is ready. Whether one actually
            // shows is reported later by loadMoPubAd through Msg_Ad_WillAppear or Msg_Ad_Failed.
            msgData.status = 1;
            msgData.adType = -1;

            if (activity != null)
            {
                activity.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        loadMoPubAd();
                    }
                });
            }
            break;
        }
        case Messages.Msg_Show_Ad_Delayed:
        	{
        		// Unlike Msg_Show_Ad, this case shows only the full interstitial, does so on the
        		// calling thread, and sends no Msg_Ad_WillAppear.
        		if (moPubInterstitial.isReady())
        		{
        		    moPubInterstitial.show();
        		}
        	}
        	break;
        case Messages.Msg_On_Destroy:
        	{
        		destroy();
        	}
        	break;
        case Messages.Msg_On_Back_Pressed:
            {
	        if (bannerInterstitial != null)
	        {
	            bannerInterstitial.onBackPressed();	        	
	        }
            }
            break;
        default:
            break;
        }
        // The method returns 0 for every message.
        return 0;
    }

    /**
     * Only ads that are not ready are reloaded, so an already loaded ad is kept. The null checks
     * make this a no-op after destroy.
     */
    public void refreshAdsIfNeeded()
    {
        if (moPubInterstitial != null && moPubInterstitial.isReady() == false)
        {
            moPubInterstitial.load();
        }
        if (bannerInterstitial != null && bannerInterstitial.isReady() == false)
        {
            bannerInterstitial.refresh();
        }
    }

    public void loadMoPubAd()
    {
        // The full interstitial is preferred over the banner interstitial. Msg_Ad_WillAppear is
        // sent before show, so native code learns the ad type first.
        if ((moPubInterstitial != null && moPubInterstitial.isReady()) || (bannerInterstitial != null && bannerInterstitial.isReady()))
        {
            Messages.MsgAdStatus msgData = new Messages.MsgAdStatus();
            {
                msgData.adType = moPubInterstitial.isReady() ? AdType.Interstitial : AdType.BannerInterstitial;
                msgData.status = 1;
            }
            NotificationCenter.sendMessage(Messages.Msg_Ad_WillAppear, msgData, 0, 0);

            if (moPubInterstitial.isReady())
            {
                moPubInterstitial.show();
            }
            else
            {
                bannerInterstitial.show();
            }
        }
        else
        {
            // With nothing ready, loading restarts and native code is told immediately that no ad
            // will appear.
            refreshAdsIfNeeded();
            NotificationCenter.sendMessage(Messages.Msg_Ad_Failed, null, 0, 0);
        }
    }
    
	@Override
	public void onInterstitialClicked(MoPubInterstitial interstitial)
	{
		Log.i(TAG, "onInterstitialClicked");
	}

	@Override
	public void onInterstitialDismissed(MoPubInterstitial interstitial) 
	{
		Log.i(TAG, "onInterstitialDismissed");
		NotificationCenter.sendMessage(Messages.Msg_Ad_DidDisappear, null, 0, 0);
		// Loading the next interstitial right after dismissal keeps one ready for the next
		// request.
		moPubInterstitial.load();
	}

	@Override
	public void onInterstitialFailed(MoPubInterstitial interstitial,
			MoPubErrorCode errorCode)
			{
		Log.i(TAG, "onInterstitialFailed");
		NotificationCenter.sendMessage(Messages.Msg_Ad_Failed, null, 0, 0);
		// Instead of reloading straight away, this retries through refreshAdsIfNeeded after 8000
		// ms on the taskDispatcher thread.
		taskDispatcher.postDelayed(new RefreshAdsTask(this), 8000);		
	}

	@Override
	public void onInterstitialLoaded(MoPubInterstitial interstitial)
	{
		Log.i(TAG, "onInterstitialLoaded");
	}

	@Override
	public void onInterstitialShown(MoPubInterstitial interstitial)
	{
		Log.i(TAG, "onInterstitialShown");
	}

	private class RefreshAdsTask implements Runnable
    {
        MoPubManager manager;

        RefreshAdsTask(MoPubManager mgr)
        {
            manager = mgr;
        }

        @Override
        public void run()
        {
            manager.refreshAdsIfNeeded();
        }
    }

	@Override
	public void onMopubBannerInterstitialDismissed(MopubBannerInterstitial mopubBannerInterstitial)
	{
		NotificationCenter.sendMessage(Messages.Msg_Ad_DidDisappear, null, 0, 0);
		// The banner interstitial is refreshed after each dismissal, matching the interstitial
		// reload in onInterstitialDismissed.
		mopubBannerInterstitial.refresh();
	}
}
