/*
 * Writes a workout info and its pending save to the database, then uploads the pending save
 * through SaveProcess in the same retrieveData call and returns that upload's SaveResponse.
 * Optional feedback brackets the upload with a start notice before it and a finish notice after
 * it. Both notices are posted to the thread that registered the feedback.
 */
package com.velvadex.android.dal.workouts.save;

import android.content.Context;
import android.os.Handler;

import com.velvadex.android.common.MmfLogger;
import com.velvadex.android.config.qualifier.ForApplication;
import com.velvadex.android.dal.Retriever;
import com.velvadex.android.dal.workouts.PendingSave;
import com.velvadex.android.dal.workouts.WorkoutDatabase;
import com.velvadex.android.dal.workouts.WorkoutInfo;

import javax.inject.Inject;

/**
 * Stores a workout and its pending save, then uploads it at once.
 */
class CreateAndSavePendingSave extends Retriever<Void, SaveManager.SaveResponse, SaveManager.SaveRequestCallback>
{
    @Inject
    WorkoutDatabase workoutDatabase;

    @Inject
    @ForApplication
    Context appContext;

    @Inject
    SaveProcess saveProcess;

    private PendingSave pendingSave;
    private WorkoutInfo workoutInfo;
    private SaveManager.SaveProcessFeedback feedbackCall;
    private Handler callbackHandler;

    public void setPendingSave(PendingSave pendingSave)
    {
        this.pendingSave = pendingSave;
    }

    public void setWorkoutInfo(WorkoutInfo workoutInfo)
    {
        this.workoutInfo = workoutInfo;
    }

    /**
     * Like SaveAllCompletePendingSave's: feedback comes on the thread that calls this.
     */
    public void setSaveFeedbackCall(SaveManager.SaveProcessFeedback feedbackCall)
    {
        this.feedbackCall = feedbackCall;
        // The Handler binds to the Looper of the thread calling this method. That thread must have
        // a Looper, or creating the Handler throws.
        this.callbackHandler = new Handler();
    }

    @Override
    protected SaveManager.SaveResponse retrieveData(Void ignore)
    {
        try
        {
            CreatePendingSave.store(workoutDatabase, pendingSave, workoutInfo);
        }
        catch (RuntimeException e)
        {
            MmfLogger.error("CreateAndSavePendingSave could not store the workout.", e);
            // When the store fails, this returns FAILED_CAN_NOT_ADD_RECORD_TO_DATABASE without
            // uploading and without posting any feedback.
            return new SaveManager.SaveResponse(workoutInfo, SaveManager.Result.FAILED_CAN_NOT_ADD_RECORD_TO_DATABASE);
        }

        if (feedbackCall != null)
        {
            // Posted before the upload and on the same handler as the finish notice, so
            // saveStarted always runs before saveFinished.
            callbackHandler.post(new PreSaveListener(feedbackCall, pendingSave));
        }
        SaveManager.SaveResponse saveResponse = saveProcess.saveWorkout(appContext, pendingSave);
        if (feedbackCall != null)
        {
            callbackHandler.post(new PostSaveListener(feedbackCall, saveResponse));
        }
        return saveResponse;
    }
}
