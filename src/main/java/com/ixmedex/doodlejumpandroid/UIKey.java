package com.ixmedex.doodlejumpandroid;

/**
 * One key event: key code and action (0 down, 1 up, -1 other).
 */
public class UIKey
{
    public int keyCode;
    public int action;
}
