package com.velvadex.android.activity.feed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.FileProvider;

import com.velvadex.android.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Offers to choose a photo from the gallery or to take one with the camera. The activity gets the
 * result: request code 1 with the chosen picture's Uri as data, or 2 when the camera has written
 * the file the listener was given.
 */
public class AttachmentDialog extends DialogFragment
{
    public static final int REQUEST_SELECT_PHOTO = 1;
    public static final int REQUEST_TAKE_PHOTO = 2;

    /**
     * Told the file the camera will write, before the camera starts.
     */
    public interface Listener
    {
        void onFileCreated(File file);
    }

    private Listener listener;

    public AttachmentDialog()
    {
    }

    public void setListener(Listener listener)
    {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        CharSequence[] choices = {getString(R.string.choosePhoto), getString(R.string.takePhoto)};
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.addPhoto)
                .setItems(choices, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        if (which == 0)
                        {
                            choosePhoto();
                        }
                        else
                        {
                            takePhoto();
                        }
                    }
                })
                .create();
    }

    private void choosePhoto()
    {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        getActivity().startActivityForResult(intent, REQUEST_SELECT_PHOTO);
    }

    private void takePhoto()
    {
        Activity activity = getActivity();
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        File file = new File(activity.getExternalCacheDir(), "IMG_" + timeStamp + ".jpg");
        if (listener != null)
        {
            listener.onFileCreated(file);
        }
        // The camera writes through a content Uri of the app's file provider (see the manifest).
        Uri output = FileProvider.getUriForFile(activity, activity.getPackageName() + ".files", file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_TAKE_PHOTO);
    }
}
