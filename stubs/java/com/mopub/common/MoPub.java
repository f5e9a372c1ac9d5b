/*
 * Stand-in for the MoPub SDK's rewarded video calls; no ad server is here. A load fills the ad
 * unit with a blank video and reports it loaded; a show of a loaded one reports it started,
 * completed with a successful reward, and closed. Callbacks arrive on the main thread.
 */
package com.mopub.common;

import android.os.Handler;
import android.os.Looper;

import com.mopub.mobileads.MoPubRewardedVideoListener;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class MoPub
{
    private static final Set<String> loadedAdUnits = new HashSet<String>();
    private static MoPubRewardedVideoListener listener;

    public static void setRewardedVideoListener(MoPubRewardedVideoListener rewardedVideoListener)
    {
        listener = rewardedVideoListener;
    }

    public static void loadRewardedVideo(final String adUnitId)
    {
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            public void run()
            {
                loadedAdUnits.add(adUnitId);
                listener.onRewardedVideoLoadSuccess(adUnitId);
            }
        });
    }

    public static boolean hasRewardedVideo(String adUnitId)
    {
        return loadedAdUnits.contains(adUnitId);
    }

    public static void showRewardedVideo(final String adUnitId)
    {
        if (!loadedAdUnits.remove(adUnitId))
        {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            public void run()
            {
                listener.onRewardedVideoStarted(adUnitId);
                listener.onRewardedVideoCompleted(Collections.singleton(adUnitId), new MoPubReward(true));
                listener.onRewardedVideoClosed(adUnitId);
            }
        });
    }
}
