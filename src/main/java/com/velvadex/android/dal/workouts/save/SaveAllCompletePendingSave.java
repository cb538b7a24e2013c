/*
 * Saves every complete pending save in one background pass. It loads them with their workout info,
 * gives each workout that lacks a local id a fresh random one, and runs SaveProcess on each in
 * turn. Successes and failures are tallied into a SavePendingResponse. When a feedback listener is
 * set, a start event and a finish event for each save are posted to the Handler created in
 * setSaveFeedbackCall.
 */
package com.velvadex.android.dal.workouts.save;

import android.content.Context;
import android.os.Handler;

import com.velvadex.android.dal.Retriever;
import com.velvadex.android.dal.workouts.PendingSave;
import com.velvadex.android.dal.workouts.WorkoutDatabase;
import com.velvadex.android.dal.workouts.WorkoutInfo;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

@SuppressWarnings("rawtypes")
class SaveAllCompletePendingSave extends Retriever<Void, SaveManager.SavePendingResponse, SaveManager.BatchSavePendingSaveCallback>
{
	@Inject
	WorkoutDatabase workoutDatabase;

	@Inject
	Context appContext;

	@Inject
	SaveProcess saveProcess;

	private SaveManager.SaveProcessFeedback feedbackCall;
	private Handler callbackHandler;

	public void setSaveFeedbackCall(SaveManager.SaveProcessFeedback feedbackCall)
	{
		this.feedbackCall = feedbackCall;
		// new Handler() binds to the calling thread's Looper, so this setter must be called on a
		// thread that has one, and feedback events arrive on that thread. A Handler is created
		// even when feedbackCall is null.
		this.callbackHandler = new Handler();
	}

	@Override
	protected SaveManager.SavePendingResponse retrieveData(Void ignore)
	{
		return savePending();
	}

	protected SaveManager.SavePendingResponse savePending()
	{
		List<PendingSave> pendingSaves = workoutDatabase.getAllCompletePendingSaveWithWorkoutInfo();

		int successCount = 0;
		int failedCount = 0;

		List<SaveManager.SaveResponse> savedResponses = new ArrayList<SaveManager.SaveResponse>(pendingSaves.size());

		for (int i = 0; i < pendingSaves.size(); i++)
		{
			PendingSave pendingSave = pendingSaves.get(i);

			WorkoutInfo workoutInfo = pendingSave.getWorkoutInfo();
			// Entries without workout info are skipped and count neither as saved nor as failed.
			if (workoutInfo != null)
			{
				if (workoutInfo.getLocalId() == null)
				{
					workoutInfo.setLocalId(SaveManager.createManualLocalId());
				}

				if (feedbackCall != null)
				{
					callbackHandler.post(new PreSaveListener(feedbackCall, pendingSave));
				}

				SaveManager.SaveResponse saveResponse = saveProcess.saveWorkout(appContext, pendingSave);

				if (feedbackCall != null)
				{
					callbackHandler.post(new PostSaveListener(feedbackCall, saveResponse));
				}

				// Only SAVED counts as success; every other Result, including UNKNOWN and
				// ALREADY_IN_PROGRESS, adds to failedCount. For example, results SAVED,
				// FAILED_NO_NETWORK, SAVED give 2 saved, 1 failed and two responses in the list.
				if (saveResponse.getResult() == SaveManager.Result.SAVED)
				{
					savedResponses.add(saveResponse);
					successCount++;
				}
				else
				{
					failedCount++;
				}
			}
		}
		
		return new SaveManager.SavePendingResponse(successCount, failedCount, savedResponses);
	}
}
