/*
 * getInstance creates the shared client lazily. initializeSdk must come first: it records the
 * activity that loadWithAdZone and showAd pass to the SDK, and it calls the SDK's initialize again
 * on each call until onStarted sets the started flag. Readiness lives in readyZones, which
 * onAdReady fills and which onAdUnavailable and showAd empty, so each ready ad can be shown once.
 * Each zone has at most one listener, replaced on register, and SDK events for a zone without one
 * are dropped.
 */
package com.mopub.mobileads;

import android.app.Activity;

import com.ixmedex.doodlejumpandroid.MoPubRewardedInterface;
import com.mediabrix.android.api.IAdEventsListener;
import com.mediabrix.android.api.MediabrixAPI;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The one MediaBrix SDK client that every MediaBrixInterstitial shares: it starts the SDK once,
 * loads and shows zones, knows which zones are ready and hands each SDK event to the
 * MoPubRewardedInterface registered for its zone.
 */
public class MediaBrixShared implements IAdEventsListener
{
    /**
     * Server extras keys holding the MediaBrix server address and application id.
     */
    private static final String BASE_URL_KEY = "baseUrl";
    private static final String APP_ID_KEY = "appId";

    private static MediaBrixShared instance = null;

    private Activity mActivity;
    private boolean isSdkStarted = false;
    private Map<String, MoPubRewardedInterface> zoneListeners = new HashMap<String, MoPubRewardedInterface>();
    private Set<String> readyZones = new HashSet<String>();

    /**
     * Synchronized so that concurrent first calls still build a single instance; the other methods
     * carry no locking.
     */
    public static synchronized MediaBrixShared getInstance()
    {
        if (instance == null)
        {
            instance = new MediaBrixShared();
        }
        return instance;
    }

    /**
     * Starts the SDK on the first call; answers whether it has started.
     */
    public boolean initializeSdk(Activity activity, Map<String, String> serverExtras)
    {
        // Replaced on every call, so loads and shows use the most recent activity even after the
        // SDK has started.
        mActivity = activity;
        if (!isSdkStarted)
        {
            MediabrixAPI.getInstance().initialize(activity, serverExtras.get(BASE_URL_KEY), serverExtras.get(APP_ID_KEY), this);
        }
        // Reports false until onStarted has run.
        return isSdkStarted;
    }

    public void registerRewardedVideoForZone(String zone, MoPubRewardedInterface listener)
    {
        zoneListeners.put(zone, listener);
    }

    public void unregisterRewardedVideoForZone(String zone, MoPubRewardedInterface listener)
    {
        // Compared by identity, so an older instance unregistering cannot remove a newer listener
        // registered for the same zone.
        if (zoneListeners.get(zone) == listener)
        {
            zoneListeners.remove(zone);
        }
    }

    public void loadWithAdZone(String zone)
    {
        MediabrixAPI.getInstance().load(mActivity, zone, new HashMap<String, String>());
    }

    public boolean isAdForZoneReady(String zone)
    {
        return readyZones.contains(zone);
    }

    public void showAd(String zone)
    {
        // Cleared before showing, so the zone reads as not ready until the SDK sends onAdReady
        // again.
        readyZones.remove(zone);
        MediabrixAPI.getInstance().show(mActivity, zone);
    }

    @Override
    public void onStarted(String status)
    {
        isSdkStarted = true;
    }

    @Override
    public void onAdReady(String zone)
    {
        // Recorded even when no listener is registered, so isAdForZoneReady answers true for a
        // zone whose listener registers later.
        readyZones.add(zone);
        if (zoneListeners.containsKey(zone))
        {
            zoneListeners.get(zone).onAdReady(zone);
        }
    }

    @Override
    public void onAdUnavailable(String zone)
    {
        readyZones.remove(zone);
        if (zoneListeners.containsKey(zone))
        {
            zoneListeners.get(zone).onAdUnavailable(zone);
        }
    }

    @Override
    public void onAdShown(String zone)
    {
        if (zoneListeners.containsKey(zone))
        {
            zoneListeners.get(zone).onAdShown(zone);
        }
    }

    @Override
    public void onAdClicked(String zone)
    {
        if (zoneListeners.containsKey(zone))
        {
            zoneListeners.get(zone).onAdClicked(zone);
        }
    }

    @Override
    public void onAdRewardConfirmation(String zone)
    {
        if (zoneListeners.containsKey(zone))
        {
            zoneListeners.get(zone).onAdRewardConfirmation(zone);
        }
    }

    @Override
    public void onAdClosed(String zone)
    {
        if (zoneListeners.containsKey(zone))
        {
            zoneListeners.get(zone).onAdClosed(zone);
        }
    }
}
