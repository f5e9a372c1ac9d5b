/*
 * Adapter that serves a rewarded video where an interstitial is expected. It loads and shows the
 * video for the ad unit named in the server extras, and turns each rewarded-video callback for
 * that unit into the matching interstitial listener call.
 */
package com.ixmedex.doodlejumpandroid;

import android.content.Context;

import com.mopub.common.MoPub;
import com.mopub.common.MoPubReward;
import com.mopub.mobileads.CustomEventInterstitial;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubRewardedVideoListener;

import java.util.Map;
import java.util.Set;

public class MoPubRewardedInterstitial
        extends CustomEventInterstitial
        implements MoPubRewardedVideoListener
{
    private CustomEventInterstitialListener    listener = null;
    private String adUnit = "";

    @Override
    protected void loadInterstitial(Context context,
                                    CustomEventInterstitialListener customEventInterstitialListener,
                                    Map<String, Object> localExtras,
                                    Map<String, String> serverExtras)
    {
        listener = customEventInterstitialListener;

        // Without an "adUnit" server extra, the load fails at once with a configuration error and
        // no video is requested.
        if (serverExtras.get("adUnit") == null)
        {
            listener.onInterstitialFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
        }
        else
        {
            adUnit = serverExtras.get("adUnit");

            // The rewarded-video listener is one global registration, so this instance receives
            // callbacks for every ad unit until onInvalidate replaces it. That is why each
            // callback below compares the unit id and ignores other units.
            MoPub.setRewardedVideoListener(this);

            MoPub.loadRewardedVideo(adUnit);

            // If a video for this unit is already available, loaded is reported right away instead
            // of waiting for onRewardedVideoLoadSuccess.
            if (MoPub.hasRewardedVideo(adUnit))
            {
                listener.onInterstitialLoaded();
            }
        }
    }

    @Override
    protected void showInterstitial()
    {
        if (MoPub.hasRewardedVideo(adUnit))
        {
            MoPub.showRewardedVideo(adUnit);
        }
        else
        {
            // When nothing is available, a show request reports failure through the listener.
            listener.onInterstitialFailed(MoPubErrorCode.INTERNAL_ERROR);
        }
    }

    @Override
    protected void onInvalidate()
    {
        // Replacing the global listener with a NullMoPubRewardedVideoListener stops later
        // callbacks from reaching this instance, which also clears its own listener.
        MoPub.setRewardedVideoListener(new NullMoPubRewardedVideoListener());
        listener = null;
    }

    @Override
    public void onRewardedVideoLoadSuccess(String adUnitId)
    {
        if (adUnit.equals(adUnitId))
        {
            listener.onInterstitialLoaded();
        }
    }

    @Override
    public void onRewardedVideoLoadFailure(String adUnitId, MoPubErrorCode errorCode)
    {
        if (adUnit.equals(adUnitId))
        {
            listener.onInterstitialFailed(errorCode);
        }
    }

    @Override
    public void onRewardedVideoStarted(String adUnitId)
    {
        if (adUnit.equals(adUnitId))
        {
            listener.onInterstitialShown();
        }
    }

    @Override
    public void onRewardedVideoPlaybackError(String adUnitId, MoPubErrorCode errorCode)
    {
        if (adUnit.equals(adUnitId))
        {
            listener.onInterstitialFailed(errorCode);
        }
    }

    @Override
    public void onRewardedVideoClosed(String adUnitId)
    {
        if (adUnit.equals(adUnitId))
        {
            listener.onInterstitialDismissed();
        }
    }

    @Override
    public void onRewardedVideoCompleted(Set<String> adUnitIds, MoPubReward reward)
    {
        if (reward.isSuccessful())
        {
        }
    }
}
