/*
 * Stand-in for the store billing helper's inventory: product details and held purchases by SKU.
 */
package com.ixmedex.billing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Inventory
{
    final Map<String, SkuDetails> skuDetails = new HashMap<String, SkuDetails>();
    final Map<String, Purchase> purchases = new HashMap<String, Purchase>();

    public boolean hasDetails(String sku)
    {
        return skuDetails.containsKey(sku);
    }

    public SkuDetails getSkuDetails(String sku)
    {
        return skuDetails.get(sku);
    }

    public Purchase getPurchase(String sku)
    {
        return purchases.get(sku);
    }

    public List<Purchase> getAllPurchases()
    {
        return new ArrayList<Purchase>(purchases.values());
    }
}
