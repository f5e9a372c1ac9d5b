/*
 * Robolectric shadow of SoundPool that writes each load, play, stop, autoPause and autoResume as a
 * text line into one static list. Loads are numbered from 1 for each SoundPool, and each play
 * answers a stream id of 100 plus the sound id.
 */
package com.ixmedex.doodlejumpandroid;

import android.media.SoundPool;

import java.io.FileDescriptor;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSoundPool;

/**
 * Records the calls that reach the platform's SoundPool, including loads from a file descriptor,
 * which Robolectric's own shadow does not take.
 */
@Implements(SoundPool.class)
public class SoundPoolRecorder extends ShadowSoundPool
{
    /**
     * Static and cleared nowhere in this class, so lines from every SoundPool and every earlier
     * test pile up here.
     */
    static final List<String> calls = new ArrayList<String>();
    private int nextSoundId = 1;

    @Implementation
    protected int _load(FileDescriptor fd, long offset, long length, int priority)
    {
        calls.add("load " + length);
        // Each instance hands out 1, 2, 3 and so on, so two SoundPools can give the same sound id.
        return nextSoundId++;
    }

    @Implementation
    @Override
    protected int _play(int soundId, float left, float right, int priority, int loop, float rate, int session)
    {
        calls.add("play " + soundId + " volume " + left + " loop " + loop);
        // Sound 2 gives stream 102, so a later "stop 102" can be matched to its play.
        return 100 + soundId;
    }

    @Implementation
    public void stop(int streamId)
    {
        calls.add("stop " + streamId);
    }

    @Implementation
    public void autoPause()
    {
        calls.add("autoPause");
    }

    @Implementation
    public void autoResume()
    {
        calls.add("autoResume");
    }
}
