/*
 * Shows a picture ad loaded over HTTP from the set URL. Building the view starts a BannerLoader
 * task, and destroying the view cancels it. When the picture loads the listener's onLoaded runs;
 * on failure the dialog closes itself. Every way it closes ends in onDismiss, which tells the
 * listener.
 */
package com.velvadex.android.activity.dialog;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velvadex.android.R;
import com.velvadex.android.common.MmfLogger;
import com.velvadex.android.dal.ExecutorTask;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A dialog showing an ad banner picture from a URL. The listener hears when the picture is shown
 * and when the dialog goes away (closed by the user, dismissed, or the picture could not be had).
 */
public class InterstitialAdDialog extends DialogFragment
{
    public interface InterstitialAdDialogListener
    {
        void onLoaded();

        void onDismiss();
    }

    private String url;
    private InterstitialAdDialogListener listener;
    private BannerLoader loader;

    /**
     * Must be called before the dialog is shown, because onCreateView loads from it straight away.
     */
    public void setUrl(String url)
    {
        this.url = url;
    }

    public void setListener(InterstitialAdDialogListener listener)
    {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        ImageView image = (ImageView) inflater.inflate(R.layout.dialog_interstitial_ad, container, false);
        loader = new BannerLoader(image);
        // A new load starts each time the view is built, for example after recreation.
        loader.execute(url);
        return image;
    }

    @Override
    public void onDestroyView()
    {
        if (loader != null)
        {
            // Cancelled so a late result does not reach a view that is gone; cleared so the next
            // view gets its own loader.
            loader.cancel();
            loader = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        super.onDismiss(dialog);
        if (listener != null)
        {
            // Runs after super on every close, the failure path included, so the listener always
            // hears the end.
            listener.onDismiss();
        }
    }

    private class BannerLoader extends ExecutorTask<String, Void, Bitmap>
    {
        private final ImageView image;

        BannerLoader(ImageView image)
        {
            this.image = image;
        }

        @Override
        protected Bitmap onExecute(String... urls) throws Exception
        {
            HttpURLConnection conn = (HttpURLConnection) new URL(urls[0]).openConnection();
            try (InputStream in = conn.getInputStream())
            {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                // decodeStream returns null for data that is not a picture; throwing sends that
                // case down the same onException path as network errors.
                if (bitmap == null)
                {
                    throw new IllegalStateException("Not a picture: " + urls[0]);
                }
                return bitmap;
            }
            finally
            {
                // Runs after try-with-resources has closed the stream, whatever the outcome.
                conn.disconnect();
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap)
        {
            image.setImageBitmap(bitmap);
            if (listener != null)
            {
                listener.onLoaded();
            }
        }

        @Override
        protected void onException(Exception e)
        {
            MmfLogger.warn("InterstitialAdDialog can't show " + url, e);
            // Allows state loss because the failure may come after the activity has saved its
            // state; closing still triggers onDismiss for the listener.
            dismissAllowingStateLoss();
        }
    }
}
