package com.velvadex.android.activity.feed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.velvadex.android.R;

/**
 * What can be done with one of the user's own comments: delete it. The choice goes to the
 * listener given to init, with the comment's row.
 */
public class CommentOptionsDialog extends DialogFragment
{
    public static final int OPTION_DELETE = 1;

    public interface CommentOptionListener
    {
        void onResult(int option, View commentView);
    }

    private CommentOptionListener listener;
    private View commentView;

    public void init(CommentOptionListener listener, View commentView)
    {
        this.listener = listener;
        this.commentView = commentView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        CharSequence[] options = {getString(R.string.deleteComment)};
        return new AlertDialog.Builder(getActivity())
                .setItems(options, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // The listener and row do not survive a recreation of the dialog.
                        if (listener != null)
                        {
                            listener.onResult(OPTION_DELETE, commentView);
                        }
                    }
                })
                .create();
    }
}
