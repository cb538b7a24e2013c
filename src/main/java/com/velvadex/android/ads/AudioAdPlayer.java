package com.velvadex.android.ads;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.velvadex.android.common.MmfLogger;

/**
 * Plays one audio ad from its URL with a MediaPlayer: it prepares at once and starts when asked
 * and prepared. The listener hears of the end or a failure on the main thread, never after
 * release.
 */
public class AudioAdPlayer
{
    public interface AudioAdPlayerListener
    {
        void onAdComplete();

        void onAdFailed();
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final AudioAdPlayerListener listener;
    private final MediaPlayer player = new MediaPlayer();
    private boolean prepared;
    private boolean playWhenPrepared;
    private boolean released;

    public AudioAdPlayer(String audioUrl, AudioAdPlayerListener listener)
    {
        this.listener = listener;
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
        {
            @Override
            public void onPrepared(MediaPlayer mp)
            {
                prepared = true;
                if (playWhenPrepared)
                {
                    player.start();
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
        {
            @Override
            public void onCompletion(MediaPlayer mp)
            {
                if (!released)
                {
                    AudioAdPlayer.this.listener.onAdComplete();
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener()
        {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra)
            {
                MmfLogger.warn("AudioAdPlayer error " + what + "/" + extra);
                fail();
                return true;
            }
        });
        try
        {
            player.setDataSource(audioUrl);
            player.prepareAsync();
        }
        catch (Exception e)
        {
            MmfLogger.warn("AudioAdPlayer can't play " + audioUrl, e);
            // Told later, so the caller holds this player by then and can release it.
            mainHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    fail();
                }
            });
        }
    }

    /**
     * Starts playing at this volume (0 to 1) now, or as soon as the audio is prepared.
     */
    public void playWhenReady(float volume)
    {
        if (released)
        {
            return;
        }
        player.setVolume(volume, volume);
        if (prepared)
        {
            player.start();
        }
        else
        {
            playWhenPrepared = true;
        }
    }

    /**
     * Stops and frees the player; later calls do nothing.
     */
    public void release()
    {
        if (released)
        {
            return;
        }
        released = true;
        player.release();
    }

    private void fail()
    {
        if (!released)
        {
            listener.onAdFailed();
        }
    }
}
