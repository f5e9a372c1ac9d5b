package com.mopub.mobileads;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Calls a custom event's protected methods as the ad SDK, which lives in this package, does.
 */
public class CustomEventInterstitialCalls
{
    public static void load(CustomEventInterstitial event, Context context,
            CustomEventInterstitial.CustomEventInterstitialListener listener, Map<String, String> serverExtras)
    {
        event.loadInterstitial(context, listener, new HashMap<String, Object>(), serverExtras);
    }

    public static void show(CustomEventInterstitial event)
    {
        event.showInterstitial();
    }
}
