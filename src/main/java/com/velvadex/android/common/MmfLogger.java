package com.velvadex.android.common;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/**
 * The app's log: each line goes to logcat and to a log file per day under the app's files
 * ("logs/yyyyMMdd.log"). For a problem report the newest file is attached, or all of them are
 * exported into one file ("log-export/log.txt") for an e-mail.
 */
public class MmfLogger
{
    private static final String TAG = "Velvadex";
    private static final MmfLogger INSTANCE = new MmfLogger();

    private File logDir;

    public static void init(Context context)
    {
        INSTANCE.logDir = new File(context.getFilesDir(), "logs");
        INSTANCE.logDir.mkdirs();
    }

    public static MmfLogger getInstance()
    {
        return INSTANCE;
    }

    public static void debug(String message)
    {
        INSTANCE.log(Log.DEBUG, "D", message, null);
    }

    public static void info(String message)
    {
        INSTANCE.log(Log.INFO, "I", message, null);
    }

    public static void warn(String message)
    {
        INSTANCE.log(Log.WARN, "W", message, null);
    }

    public static void warn(String message, Throwable throwable)
    {
        INSTANCE.log(Log.WARN, "W", message, throwable);
    }

    public static void error(String message)
    {
        INSTANCE.log(Log.ERROR, "E", message, null);
    }

    public static void error(String message, Throwable throwable)
    {
        INSTANCE.log(Log.ERROR, "E", message, throwable);
    }

    /**
     * An error worth reporting; there is no crash-report service here, so it is logged as an error.
     */
    public static void reportError(String message, Throwable throwable)
    {
        INSTANCE.log(Log.ERROR, "E", message, throwable);
    }

    /**
     * @return the newest log file's path, or null when there is none
     */
    public synchronized String getLatestLogFilePath()
    {
        File[] files = logFiles();
        return files.length == 0 ? null : files[files.length - 1].getAbsolutePath();
    }

    /**
     * Joins every log file, oldest first, into one file for an e-mail attachment.
     *
     * @return that file, or null when it could not be written
     */
    public synchronized File exportLogForEmail()
    {
        if (logDir == null)
        {
            return null;
        }
        File exportDir = new File(logDir.getParentFile(), "log-export");
        exportDir.mkdirs();
        File export = new File(exportDir, "log.txt");
        try (OutputStream out = new FileOutputStream(export))
        {
            byte[] buffer = new byte[8192];
            for (File file : logFiles())
            {
                try (InputStream in = new FileInputStream(file))
                {
                    for (int n; (n = in.read(buffer)) > 0; )
                    {
                        out.write(buffer, 0, n);
                    }
                }
            }
            return export;
        }
        catch (IOException e)
        {
            Log.e(TAG, "Could not export the log", e);
            return null;
        }
    }

    private File[] logFiles()
    {
        File[] files = logDir == null ? null : logDir.listFiles();
        if (files == null)
        {
            return new File[0];
        }
        // the names are dates, so they sort oldest first
        Arrays.sort(files);
        return files;
    }

    private synchronized void log(int priority, String level, String message, Throwable throwable)
    {
        Log.println(priority, TAG, throwable == null ? message : message + "\n" + Log.getStackTraceString(throwable));
        if (logDir == null)
        {
            return;
        }
        Date now = new Date();
        File file = new File(logDir, new SimpleDateFormat("yyyyMMdd", Locale.US).format(now) + ".log");
        try (Writer writer = new FileWriter(file, true))
        {
            writer.write(new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now) + " " + level + " " + message + "\n");
            if (throwable != null)
            {
                writer.write(Log.getStackTraceString(throwable) + "\n");
            }
        }
        catch (IOException e)
        {
            Log.e(TAG, "Could not write the log file", e);
        }
    }
}
