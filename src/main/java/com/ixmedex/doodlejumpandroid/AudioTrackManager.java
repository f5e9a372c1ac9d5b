/*
 * Plays looping sounds on a background thread, driven by game messages. handleMessage creates one
 * AudioTrack per identifier and keeps it in a map, where messages play, stop, pause, adjust and
 * unload it. It also adds the track to a list that the processing thread walks over and over,
 * calling each track's run() until that call reports termination. The list is guarded by its own
 * monitor. A second monitor carries the Active/Pause/Shutdown state: Msg_Pause parks the thread,
 * Msg_Resume wakes it, and destroy() lets it exit once the list is empty.
 */
package com.ixmedex.doodlejumpandroid;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class AudioTrackManager implements MessageHandler, Runnable {

    /**
     * Lifecycle of the processing thread. handleMessage and destroy write it under
     * threadStateMonitor, and run() reads it.
     */
    private enum ThreadState {
        Active,
        Pause,
        Shutdown
    }

    /**
     * Lock for threadState, and the wait/notify channel that parks and wakes the processing
     * thread.
     */
    private Object threadStateMonitor = new Object();
    private ThreadState threadState = ThreadState.Active;
    private AudioManager mAudioManager;
    /**
     * Tracks by sound identifier, for control by messages; entries leave only on unload or
     * destroy.
     */
    private Map<Long, AudioTrack> mAudioTrackMap = new HashMap<Long, AudioTrack>();
    /**
     * Tracks the processing thread drives; guarded by its own monitor because handleMessage adds
     * to it while the thread removes from it. A track stays here after unload until its run()
     * reports termination.
     */
    private ArrayList<AudioTrack> mAudioTrackList = new ArrayList<AudioTrack>();

    /**
     * The processing thread starts here and runs until destroy() sets Shutdown and the track list
     * is empty.
     */
    public AudioTrackManager(Context context) {
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        // Start sound processing thread
        new Thread(this).start();
    }

    /**
     * Destroys every mapped track, logging a failure on one and moving on to the rest, then
     * empties the map. It then sets Shutdown and notifies, so a thread parked in Pause wakes and
     * sees the new state. The list is not cleared, so the thread keeps running until its tracks
     * terminate.
     */
    public void destroy() {

        Iterator<AudioTrack> itr = mAudioTrackMap.values().iterator();
        while (itr.hasNext()) {
            try {
                itr.next().destroy();
            } catch (Exception e) {
                Log.e("destroyAll", "AudioTrack::destroy threw an exception " + e);
            }
        }

        mAudioTrackMap.clear();

        // Shut down the processing thread
        synchronized (threadStateMonitor) {
            threadState = ThreadState.Shutdown;
            threadStateMonitor.notifyAll();
        }
    }

    /**
     * Each pass copies the list under its lock, then runs the tracks outside the lock so
     * handleMessage can add tracks meanwhile; a track whose run() returns true is removed. The
     * loop exits only when Shutdown is set and a copy finds no tracks, so one more pass with an
     * empty list follows the last removal.
     */
    public void run() {
        int numTracks = 0;
        AudioTrack tmpArray[] = new AudioTrack[25];

        while ((threadState != ThreadState.Shutdown) || (numTracks != 0)) {

            synchronized (mAudioTrackList) {
                numTracks = mAudioTrackList.size();

                // Grows to twice the needed size: 30 tracks against 25 slots gives 60 slots, so
                // small increases don't reallocate on every pass.
                if (numTracks > tmpArray.length) {
                    tmpArray = new AudioTrack[numTracks * 2];
                }

                for (int idx = 0; idx < numTracks; ++idx) {
                    tmpArray[idx] = mAudioTrackList.get(idx);
                }
            }

            // Process AudioTracks
            for (int idx = 0; idx < numTracks; ++idx) {
                AudioTrack cTrack = tmpArray[idx];
                boolean terminated = cTrack.run();
                if (terminated) {
                    synchronized (mAudioTrackList) {
                        mAudioTrackList.remove(cTrack);
                    }
                }
            }

            synchronized (threadStateMonitor) {
                try {
                    // While paused, each track is run once more so it can act on its paused state,
                    // then the thread waits until Msg_Resume or destroy() notifies. The while loop
                    // rechecks the state after spurious wakeups. Interruption and other exceptions
                    // are swallowed and the outer loop goes on.
                    while (threadState == ThreadState.Pause) {

                        // Run the tracks once more before waiting
                        for (int idx = 0; idx < numTracks; ++idx) {
                            tmpArray[idx].run();
                        }

                        threadStateMonitor.wait();
                    }
                } catch (Exception ex) {
                }
            }
        }
    }

    /**
     * Dispatches one sound message by msgId; msgData must be the payload type that its case casts
     * to. Unknown ids are ignored, and 0 is returned for every message.
     */
    public int handleMessage(int msgId, Object msgData, int sender) {

        Long hashId = 0L;
        switch (msgId) {
            // Load sound
            case Messages.Msg_Load_Sound:
                Messages.MsgLoadSoundData msgLoadSound = (Messages.MsgLoadSoundData) msgData;

                try {
                    // Only looping sounds get an AudioTrack here; a non-looping load request is
                    // dropped without error.
                    if (msgLoadSound.isLooping != true) {
                        break;
                    }

                    hashId = msgLoadSound.identifier;
                    // A duplicate identifier keeps the existing track, so loading the same sound
                    // twice does not create a second one.
                    if (mAudioTrackMap.containsKey(hashId) == false) {
                        AudioTrack track = new AudioTrack(msgLoadSound.filename);
                        mAudioTrackMap.put(hashId, track);

                        synchronized (mAudioTrackList) {
                            mAudioTrackList.add(track);
                        }
                    }

                } catch (Exception e) {
                    Log.e("loadSound", "Sound pool failed to load the sound file '" + msgLoadSound.filename + "'.");
                }
                break;

            // Unload sound
            case Messages.Msg_Unload_Sound:
                Messages.MsgSoundIdData msgUnLoadSound = (Messages.MsgSoundIdData) msgData;
                hashId = msgUnLoadSound.identifier;
                AudioTrack audioTrack = null;

                try {
                    audioTrack = mAudioTrackMap.get(hashId);
                    if (audioTrack != null) {
                        // The track is destroyed before its map entry is removed; it is not taken
                        // out of the list here.
                        audioTrack.destroy();

                        mAudioTrackMap.remove(hashId);
                    }
                } catch (Exception e) {
                    Log.e("unload", "SoundPool::unload threw an exception " + e);
                }
                break;

            // Play sound
            case Messages.Msg_Play_Sound:
                Messages.MsgPlaySoundData msgPlaySound = (Messages.MsgPlaySoundData) msgData;
                hashId = msgPlaySound.identifier;
                // Scales the message volume by the current music stream level, then divides by the
                // stream maximum: level 10 of 15 with volume 0.5 gives 5 / 15, about 0.33. Any
                // nonzero loop value means loop.
                float volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * msgPlaySound.volume;
                int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

                try {
                    audioTrack = mAudioTrackMap.get(hashId);
                    if (audioTrack != null) {
                        audioTrack.play(volume / maxVolume, (msgPlaySound.loop != 0));
                    }
                } catch (NullPointerException ex) {
                    Log.e("playSound", "Sound pool map returned a NULL for hash id: " + String.valueOf(hashId));
                }
                break;

            // Stop sound
            case Messages.Msg_Stop_Sound:
                Messages.MsgSoundIdData msgStopSoundData = (Messages.MsgSoundIdData) msgData;
                hashId = msgStopSoundData.identifier;

                try {
                    audioTrack = mAudioTrackMap.get(hashId);
                    if (audioTrack != null) {
                        audioTrack.stop();
                    }
                } catch (Exception e) {
                    Log.e("stopSound", "SoundPool::stop threw an exception " + e);
                }
                break;

            // Pause sound
            case Messages.Msg_Pause_Sound:
                Messages.MsgSoundIdData msgPauseSoundData = (Messages.MsgSoundIdData) msgData;
                hashId = msgPauseSoundData.identifier;

                try {
                    audioTrack = mAudioTrackMap.get(hashId);
                    if (audioTrack != null) {
                        audioTrack.pause();
                    }
                } catch (Exception e) {
                    Log.e("pause", "SoundPool::pause threw an exception " + e);
                }
                break;

            // Resume sound
            case Messages.Msg_Resume_Sound:
                Messages.MsgSoundIdData msgResumeSoundData = (Messages.MsgSoundIdData) msgData;
                hashId = msgResumeSoundData.identifier;

                try {
                    audioTrack = mAudioTrackMap.get(hashId);
                    if (audioTrack != null) {
                        audioTrack.resume();
                    }
                } catch (Exception e) {
                    Log.e("resume", "SoundPool::resume threw an exception " + e);
                }
                break;

            // Pause all sounds
            case Messages.Msg_Pause_All_Sound:
                // Each track is paused on its own; a failure is logged and the loop moves on to
                // the next track.
                Iterator<AudioTrack> itr = mAudioTrackMap.values().iterator();
                while (itr.hasNext()) {
                    try {
                        (itr.next()).pause();
                    } catch (Exception e) {
                        Log.e("pauseALL", "AudioTrack::pause threw an exception " + e);
                    }
                }
                break;

            // Resume all sounds
            case Messages.Msg_Resume_All_Sound:
                itr = mAudioTrackMap.values().iterator();
                while (itr.hasNext()) {
                    try {
                        (itr.next()).resume();
                    } catch (Exception e) {
                        Log.e("resumeAll", "AudioTrack::resume threw an exception " + e);
                    }
                }
                break;

            // Stop all sounds
            case Messages.Msg_Stop_All_Sound:
                itr = mAudioTrackMap.values().iterator();
                while (itr.hasNext()) {
                    try {
                        (itr.next()).stop();
                    } catch (Exception e) {
                        Log.e("stopAll", "AudioTrack::stop threw an exception " + e);
                    }
                }
                break;

            // Set sound volume
            case Messages.Msg_Set_Sound_Volume:
                Messages.MsgSoundVolumeData msgSetVolumeSoundData = (Messages.MsgSoundVolumeData) msgData;
                hashId = msgSetVolumeSoundData.identifier;

                try {
                    audioTrack = mAudioTrackMap.get(hashId);
                    if (audioTrack != null) {
                        audioTrack.setVolume(msgSetVolumeSoundData.volume);
                    }
                } catch (Exception e) {
                    Log.e("setVolume", "SoundPool::setVolume threw an exception " + e);
                }
                break;
            // Pause: pause all tracks and the processing thread
            case Messages.Msg_Pause:
                // Pausing the tracks and setting Pause happen together under the monitor. No
                // notify is needed: the thread checks the state after its current pass and then
                // waits.
                synchronized (threadStateMonitor) {
                    itr = mAudioTrackMap.values().iterator();
                    while (itr.hasNext()) {
                        try {
                            (itr.next()).pause();
                        } catch (Exception e) {
                            Log.e("pauseALL", "AudioTrack::pause threw an exception " + e);
                        }
                    }

                    threadState = ThreadState.Pause;
                }
                break;
            // Resume: wake up the processing thread
            case Messages.Msg_Resume:
                // Only the thread is woken; the tracks are not resumed one by one here, unlike
                // Msg_Resume_All_Sound.
                synchronized (threadStateMonitor) {
                    threadState = ThreadState.Active;
                    threadStateMonitor.notifyAll();
                }
                break;
        }

        return 0;
    }

    /**
     * Reads a public static int field named variableName from class c by reflection. Returns 0
     * when the field is missing or can't be read as an int; the failure is printed, not thrown.
     */
    public static int getResId(String variableName, Class<?> c) {
        Field field;
        int resId = 0;

        try {
            field = c.getField(variableName);

            try {
                resId = field.getInt(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return resId;
    }
}
