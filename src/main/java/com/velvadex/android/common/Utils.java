package com.velvadex.android.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.FileProvider;
import android.util.TypedValue;

import com.velvadex.android.config.AppConfig;
import com.velvadex.android.config.BaseApplication;

import java.io.File;

/**
 * Small static helpers.
 */
public class Utils
{
    public static boolean isEmpty(String value)
    {
        return value == null || value.length() == 0;
    }

    /**
     * @return the public web page of a user's workout
     */
    public static String getWebLink(String userId, String workoutId)
    {
        return AppConfig.getServerBaseUrl(BaseApplication.res) + "/users/" + userId + "/workouts/" + workoutId;
    }

    /**
     * @return dp density-independent pixels in pixels of this screen
     */
    public static int calculateDpiPixels(int dp)
    {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics()));
    }

    /**
     * @return a message dialog with an OK button that closes it; the caller shows it
     */
    public static AlertDialog getAlertWindow(String title, String message, Context context)
    {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }

    /**
     * Hands an e-mail with the file attached to the user's mail app (through a chooser). Empty to,
     * cc or bcc are left out; a null attachment sends the message alone.
     */
    public static void sendEmailWithAttachment(Activity activity, String subject, String body, String to, String cc, String bcc, File attachment)
    {
        Intent email = new Intent(Intent.ACTION_SEND);
        email.setType("message/rfc822");
        email.putExtra(Intent.EXTRA_SUBJECT, subject);
        email.putExtra(Intent.EXTRA_TEXT, body);
        if (!isEmpty(to))
        {
            email.putExtra(Intent.EXTRA_EMAIL, new String[] {to});
        }
        if (!isEmpty(cc))
        {
            email.putExtra(Intent.EXTRA_CC, new String[] {cc});
        }
        if (!isEmpty(bcc))
        {
            email.putExtra(Intent.EXTRA_BCC, new String[] {bcc});
        }
        if (attachment != null)
        {
            email.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, activity.getPackageName() + ".files", attachment));
            email.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        activity.startActivity(Intent.createChooser(email, subject));
    }

    /**
     * @return whether the device has a network connection
     */
    public static boolean isNetworkConnected(Context context)
    {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity == null ? null : connectivity.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    /**
     * Where a workout stands, for messages about it.
     */
    public enum WorkoutStatus
    {
        COMPLETED
    }
}
