/*
 * Builds a share dialog from a workout and a share Intent stored in its arguments. The title uses
 * the workout's name, and the message is the Intent's text. Share opens a chooser with that
 * Intent. When an auto-share network other than NONE is set, onCreate shares right away on first
 * creation and closes the dialog. The setters write into the arguments through args(), so they
 * must be called before the dialog is added.
 */
package com.velvadex.android.activity.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.velvadex.android.R;
import com.velvadex.android.social.SocialManager;
import com.velvadex.android.social.SocialNetwork;
import com.ua.zenvenix.workout.Workout;

/**
 * Shares a workout: shows the text to share and hands it, on Share, to the apps that take plain
 * text. Opened with a network to share to (after signing in to it), it hands the text on at once.
 */
public class ShareDialog extends DialogFragment
{
    private static final String ARG_WORKOUT = "workout";
    private static final String ARG_SHARE_INTENT = "shareIntent";
    private static final String ARG_AUTO_SHARE = "autoShare";

    private SocialManager.SocialActivityRegistration socialActivityRegistration;

    public void setSocialActivityRegistration(SocialManager.SocialActivityRegistration registration)
    {
        this.socialActivityRegistration = registration;
    }

    public void setWorkout(Workout workout)
    {
        // Kept in the arguments, so the workout is still there when the dialog is rebuilt after
        // recreation.
        args().putParcelable(ARG_WORKOUT, workout);
    }

    public void setShareIntent(Intent shareIntent)
    {
        args().putParcelable(ARG_SHARE_INTENT, shareIntent);
    }

    public void setAutoShare(SocialNetwork network)
    {
        args().putSerializable(ARG_AUTO_SHARE, network);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        SocialNetwork autoShare = (SocialNetwork) args().getSerializable(ARG_AUTO_SHARE);
        // Only on first creation, so a recreated dialog does not share a second time; NONE counts
        // the same as no auto-share.
        if (savedInstanceState == null && autoShare != null && autoShare != SocialNetwork.NONE)
        {
            share();
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        Workout workout = args().getParcelable(ARG_WORKOUT);
        Intent shareIntent = args().getParcelable(ARG_SHARE_INTENT);
        // A missing or empty name falls back to the general title.
        String title = workout != null && workout.getName() != null && !workout.getName().isEmpty()
                ? getString(R.string.shareNamedWorkout, workout.getName())
                : getString(R.string.shareWorkout);
        return new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(shareIntent != null ? shareIntent.getStringExtra(Intent.EXTRA_TEXT) : null)
                .setPositiveButton(R.string.shareWorkout, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        share();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    private void share()
    {
        Intent shareIntent = args().getParcelable(ARG_SHARE_INTENT);
        if (shareIntent != null)
        {
            // A chooser lets the user pick the app each time. With no Intent, Share does nothing.
            startActivity(Intent.createChooser(shareIntent, getString(R.string.shareWorkout)));
        }
    }

    private Bundle args()
    {
        // Makes the arguments bundle on first use, so any setter can be called first and the
        // getters never see null.
        if (getArguments() == null)
        {
            setArguments(new Bundle());
        }
        return getArguments();
    }
}
