/*
 * Shows one error message in an alert with the title "error" and a single OK button.
 */
package com.velvadex.android.activity.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.velvadex.android.R;

/**
 * Shows an error message with an OK button.
 */
public class ErrorDialog extends DialogFragment
{
    private static final String ARG_MESSAGE = "message";

    /**
     * The message goes in the arguments, so it is still there when the dialog is built again after
     * recreation.
     */
    public static ErrorDialog newInstance(String message)
    {
        Bundle args = new Bundle();
        args.putString(ARG_MESSAGE, message);
        ErrorDialog dialog = new ErrorDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.error)
                .setMessage(getArguments().getString(ARG_MESSAGE))
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
