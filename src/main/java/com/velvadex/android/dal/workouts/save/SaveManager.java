/*
 * Front door for the workout save layer. Each operation either reads a count straight from
 * WorkoutDatabase on the calling thread, or configures a background task, starts it and returns
 * it. Tasks that need injected collaborators come from Providers, while delete and read tasks are
 * built with new around the injected WorkoutDatabase. Results come back through the nested
 * callback interfaces, and SaveResponse, SavePendingResponse and Result carry the outcomes. Static
 * helpers create random UUID local ids, and one kind of id is also stored in UserInfo under a
 * fixed key.
 */
package com.velvadex.android.dal.workouts.save;

import android.content.Context;

import com.velvadex.android.dal.ExecutorTask;
import com.velvadex.android.dal.ResponseCallback;
import com.velvadex.android.dal.Retriever;
import com.velvadex.android.dal.workouts.PendingSave;
import com.velvadex.android.dal.workouts.WorkoutDatabase;
import com.velvadex.android.dal.workouts.WorkoutInfo;
import com.velvadex.android.storage.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.inject.Inject;
import javax.inject.Provider;

public class SaveManager
{
	@Inject
	Context appContext;

	@Inject
	WorkoutDatabase workoutDatabase;

	@Inject
	Provider<CreatePendingSave> createPendingSaveProvider;

	@Inject
	Provider<SaveAllCompletePendingSave> saveAllCompletePendingSaveProvider;

	@Inject
	Provider<CreateAndSavePendingSave> createAndSavePendingSaveProvider;

	@Inject
	SaveProcess saveProcess;

	/**
	 * Synchronized on the class, so creating and reading the stored record id do not interleave.
	 * Each call overwrites the stored value, so getRecordLocalId afterwards returns only the
	 * newest id.
	 */
	public static synchronized String createRecordLocalId()
	{
		String recordWorkoutId = UUID.randomUUID().toString();
		UserInfo.setUserInfoDataString("RecordLocalId", recordWorkoutId);

		return recordWorkoutId;
	}

	public static synchronized String getRecordLocalId()
	{
		return UserInfo.getUserInfoDataString("RecordLocalId");
	}

	/**
	 * Not stored anywhere; SaveAllCompletePendingSave uses it for workouts that reach saving
	 * without a local id.
	 */
	public static String createManualLocalId()
	{
		return UUID.randomUUID().toString();
	}

	/**
	 * All setters run before execute, so the task has its pending save, workout and callback when
	 * it starts; the returned task is already running.
	 */
	public ExecutorTask createPendingSave(PendingSave pendingSave, WorkoutInfo workout,
		CreatePendingSaveCallback callback)
	{
		CreatePendingSave createPendingSaveTask = createPendingSaveProvider.get();
		createPendingSaveTask.setPendingSave(pendingSave);
		createPendingSaveTask.setWorkoutInfo(workout);
		createPendingSaveTask.setCallback(callback);
		createPendingSaveTask.execute();

		return createPendingSaveTask;
	}

	/**
	 * Sets neither a callback nor a feedback listener, so the caller gets only the returned task.
	 */
	public Retriever<?, ?, ?> createAndSavePendingSave(PendingSave pendingSave, WorkoutInfo workout)
	{
		CreateAndSavePendingSave task = createAndSavePendingSaveProvider.get();
		task.setPendingSave(pendingSave);
		task.setWorkoutInfo(workout);
		task.execute();

		return task;
	}

	public Retriever<?, ?, ?> createAndSavePendingSave(PendingSave pendingSave, WorkoutInfo workout, SaveRequestCallback callback,
		SaveProcessFeedback feedbackCall)
	{
		CreateAndSavePendingSave savePending = createAndSavePendingSaveProvider.get();
		savePending.setPendingSave(pendingSave);
		savePending.setWorkoutInfo(workout);
		savePending.setSaveFeedbackCall(feedbackCall);
		savePending.setCallback(callback);
		savePending.execute();

		return savePending;
	}

	public void deleteAllPendingWorkouts()
	{
		// Starts the task without a callback and does not return it, so the caller cannot learn
		// the outcome.
		DeleteAllCompletePendingSave deleteAllTask = new DeleteAllCompletePendingSave(workoutDatabase);
		deleteAllTask.execute();
	}

	public void deletePendingSave(PendingSave pendingSave, DeletePendingSaveCallback callback)
	{
		DeletePendingSave deleteTask = new DeletePendingSave(workoutDatabase);
		deleteTask.setCallback(callback);
		// The pending save goes in as the execute argument and reaches DeletePendingSave.onExecute
		// as its varargs.
		deleteTask.execute(pendingSave);
	}

	/**
	 * Runs the database query on the calling thread, unlike the task-based methods.
	 */
	public long getIncompletePendingSaveCount()
	{
		return workoutDatabase.getIncompletePendingSaveCount();
	}

	public long getCompletePendingSaveCount()
	{
		return workoutDatabase.getCompletePendingSaveCount();
	}

	public Retriever<?, ?, ?> getCompletePendingSaves(GetPendingSavesCallback callback)
	{
		GetCompletePendingSaves retriever = new GetCompletePendingSaves(workoutDatabase);
		retriever.setCallback(callback);
		retriever.execute();
		
		return retriever;
	}
	
