/*
 * Stand-in for the MediaBrix SDK's entry point; no ad server is here. It starts at once when given
 * a server address and an application id; a load fills the zone with a blank ad and reports it
 * ready; a show of a ready zone reports it shown, its reward confirmed and closed. Events arrive
 * on the main thread.
 */
package com.mediabrix.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class MediabrixAPI
{
    private static MediabrixAPI instance = null;

    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private final Set<String> loadedZones = new HashSet<String>();
    private IAdEventsListener listener;

    public static synchronized MediabrixAPI getInstance()
    {
        if (instance == null)
        {
            instance = new MediabrixAPI();
        }
        return instance;
    }

    public void initialize(Context context, String baseUrl, String appId, IAdEventsListener listener)
    {
        if (baseUrl != null && appId != null)
        {
            this.listener = listener;
            listener.onStarted("started");
        }
    }

    public void load(Context context, final String zone, HashMap<String, String> vars)
    {
        loadedZones.add(zone);
        mainThread.post(new Runnable()
        {
            public void run()
            {
                listener.onAdReady(zone);
            }
        });
    }

    public void show(Context context, final String zone)
    {
        if (!loadedZones.remove(zone))
        {
            return;
        }
        mainThread.post(new Runnable()
        {
            public void run()
            {
                listener.onAdShown(zone);
                listener.onAdRewardConfirmation(zone);
                listener.onAdClosed(zone);
            }
        });
    }
}
