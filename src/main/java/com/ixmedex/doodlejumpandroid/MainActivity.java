/*
 * Main activity that wires purchase handling and, when Util.ifga returns false, ad handling into
 * NotificationCenter for as long as the activity lives. Both managers are registered in onCreate
 * and unregistered in onDestroy, and activity results go to the billing manager first.
 */
package com.ixmedex.doodlejumpandroid;

import android.content.Intent;
import android.os.Bundle;

public class MainActivity extends BaseActivity
{

    private GooglePlayBillingManager googlePlayBillingManager = null;
    private MoPubManager moPubManager = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        googlePlayBillingManager = new GooglePlayBillingManager(this);
        // The ad manager is created only in this branch, so moPubManager otherwise stays null and
        // onDestroy has to check it before unregistering.
        if (Util.ifga(this) == false)
        {
            moPubManager = new MoPubManager(this);
            NotificationCenter.registerMessageHandler(moPubManager);
        }
        NotificationCenter.registerMessageHandler(googlePlayBillingManager);

    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        NotificationCenter.unregisterMessageHandler(googlePlayBillingManager);
        if (moPubManager != null)
        {
            NotificationCenter.unregisterMessageHandler(moPubManager);
        }
        // With the field nulled, a late onActivityResult skips billing and falls through to the
        // base class.
        googlePlayBillingManager = null;
        moPubManager = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        boolean handled = false;
        if (googlePlayBillingManager != null)
        {
            handled = googlePlayBillingManager.onActivityResult(requestCode, resultCode, data);
        }
        // A result that the billing manager reports as handled is not passed on to the base
        // activity.
        if (!handled)
        {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