	/**
	 * Calls retrieveData directly, skipping execute and any callback, so the query runs on the
	 * calling thread and blocks it.
	 */
	public List<PendingSave> getCompletePendingSavesBlocking()
	{
		GetCompletePendingSaves retriever = new GetCompletePendingSaves(workoutDatabase);
		return retriever.retrieveData(null);
	}

	public Retriever<?, ?, ?> getIncompletePendingSave(GetIncompletePendingSaveCallback callback)
	{
		GetIncompletePendingSave retriever = new GetIncompletePendingSave(workoutDatabase);
		retriever.setCallback(callback);
		retriever.execute();

		return retriever;
	}

	public Retriever<?, ?, ?> saveAllCompletePendingSave(BatchSavePendingSaveCallback saveCallback)
	{
		// Passing null turns feedback off, but setSaveFeedbackCall still creates a Handler, so
		// this must be called on a thread with a Looper.
		return saveAllCompletePendingSave(saveCallback, null);
	}

	public Retriever<?, ?, ?> saveAllCompletePendingSave(BatchSavePendingSaveCallback saveCallback,
		SaveProcessFeedback feedbackCall)
	{
		SaveAllCompletePendingSave task = saveAllCompletePendingSaveProvider.get();
		task.setSaveFeedbackCall(feedbackCall);
		task.setCallback(saveCallback);
		task.execute();

		return task;
	}

	/**
	 * Indicates whether the workout record with the given local id is currently
	 * in the process of saving or not.
	 * 
	 * @param localId
	 *            the local id
	 * @return true if currently saving, false otherwise
	 */
	public boolean isCurrentlySaving(String localId)
	{
		return saveProcess.isCurrentlySaving(localId);
	}

	/**
	 * Outcome of saving one workout; the empty constructor leaves the result at UNKNOWN and the
	 * workout info null.
	 */
	public static class SaveResponse
	{
		private Result savedResult = Result.UNKNOWN;
		private WorkoutInfo savedWorkoutInfo;

		protected SaveResponse()
		{
		}

		protected SaveResponse(WorkoutInfo savedWorkoutInfo, Result savedResult)
		{
			this.savedResult = savedResult;
			this.savedWorkoutInfo = savedWorkoutInfo;
		}

		public Result getResult()
		{
			return savedResult;
		}

		public void setResult(Result result)
		{
			this.savedResult = result;
		}

		public WorkoutInfo getSavedWorkoutInfo()
		{
			return savedWorkoutInfo;
		}

		public void setSavedWorkoutInfo(WorkoutInfo savedWorkoutInfo)
		{
			this.savedWorkoutInfo = savedWorkoutInfo;
		}

		/**
		 * Only SAVED counts as success; every other Result, including UNKNOWN, returns false.
		 */
		public boolean isSuccess() {
			return getResult() == Result.SAVED;
		}
	}

	public static class SavePendingResponse
	{
		private int saved, failed;
		private List<SaveResponse> savedResponses;

		/**
		 * Copies the given list into its own ArrayList, so later changes to the caller's list do
		 * not show here; a null list throws NullPointerException.
		 */
		protected SavePendingResponse(int saved, int failed, List<SaveResponse> savedResponses)
		{
			this.saved = saved;
			this.failed = failed;
			this.savedResponses = new ArrayList<SaveResponse>(savedResponses.size());
			this.savedResponses.addAll(savedResponses);
		}

		public int getNumberSaved()
		{
			return saved;
		}

		public int getNumberFailed()
		{
			return failed;
		}

		public List<SaveResponse> getSavedResponses()
		{
			return savedResponses;
		}
	}

	/**
	 * errorId values are shared: UNKNOWN and ALREADY_IN_PROGRESS both map to 0, so telling those
	 * two apart needs the enum constant itself.
	 */
	public static enum Result
	{
		UNKNOWN(0),
		ALREADY_IN_PROGRESS(0),
		FAILED_CAN_NOT_ADD_RECORD_TO_DATABASE(1),
		FAILED_WORKOUT_DOES_NOT_EXIST_IN_DB(2),
		FAILED_NO_NETWORK(3),
		FAILED_EXCEPTION(4),
		FAILED_HTTP_ERROR(5),
		FAILED_SERVER_ERROR(6),
		FAILED_NOT_AUTHENTICATED(7),
		FAILED_INTEGRITY(8),
		SAVED(9);

		private int errorId = 0;

		Result(int errorId)
		{
			this.errorId = errorId;
		}

		public int getErrorId()
		{
			return errorId;
		}
	}

	public interface CreatePendingSaveCallback
	{
		public void onSuccess();

		public void onFailed();
	}

	public interface SaveRequestCallback extends ResponseCallback<SaveResponse>
	{
	}

	public interface GetPendingSavesCallback extends ResponseCallback<List<PendingSave>>
	{
	}

	public interface GetIncompletePendingSaveCallback extends ResponseCallback<PendingSave>
	{
	}

	public interface BatchSavePendingSaveCallback extends ResponseCallback<SavePendingResponse>
	{
	}

	/**
	 * SaveAllCompletePendingSave posts saveStarted before and saveFinished after each workout's
	 * save, on the thread that set the listener.
	 */
	public interface SaveProcessFeedback
	{

		public void saveStarted(PendingSave pendingSave);

		public void saveFinished(SaveResponse response);
	}
	
	/**
	 * DeletePendingSave calls onSuccess from onPostExecute no matter how many rows were deleted,
	 * and calls onFailed from onException.
	 */
	public interface DeletePendingSaveCallback {
		public void onSuccess();
		public void onFailed();
	}
}
