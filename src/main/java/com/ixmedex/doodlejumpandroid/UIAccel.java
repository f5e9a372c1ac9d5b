package com.ixmedex.doodlejumpandroid;

/**
 * One accelerometer sample in screen axes.
 */
public class UIAccel
{
    public float x;
    public float y;
    public float z;
}
