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

    private static final int MAX_STREAMS = 8;

    private Context mContext;
    private AudioManager mAudioManager;
    private SoundPool mSoundPool;
    private Map<Long, Integer> mSoundIdMap = new HashMap<Long, Integer>();
    private Map<Long, Integer> mStreamIdMap = new HashMap<Long, Integer>();

    public LSAudioManager(Context context) {
        mContext = context;
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mSoundPool = new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, 0);
    }

    public int handleMessage(int msgId, Object msgData, int sender) {
        switch (msgId) {
            // Load sound
            case 6: {
                Messages.MsgLoadSoundData msgLoadSound = (Messages.MsgLoadSoundData) msgData;
                if (msgLoadSound.isLooping || mSoundIdMap.containsKey(msgLoadSound.identifier)) {
                    break;
                }
                try {
                    AssetFileDescriptor afd = mContext.getAssets().openFd(msgLoadSound.filename);
                    mSoundIdMap.put(msgLoadSound.identifier, mSoundPool.load(afd, 1));
                    afd.close();
                } catch (Exception e) {
                    Log.e("loadSound", "Sound pool failed to load the sound file '" + msgLoadSound.filename + "'.");
                }
                break;
            }
            // Unload sound
            case 7: {
                long identifier = ((Messages.MsgSoundIdData) msgData).identifier;
                Integer soundId = mSoundIdMap.remove(identifier);
                if (soundId != null) {
                    mSoundPool.unload(soundId);
                    mStreamIdMap.remove(identifier);
                }
                break;
            }
            // Play sound
            case 8: {
                Messages.MsgPlaySoundData msgPlaySound = (Messages.MsgPlaySoundData) msgData;
                Integer soundId = mSoundIdMap.get(msgPlaySound.identifier);
                if (soundId != null) {
                    float volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * msgPlaySound.volume
                            / mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    int streamId = mSoundPool.play(soundId, volume, volume, 1, msgPlaySound.loop, 1.0f);
                    mStreamIdMap.put(msgPlaySound.identifier, streamId);
                }
                break;
            }
            // Stop, pause and resume sound
            case 9:
            case 10:
            case 11: {
                Integer streamId = mStreamIdMap.get(((Messages.MsgSoundIdData) msgData).identifier);
                if (streamId != null) {
                    if (msgId == 9) {
                        mSoundPool.stop(streamId);
                    } else if (msgId == 10) {
                        mSoundPool.pause(streamId);
                    } else {
                        mSoundPool.resume(streamId);
                    }
                }
                break;
            }
            // Pause all sounds, and pause the application
            case 12:
            case 28:
                mSoundPool.autoPause();
                break;
            // Resume all sounds, and resume the application
            case 13:
            case 29:
                mSoundPool.autoResume();
                break;
            // Stop all sounds
            case 14:
                for (Integer streamId : mStreamIdMap.values()) {
                    mSoundPool.stop(streamId);
                }
                break;
            // Set sound volume
            case 15: {
                Messages.MsgSoundVolumeData msgSetVolume = (Messages.MsgSoundVolumeData) msgData;
                Integer streamId = mStreamIdMap.get(msgSetVolume.identifier);
                if (streamId != null) {
                    mSoundPool.setVolume(streamId, msgSetVolume.volume, msgSetVolume.volume);
                }
                break;
            }
        }

        return 0;
    }
}
