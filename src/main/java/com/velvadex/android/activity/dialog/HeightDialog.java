/*
 * Shows two number pickers, one for feet and one for inches, set from a height in inches stored in
 * its arguments. On OK the listener gets the total in inches.
 */
package com.velvadex.android.activity.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

/**
 * Picks a height in feet and inches. Works in inches.
 */
public class HeightDialog extends DialogFragment
{
    private static final String ARG_INCHES = "inches";
    private static final String ARG_TITLE = "title";
    /**
     * The highest value on the feet picker.
     */
    private static final int MAX_FEET = 8;

    /**
     * Told the picked height.
     */
    public interface DialogListener
    {
        void onResult(double inches);
    }

    /**
     * Not kept in the arguments, so after recreation OK does nothing until a listener is set
     * again.
     */
    private DialogListener listener;

    public void setArguments(double inches, int titleRes)
    {
        Bundle args = new Bundle();
        args.putDouble(ARG_INCHES, inches);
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
        // Rounded to whole inches, since the pickers hold only whole numbers.
        long inches = Math.round(getArguments().getDouble(ARG_INCHES));
        // For example, 70.4 inches rounds to 70 and shows as 5 feet 10. At 110 inches, 110 / 12 =
        // 9 is capped to 8 feet while the inches show 2, so OK would give 98.
        final NumberPicker feetPicker = picker(0, MAX_FEET, (int) Math.min(inches / 12, MAX_FEET));
        final NumberPicker inchesPicker = picker(0, 11, (int) (inches % 12));
        LinearLayout pickers = new LinearLayout(getActivity());
        pickers.setOrientation(LinearLayout.HORIZONTAL);
        pickers.addView(feetPicker);
        pickers.addView(inchesPicker);
        return new AlertDialog.Builder(getActivity())
                .setTitle(getArguments().getInt(ARG_TITLE))
                .setView(pickers)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        if (listener != null)
                        {
                            // The total in whole inches; for example, 5 and 10 gives 5 * 12 + 10 =
                            // 70.
                            listener.onResult(feetPicker.getValue() * 12 + inchesPicker.getValue());
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    /**
     * The value should be set after the range, because it must fall between min and max.
     */
    private NumberPicker picker(int min, int max, int value)
    {
        NumberPicker picker = new NumberPicker(getActivity());
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
        return picker;
    }
}
