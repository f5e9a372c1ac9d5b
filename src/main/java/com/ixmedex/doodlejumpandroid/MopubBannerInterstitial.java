/*
 * Wraps a MoPub banner view in a full-screen RelativeLayout with a close button, so a banner can
 * be shown like an interstitial over the activity's content. The constructor starts one ad load at
 * once, with auto-refresh off. The banner listener callbacks set the flag that isReady reports.
 * show attaches the container to the activity. remove detaches it, and the close button and
 * onBackPressed also detach it and then tell the delegate. destroy must come last, because it
 * nulls the views that show, remove and refresh dereference.
 */
package com.ixmedex.doodlejumpandroid;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.dormetix.doodlejump.R;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

public final class MopubBannerInterstitial implements MoPubView.BannerAdListener, View.OnClickListener
{
	/**
	 * Called when the user closes the ad with the close button or the back key; remove and destroy
	 * do not call it.
	 */
	public interface MopubBannerInterstitialListener
	{
		public void onMopubBannerInterstitialDismissed(MopubBannerInterstitial bannerInterstitial);
	}
	
	/**
	 * onBannerLoaded sets this true and onBannerFailed sets it false; it stays false until the
	 * first load finishes.
	 */
	private boolean isAdvertisementAvailable = false;
	private MopubBannerInterstitialListener delegate;
	private Activity activity;
	
	private MoPubView bannerView;
	private RelativeLayout adContainer;
	private ImageButton  exitButton;
	
	private RelativeLayout.LayoutParams buttonLayoutParams;

	MopubBannerInterstitial(String adUnit, Activity activity, MopubBannerInterstitialListener delegate)
	{
		this.activity = activity;
		this.delegate = delegate;
		isAdvertisementAvailable = false;
		
		bannerView = new MoPubView(activity);
		bannerView.setAdUnitId(adUnit);
		bannerView.setAutorefreshEnabled(false);
		bannerView.setBannerAdListener(this);
		bannerView.loadAd();
		// The id lets the close button's ABOVE rule refer to the banner inside the same
		// RelativeLayout.
		bannerView.setId(4501);
		
		adContainer = new RelativeLayout(activity);
		RelativeLayout.LayoutParams bannerLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		bannerLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		adContainer.addView(bannerView, bannerLayoutParams);
		
		exitButton = new ImageButton(activity);
		exitButton.setImageResource(R.drawable.close);
		exitButton.setBackgroundColor(Color.TRANSPARENT);	
		exitButton.setOnClickListener(this);
		
		buttonLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

		// Puts the button directly above the vertically centred banner, at the container's right
		// edge.
		buttonLayoutParams.addRule(RelativeLayout.ABOVE, bannerView.getId());
		buttonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		
		adContainer.addView(exitButton, buttonLayoutParams);
	}
	
	public void destroy()
	{
		remove();
		// remove runs first, so the container leaves the screen before its children are taken out.
		if (adContainer != null)
			adContainer.removeAllViews();
		
		delegate  = null;
		adContainer = null;
		exitButton  = null;
		buttonLayoutParams = null;
		
		if (bannerView != null)
		{
			bannerView.destroy();
			bannerView = null;
		}
	}
	
	public void show()
	{
		// A second show while the container is attached does nothing, so it is never added twice.
		if (adContainer.getParent() == null)
		{
			exitButton.requestLayout();
			activity.addContentView(adContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}
	
	public void onBackPressed()
	{
		remove();
		if (delegate != null)
    		delegate.onMopubBannerInterstitialDismissed(this);
	}
	
	public void onClick(View v)
	{
		remove();
		if (delegate != null)
    		delegate.onMopubBannerInterstitialDismissed(this);
    }
	
	/**
	 * Loads a new ad into the same view; isReady keeps its old value until a load callback fires.
	 */
	public void refresh()
	{
		bannerView.forceRefresh();
	}
	
	public void remove()
	{
		if (adContainer.getParent() != null)
		{
		    ViewGroup vg = (ViewGroup)(adContainer.getParent());
			vg.removeView(adContainer);
		}
	}
	
	public boolean isReady()
	{
		return isAdvertisementAvailable;
	}
	
	@Override
	public void onBannerLoaded(MoPubView banner) 
	{
		isAdvertisementAvailable = true;
	}

	@Override
	public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) 
	{
		isAdvertisementAvailable = false;
	}

	@Override
	public void onBannerClicked(MoPubView banner) 
	{
		
	}

	@Override
	public void onBannerExpanded(MoPubView banner) 
	{
	
	}

	@Override
	public void onBannerCollapsed(MoPubView banner) 
	{

	}
}
