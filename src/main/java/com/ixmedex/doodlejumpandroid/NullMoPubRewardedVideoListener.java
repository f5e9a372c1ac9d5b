/*
 * Implements every MoPubRewardedVideoListener callback with an empty body, so it can fill a
 * required listener slot while load, playback, close and reward events are all dropped.
 */
package com.ixmedex.doodlejumpandroid;

import com.mopub.common.MoPubReward;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubRewardedVideoListener;

import java.util.Set;

/**
 * A rewarded video listener that ignores every callback.
 */
public class NullMoPubRewardedVideoListener implements MoPubRewardedVideoListener
{
    @Override
    public void onRewardedVideoLoadSuccess(String adUnitId)
    {
    }

    @Override
    public void onRewardedVideoLoadFailure(String adUnitId, MoPubErrorCode errorCode)
    {
    }

    @Override
    public void onRewardedVideoStarted(String adUnitId)
    {
    }

    @Override
    public void onRewardedVideoPlaybackError(String adUnitId, MoPubErrorCode errorCode)
    {
    }

    @Override
    public void onRewardedVideoClosed(String adUnitId)
    {
    }

    /**
     * The reward and the ad units it names are ignored too, so nothing is granted through this
     * listener.
     */
    @Override
    public void onRewardedVideoCompleted(Set<String> adUnitIds, MoPubReward reward)
    {
    }
}
