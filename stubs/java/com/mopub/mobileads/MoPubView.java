/*
 * Stand-in for the MoPub SDK's banner view; no ad server is here. loadAd and forceRefresh fill it
 * with a blank ad and report it loaded on the main thread.
 */
package com.mopub.mobileads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class MoPubView extends View
{
    public interface BannerAdListener
    {
        void onBannerLoaded(MoPubView banner);

        void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);

        void onBannerClicked(MoPubView banner);

        void onBannerExpanded(MoPubView banner);

        void onBannerCollapsed(MoPubView banner);
    }

    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private BannerAdListener listener;
    private boolean destroyed = false;

    public MoPubView(Context context)
    {
        super(context);
    }

    public void setAdUnitId(String adUnitId)
    {
    }

    public void setAutorefreshEnabled(boolean enabled)
    {
    }

    public void setBannerAdListener(BannerAdListener listener)
    {
        this.listener = listener;
    }

    public void loadAd()
    {
        mainThread.post(new Runnable()
        {
            public void run()
            {
                if (!destroyed && listener != null)
                {
                    listener.onBannerLoaded(MoPubView.this);
                }
            }
        });
    }

    public void forceRefresh()
    {
        loadAd();
    }

    public void destroy()
    {
        destroyed = true;
    }
}
