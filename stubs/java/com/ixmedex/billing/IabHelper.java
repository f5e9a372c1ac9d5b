/*
 * Stand-in for the store's billing client (the in-app billing helper): only the members that
 * GooglePlayBillingManager calls. It answers unpaid: setup succeeds, queries answer what Store
 * holds, and the purchase screen ends in a cancel unless a test marked that SKU paid in Store.
 * Results arrive on the main thread. The public key that it is given is not read.
 */
package com.ixmedex.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class IabHelper
{
    public interface OnIabSetupFinishedListener
    {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener
    {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener
    {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener
    {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    /**
     * The action of the store's purchase screen.
     */
    public static final String ACTION_PURCHASE = "com.ixmedex.billing.PURCHASE";

    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private int purchaseRequestCode;
    private String purchaseSku;
    private OnIabPurchaseFinishedListener purchaseListener;

    public IabHelper(Context context, String base64PublicKey)
    {
    }

    public void startSetup(final OnIabSetupFinishedListener listener)
    {
        mainThread.post(new Runnable()
        {
            public void run()
            {
                listener.onIabSetupFinished(new IabResult(0, "Setup successful."));
            }
        });
    }

    /**
     * Store is read at call time on the caller's thread and only the callback is posted; the
     * sample billing helper runs the query on a background thread.
     */
    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, final QueryInventoryFinishedListener listener)
    {
        final Inventory inventory = new Inventory();
        synchronized (Store.class)
        {
            inventory.purchases.putAll(Store.heldPurchases);
            if (querySkuDetails && moreSkus != null)
            {
                for (String sku : moreSkus)
                {
                    if (Store.products.containsKey(sku))
                    {
                        inventory.skuDetails.put(sku, Store.products.get(sku));
                    }
                }
            }
        }
        mainThread.post(new Runnable()
        {
            public void run()
            {
                listener.onQueryInventoryFinished(new IabResult(0, "Inventory refresh successful."), inventory);
            }
        });
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener)
    {
        queryInventoryAsync(false, null, listener);
    }

    /**
     * The sample billing helper throws IllegalStateException until setup is done and gets a buy
     * intent from the billing service; this one checks neither and starts a plain Intent with the
     * purchase action and the sku as an extra.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnIabPurchaseFinishedListener listener)
    {
        purchaseRequestCode = requestCode;
        purchaseSku = sku;
        purchaseListener = listener;
        activity.startActivityForResult(new Intent(ACTION_PURCHASE).putExtra("sku", sku), requestCode);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (purchaseListener == null || requestCode != purchaseRequestCode)
        {
            return false;
        }
        OnIabPurchaseFinishedListener listener = purchaseListener;
        purchaseListener = null;
        Purchase purchase = null;
        synchronized (Store.class)
        {
            if (resultCode == Activity.RESULT_OK && Store.paidSkus.contains(purchaseSku))
            {
                purchase = new Purchase(purchaseSku, 0);
                Store.heldPurchases.put(purchaseSku, purchase);
            }
        }
        if (purchase != null)
        {
            listener.onIabPurchaseFinished(new IabResult(0, "Success"), purchase);
        }
        else
        {
            listener.onIabPurchaseFinished(new IabResult(1, "User cancelled."), null);
        }
        return true;
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener)
    {
        synchronized (Store.class)
        {
            Store.heldPurchases.remove(purchase.getSku());
        }
        mainThread.post(new Runnable()
        {
            public void run()
            {
                listener.onConsumeFinished(purchase, new IabResult(0, "Successful consume of sku " + purchase.getSku()));
            }
        });
    }

    public void dispose()
    {
        purchaseListener = null;
    }
}
