/*
 * Stand-in for the MoPub SDK's reward: whether a rewarded video earned its reward.
 */
package com.mopub.common;

public class MoPubReward
{
    private final boolean successful;

    MoPubReward(boolean successful)
    {
        this.successful = successful;
    }

    public boolean isSuccessful()
    {
        return successful;
    }
}
