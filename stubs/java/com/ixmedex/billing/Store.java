/*
 * Stand-in for the app store's side of billing: the products it sells, the SKUs that a test has
 * marked paid, and the purchases that it holds. It holds nothing unless a test's own call puts it
 * there; nothing else marks anything paid.
 */
package com.ixmedex.billing;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class Store
{
    static final Map<String, SkuDetails> products = new HashMap<String, SkuDetails>();
    static final Set<String> paidSkus = new HashSet<String>();
    static final Map<String, Purchase> heldPurchases = new HashMap<String, Purchase>();

    public static synchronized void addProduct(SkuDetails details)
    {
        products.put(details.getSku(), details);
    }

    public static synchronized void markPaid(String sku)
    {
        paidSkus.add(sku);
    }
}
