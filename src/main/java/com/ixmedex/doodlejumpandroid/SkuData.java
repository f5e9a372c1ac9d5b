package com.ixmedex.doodlejumpandroid;

/**
 * One product's store details, sent to native in message 40.
 */
public class SkuData
{
    public String sku;
    public String title;
    public String description;
    public String price;
}
