/*
 * Integer constants that name two kinds of ad presentation.
 */
package com.ixmedex.doodlejumpandroid;

public class AdType {
    public static final int Interstitial = 0;
    public static final int BannerInterstitial = 1;
}
