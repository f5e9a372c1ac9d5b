/*
 * Stand-in for the MoPub SDK's error codes: the ones that the app names.
 */
package com.mopub.mobileads;

public enum MoPubErrorCode
{
    NO_FILL,
    INTERNAL_ERROR,
    ADAPTER_CONFIGURATION_ERROR
}
