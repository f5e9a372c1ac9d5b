/*
 * Stand-in for the MoPub SDK's interstitial; no ad server is here. A load fills it with a blank ad
 * and reports it loaded; a show of a loaded ad reports it shown and at once dismissed, as there is
 * nothing to look at, and it is ready again only after its next load. Callbacks arrive on the main
 * thread.
 */
package com.mopub.mobileads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class MoPubInterstitial
{
    public interface InterstitialAdListener
    {
        void onInterstitialLoaded(MoPubInterstitial interstitial);

        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

        void onInterstitialShown(MoPubInterstitial interstitial);

        void onInterstitialClicked(MoPubInterstitial interstitial);

        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }

    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private InterstitialAdListener listener;
    private boolean ready = false;
    private boolean destroyed = false;

    public MoPubInterstitial(Activity activity, String adUnitId)
    {
    }

    public void setInterstitialAdListener(InterstitialAdListener listener)
    {
        this.listener = listener;
    }

    public void load()
    {
        mainThread.post(new Runnable()
        {
            public void run()
            {
                if (!destroyed)
                {
                    ready = true;
                    listener.onInterstitialLoaded(MoPubInterstitial.this);
                }
            }
        });
    }

    public boolean isReady()
    {
        return ready;
    }

    public void show()
    {
        if (!ready)
        {
            return;
        }
        ready = false;
        mainThread.post(new Runnable()
        {
            public void run()
            {
                listener.onInterstitialShown(MoPubInterstitial.this);
                listener.onInterstitialDismissed(MoPubInterstitial.this);
            }
        });
    }

    public void destroy()
    {
        destroyed = true;
        ready = false;
    }
}
