/*
 * Plays short raw-resource sounds through the single MediaPlayer held in the player field. Each
 * play resets the player, loads the resource and starts it once asynchronous preparation finishes;
 * after release the field is null, so later plays do nothing until resetPlayer creates a new one.
 */
package com.zenlenix.MSLiveVerify.verify.ui;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class SoundPlayer {
    private Context context;
    public MediaPlayer player;

    public SoundPlayer(Context context) {
        this.context = context.getApplicationContext();

        player = new MediaPlayer();
    }

    public void release() {
        if (player != null) {
            player.reset();
            player.release();
            player = null;
        }
    }

    public void resetPlayer() {
        // Recovers after release by creating a fresh player; otherwise it just clears the current
        // source.
        if (player != null) {
            player.reset();
        } else {
            player = new MediaPlayer();
        }
    }

    public void loopRawResource(final int rawResId) {
        // When the current sound completes, the listener plays the resource once more and then
        // removes itself, so it adds a single repeat.
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                playRawResource(rawResId);
                player.setOnCompletionListener(null);
            }
        });
    }

    public void playRawResource(int rawResId) {
        if (player == null) return;
        player.reset();
        try {
            AssetFileDescriptor afd = context.getResources().openRawResourceFd(rawResId);
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            // The descriptor can be closed once setDataSource has returned with the range.
            afd.close();
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    player.start();
                }
            });
            player.prepareAsync();
        } catch (Exception e) {
            // Any failure while loading is logged and swallowed, leaving the player reset and
            // silent.
            ThrowableExtension.printStackTrace(e);
        }
    }
}
