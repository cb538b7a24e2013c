/*
 * Runs each photo upload on the IntentService worker thread, one intent at a time: it opens the
 * image through the content resolver, picks a MIME type, and passes both with a ref to the
 * workout's id to the WorkoutManager injected in onCreate.
 */
package com.velvadex.android.activity.workout;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;

import com.ua.zenvenix.UaException;
import com.ua.zenvenix.workout.Workout;
import com.ua.zenvenix.workout.WorkoutManager;
import com.ua.zenvenix.workout.WorkoutRef;
import com.velvadex.android.common.MmfLogger;
import com.velvadex.android.config.BaseApplication;

import java.io.FileNotFoundException;
import java.io.InputStream;

import javax.inject.Inject;

/**
 * Uploads one photo (extra "uri", a content or file Uri) to a stored workout (extra "workout").
 * A failed upload is logged and not tried again.
 */
public class WorkoutPhotoUploadIntentService extends IntentService
{
    @Inject
    WorkoutManager workoutManager;

    public WorkoutPhotoUploadIntentService()
    {
        super("WorkoutPhotoUploadIntentService");
    }

    @Override
    public void onCreate()
    {
        // Injection runs before any intent is handled, so workoutManager is set when
        // onHandleIntent uses it.
        super.onCreate();
        ((BaseApplication) getApplication()).inject(this);
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        Workout workout = intent.getParcelableExtra("workout");
        Uri uri = intent.getParcelableExtra("uri");
        try
        {
            InputStream image = getContentResolver().openInputStream(uri);
            // When the resolver reports no type, image/jpeg is sent instead.
            String contentType = getContentResolver().getType(uri);
            // A new ref is built from the id alone, so only the workout's id is sent with the
            // photo.
            workoutManager.uploadWorkoutPhoto(WorkoutRef.getBuilder().setId(workout.getRef().getId()).build(), image,
                    contentType != null ? contentType : "image/jpeg");
        }
        catch (FileNotFoundException | UaException e)
        {
            MmfLogger.error("WorkoutPhotoUploadIntentService could not upload " + uri, e);
        }
    }
}
