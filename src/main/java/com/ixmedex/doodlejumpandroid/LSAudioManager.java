/*
 * Turns native sound messages into SoundPool calls. A load stores the pool's sound id under
 * native's identifier. Each play stores its new stream id under that identifier, replacing the
 * previous one. Stop, pause, resume and volume then act on that latest stream only, and do nothing
 * before a play. The application's own pause and resume messages also pause and resume every pool
 * stream.
 */
package com.ixmedex.doodlejumpandroid;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Plays the non-looping sounds (sound effects) with a SoundPool; AudioTrackManager streams the
 * looping ones. Each sound is kept under the identifier that native gave it, with its last stream.
 */
public final class LSAudioManager implements MessageHandler {

    /**
     * Stream limit handed to SoundPool; when a ninth effect starts while eight are sounding,
     * SoundPool stops one of them to make room.
     */
    private static final int MAX_STREAMS = 8;

    private Context mContext;
    private AudioManager mAudioManager;
    private SoundPool mSoundPool;
    private Map<Long, Integer> mSoundIdMap = new HashMap<Long, Integer>();
    /**
     * Keeps only each identifier's latest stream, so earlier streams of the same sound can no
     * longer be reached.
     */
    private Map<Long, Integer> mStreamIdMap = new HashMap<Long, Integer>();

    public LSAudioManager(Context context) {
        mContext = context;
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mSoundPool = new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, 0);
    }

    public int handleMessage(int msgId, Object msgData, int sender) {
        switch (msgId) {
            // Load sound
            case Messages.Msg_Load_Sound: {
                Messages.MsgLoadSoundData msgLoadSound = (Messages.MsgLoadSoundData) msgData;
                // Looping sounds are left to the streaming player, and a repeated load keeps the
                // first sound id instead of reading the file again.
                if (msgLoadSound.isLooping || mSoundIdMap.containsKey(msgLoadSound.identifier)) {
                    break;
                }
                try {
                    AssetFileDescriptor afd = mContext.getAssets().openFd(msgLoadSound.filename);
                    mSoundIdMap.put(msgLoadSound.identifier, mSoundPool.load(afd, 1));
                    afd.close();
                } catch (Exception e) {
                    // A missing asset throws from openFd, is logged under the tag loadSound and
                    // leaves no map entry, so later plays of it do nothing.
                    Log.e("loadSound", "Sound pool failed to load the sound file '" + msgLoadSound.filename + "'.");
                }
                break;
            }
            // Unload sound
            case Messages.Msg_Unload_Sound: {
                long identifier = ((Messages.MsgSoundIdData) msgData).identifier;
                Integer soundId = mSoundIdMap.remove(identifier);
                if (soundId != null) {
                    mSoundPool.unload(soundId);
                    mStreamIdMap.remove(identifier);
                }
                break;
            }
            // Play sound
            case Messages.Msg_Play_Sound: {
                Messages.MsgPlaySoundData msgPlaySound = (Messages.MsgPlaySoundData) msgData;
                Integer soundId = mSoundIdMap.get(msgPlaySound.identifier);
                if (soundId != null) {
                    // The effect's volume is the message volume times the device's music volume as
                    // a fraction of its maximum: music volume 10 of 15 with message volume 0.6
                    // gives 10 × 0.6 / 15 = 0.4, used for both channels.
                    float volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * msgPlaySound.volume
                            / mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    // The message's loop count goes straight to SoundPool, where 0 plays once and
                    // -1 repeats until stopped.
                    int streamId = mSoundPool.play(soundId, volume, volume, 1, msgPlaySound.loop, 1.0f);
                    mStreamIdMap.put(msgPlaySound.identifier, streamId);
                }
                break;
            }
            // Stop, pause and resume sound
            case Messages.Msg_Stop_Sound:
            case Messages.Msg_Pause_Sound:
            case Messages.Msg_Resume_Sound: {
                Integer streamId = mStreamIdMap.get(((Messages.MsgSoundIdData) msgData).identifier);
                if (streamId != null) {
                    if (msgId == Messages.Msg_Stop_Sound) {
                        mSoundPool.stop(streamId);
                    } else if (msgId == Messages.Msg_Pause_Sound) {
                        mSoundPool.pause(streamId);
                    } else {
                        mSoundPool.resume(streamId);
                    }
                }
                break;
            }
            // Pause all sounds, and pause the application
            case Messages.Msg_Pause_All_Sound:
            case Messages.Msg_Pause:
                mSoundPool.autoPause();
                break;
            // Resume all sounds, and resume the application
            case Messages.Msg_Resume_All_Sound:
            case Messages.Msg_Resume:
                mSoundPool.autoResume();
                break;
            // Stop all sounds
            case Messages.Msg_Stop_All_Sound:
                // The map entries stay after this, so a later stop, pause or resume still targets
                // these stopped streams.
                for (Integer streamId : mStreamIdMap.values()) {
                    mSoundPool.stop(streamId);
                }
                break;
            // Set sound volume
            case Messages.Msg_Set_Sound_Volume: {
                Messages.MsgSoundVolumeData msgSetVolume = (Messages.MsgSoundVolumeData) msgData;
                Integer streamId = mStreamIdMap.get(msgSetVolume.identifier);
                if (streamId != null) {
                    // Sets the message's volume as given, without the device-volume scaling that
                    // play applies.
                    mSoundPool.setVolume(streamId, msgSetVolume.volume, msgSetVolume.volume);
                }
                break;
            }
        }

        return 0;
    }
}
