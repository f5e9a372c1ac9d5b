package com.ixmedex.doodlejumpandroid;

/**
 * What MediaBrixShared keeps for each zone: the ad events that it hands on for that zone.
 */
public interface MoPubRewardedInterface
{
    void onAdReady(String zone);

    void onAdUnavailable(String zone);

    void onAdShown(String zone);

    void onAdClicked(String zone);

    void onAdRewardConfirmation(String zone);

    void onAdClosed(String zone);
}
