package com.ixmedex.doodlejumpandroid;

/**
 * One touch event: pointer id, type (0 down, 1 move, 2 up, -1 other) and position.
 */
public class UITouch
{
    public int id;
    public int eventType;
    public float x;
    public float y;
}
