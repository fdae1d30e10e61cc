/*
 * Plays raw sound resources through one SoundPool, loading each on first use and keeping its
 * sample id by resource id. playSounds turns the music stream to maximum and saves the prior
 * volume. pauseSounds pauses the last started stream and restores that saved volume, so it relies
 * on an earlier playSounds call.
 */
package com.evsarix.common.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

/**
 * 播放声音管理
 */
public class SoundsHelper {
    private Context context;
    private SoundPool soundPool;
    private AudioManager audioManager;
    private HashMap<Integer, Integer> soundPoolMap;
    private int audioCurrentVolumn;
    private int mStreamId;// play 返回的播放流 id，pause 用它
    /**
     * Play requests run on the main thread, both for already loaded sounds and from the
     * load-complete callback.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public SoundsHelper(Context context) {
        this.context = context;
        // At most two streams play at once, on the music stream.
        soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
        soundPoolMap = new HashMap<Integer, Integer>();
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public void putSound(int soundId) {
        // Loading is asynchronous. The stored sample id is what play uses later.
        soundPoolMap.put(soundId, soundPool.load(this.context, soundId, 1));
    }

    public synchronized void playSounds(final int soundId, final int loop) {
        if (soundId > 0) {
            int audioMaxVolumn = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // Saved before the volume is raised so pauseSounds can put it back. A second play
            // before a pause overwrites it with the already raised level.
            audioCurrentVolumn = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            final float volumnRatio = audioMaxVolumn;
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioMaxVolumn, AudioManager.FLAG_PLAY_SOUND);

            final Runnable play = new Runnable() {
                @Override
                public void run() {
                    mStreamId = soundPool.play(soundPoolMap.get(soundId), volumnRatio, volumnRatio, 1, loop, 1f);
                }
            };
            // A sound is loaded once; the map keeps its sample id for later plays.
            if (soundPoolMap.containsKey(soundId)) {
                mHandler.post(play);
            } else {
                // 音频加载完成后再播放
                soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                    @Override
                    public void onLoadComplete(SoundPool pool, int sampleId, int status) {
                        if (status == 0) {
                            mHandler.post(play);
                        }
                    }
                });
                putSound(soundId);
            }
        }
    }

    public synchronized void pauseSounds(int soundId) {
        if (soundId > 0) {
            // Only the most recent stream is paused; soundId is checked only for being positive.
            soundPool.pause(mStreamId);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioCurrentVolumn, AudioManager.FLAG_PLAY_SOUND);
        }
    }
}
