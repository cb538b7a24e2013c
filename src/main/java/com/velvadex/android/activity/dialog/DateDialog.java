/*
 * Shows a date picker dialog built from a year, month, day and time zone stored in its arguments.
 * It hands the chosen date to the listener as a Calendar in that same zone.
 */
package com.velvadex.android.activity.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import com.velvadex.android.common.DateTime;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Picks a date. The listener gets the picked date at noon in the time zone of the initial date.
 */
public class DateDialog extends DialogFragment implements DatePickerDialog.OnDateSetListener
{
    private static final String ARG_YEAR = "year";
    private static final String ARG_MONTH = "month";
    private static final String ARG_DAY = "day";
    private static final String ARG_TIME_ZONE = "timeZone";
    private static final String ARG_TITLE = "title";
    /**
     * Each value is stored in the arguments bundle, so it is kept when the dialog is built again
     * after recreation.
     */
    private static final String ARG_NO_FUTURE = "noFuture";

    /**
     * Told the picked date.
     */
    public interface DateDialogListener
    {
        void onResult(Calendar c);
    }

    /**
     * Not kept in the arguments, so after recreation it stays null until set again, and picks made
     * before then are dropped.
     */
    private DateDialogListener listener;

    /**
     * @param noFutureDates true to allow no date after today (e.g. a birth date)
     */
    public void setArguments(DateTime initial, int titleRes, boolean noFutureDates)
    {
        Bundle args = new Bundle();
        args.putInt(ARG_YEAR, initial.getYear());
        args.putInt(ARG_MONTH, initial.getMonth());
        args.putInt(ARG_DAY, initial.getDay());
        // Only the zone's ID is stored, and onDateSet turns it back into a TimeZone.
        args.putString(ARG_TIME_ZONE, initial.getTimeZone().getID());
        args.putInt(ARG_TITLE, titleRes);
        args.putBoolean(ARG_NO_FUTURE, noFutureDates);
        setArguments(args);
    }

    public void setDateDialogListener(DateDialogListener listener)
    {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        Bundle args = getArguments();
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), this,
                args.getInt(ARG_YEAR), args.getInt(ARG_MONTH) - 1, args.getInt(ARG_DAY));
        dialog.setTitle(args.getInt(ARG_TITLE));
        if (args.getBoolean(ARG_NO_FUTURE))
        {
            // The latest date that can be picked is today, at the moment the dialog is built.
            dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        }
        return dialog;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth)
    {
        if (listener != null)
        {
            Calendar picked = Calendar.getInstance(TimeZone.getTimeZone(getArguments().getString(ARG_TIME_ZONE)));
            // clear resets every field, milliseconds included, so the result is exactly
            // 12:00:00.000.
            picked.clear();
            // month comes from the picker counting from 0 and Calendar.set counts the same way, so
            // it is passed on unchanged. Noon means a shift of less than 12 hours either way keeps
            // the same calendar date.
            picked.set(year, month, dayOfMonth, 12, 0, 0);
            listener.onResult(picked);
        }
    }
}
