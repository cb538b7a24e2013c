/*
 * Shows a number picker of whole pounds, 0 to 999, in a dialog and reports the chosen value to the
 * listener when OK is pressed. The caller supplies the starting weight and title through
 * setArguments, and sets the listener, before the dialog is created. onCreateDialog reads both
 * arguments back from the bundle. Cancel closes the dialog without a callback.
 */
package com.velvadex.android.activity.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.NumberPicker;

/**
 * Picks a weight in whole pounds. Works in pounds.
 */
public class WeightPickerDialog extends DialogFragment
{
    private static final String ARG_POUNDS = "pounds";
    private static final String ARG_TITLE = "title";
    private static final int MAX_POUNDS = 999;

    /**
     * Told the picked weight.
     */
    public interface DialogListener
    {
        void onResult(double pounds);
    }

    /**
     * Not kept in the arguments, so after the fragment is recreated it is null and OK reports
     * nothing.
     */
    private DialogListener listener;

    /**
     * Must run before the dialog is shown: onCreateDialog reads both values from these arguments.
     */
    public void setArguments(double pounds, int titleRes)
    {
        Bundle args = new Bundle();
        args.putDouble(ARG_POUNDS, pounds);
        args.putInt(ARG_TITLE, titleRes);
        setArguments(args);
    }

    public void setDialogListener(DialogListener listener)
    {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        final NumberPicker picker = new NumberPicker(getActivity());
        picker.setMinValue(0);
        picker.setMaxValue(MAX_POUNDS);
        // The stored weight is rounded and capped to fit the picker, e.g. 150.6 shows 151 and
        // 1200.4 shows 999.
        picker.setValue((int) Math.min(Math.round(getArguments().getDouble(ARG_POUNDS)), MAX_POUNDS));
        return new AlertDialog.Builder(getActivity())
                .setTitle(getArguments().getInt(ARG_TITLE))
                .setView(picker)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        if (listener != null)
                        {
                            // The int is widened to the listener's double, so the result is always
                            // whole pounds.
                            listener.onResult(picker.getValue());
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
