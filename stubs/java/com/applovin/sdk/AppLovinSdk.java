/*
 * Stand-in for the AppLovin SDK: only the member that the app calls. No ad server is here.
 */
package com.applovin.sdk;

import android.content.Context;
import android.util.Log;

public class AppLovinSdk
{
    public static void initializeSdk(Context context)
    {
        Log.i("AppLovinSdk", "initialized");
    }
}
