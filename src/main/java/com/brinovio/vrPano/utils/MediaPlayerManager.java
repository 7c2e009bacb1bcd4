/*
 * Plays one audio source at a time through a single shared MediaPlayer, created when the class
 * loads. play stops and resets the player before setting a new source, so each call replaces what
 * was playing. pause, resume, rewind and stop act on whatever source was set last.
 */
package com.brinovio.vrPano.utils;

import android.media.MediaPlayer;
import android.util.Log;

import com.brinovio.vrPano.view.VRApp;

import java.io.IOException;

public class MediaPlayerManager {

    private static MediaPlayer mediaPlayer;
    private static MediaPlayerManager instance;

    private MediaPlayerManager() {
        initPlayer();
    }

    static {
        // Creating the instance in the static block builds the player as soon as the class is
        // loaded.
        instance = new MediaPlayerManager();
    }

    public static MediaPlayerManager getInstance() {
        return instance;
    }


    public void initPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
    }

    public void pause() {
        mediaPlayer.pause();
    }

    public void play(String url) {
        // A remote url is skipped when no network is available; local paths still play offline.
        if ((!NetworkUtils.isNetworkAvailable(VRApp.appContext)) && url.startsWith("http")){
            return;
        }
        Log.e("media", url);
        // stop then reset puts the player back in the idle state, which setDataSource requires.
        mediaPlayer.stop();
        mediaPlayer.reset();
        try {
            mediaPlayer.setDataSource(url);
            // prepare blocks until the source is ready, so for a remote url the calling thread
            // waits on the network.
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public void resume() {
        mediaPlayer.start();
    }

    /**
     * Pausing and seeking to 0 makes a later resume play from the beginning.
     */
    public void rewind() {
        mediaPlayer.pause();
        mediaPlayer.seekTo(0);
    }

    public void stop() {
        mediaPlayer.stop();
    }

}
