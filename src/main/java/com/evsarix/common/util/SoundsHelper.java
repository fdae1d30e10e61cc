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
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public SoundsHelper(Context context) {
        this.context = context;
        // At most two streams play at once on the music stream.
        soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
        soundPoolMap = new HashMap<Integer, Integer>();
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public void putSound(int soundId) {
        // Loading is asynchronous. The stored id is what play and pause use later.
        soundPoolMap.put(soundId, soundPool.load(this.context, soundId, 1));
    }

    public synchronized void playSounds(final int soundId, final int loop) {
        if (soundId > 0) {
            int audioMaxVolumn = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            audioCurrentVolumn = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            // The stream's maximum volume index is passed to play as both left and right volume.
            final float volumnRatio = audioMaxVolumn;
            // The volume read just above is kept in audioCurrentVolumn so pauseSounds can restore
            // it.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioMaxVolumn, AudioManager.FLAG_PLAY_SOUND);

            // The sound is loaded again on every play, and the map entry is replaced with the new
            // stream id.
            putSound(soundId);
            // 延迟播放，等待音频加载
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    soundPool.play(soundPoolMap.get(soundId), volumnRatio, volumnRatio, 1, loop, 1f);
                }
            }, 500);
        }
    }

    public synchronized void pauseSounds(int soundId) {
        if (soundId > 0) {
            soundPool.pause(soundPoolMap.get(soundId));
            // Restores the volume saved by the most recent playSounds call.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioCurrentVolumn, AudioManager.FLAG_PLAY_SOUND);
        }
    }
}
