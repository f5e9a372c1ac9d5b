package com.ixmedex.doodlejumpandroid;

/**
 * Receives every message that passes through NotificationCenter; the result goes back through the
 * fields of msgData.
 */
public interface MessageHandler
{
    int handleMessage(int msgId, Object msgData, int sender);
}
