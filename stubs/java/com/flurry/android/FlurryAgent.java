/*
 * Stand-in for the Flurry analytics SDK: only the members that the app calls. It logs what it
 * would send (tag FlurryAgent) and sends nothing.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class FlurryAgent
{
    private static final String TAG = "FlurryAgent";

    public static void onStartSession(Context context, String apiKey)
    {
        Log.i(TAG, "session start: " + apiKey);
    }

    public static void onEndSession(Context context)
    {
        Log.i(TAG, "session end");
    }

    public static void logEvent(String event)
    {
        Log.i(TAG, "event: " + event);
    }

    public static void logEvent(String event, Map<String, String> parameters)
    {
        Log.i(TAG, "event: " + event + " " + parameters);
    }
}
