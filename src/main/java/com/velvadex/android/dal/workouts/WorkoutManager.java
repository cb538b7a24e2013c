package com.velvadex.android.dal.workouts;

import com.velvadex.android.dal.ResponseCallback;
import com.velvadex.android.dal.Retriever;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * The app's own access to locally stored workouts and their time series (not the SDK's
 * WorkoutManager). Work runs in the background; callbacks come on the main thread.
 */
public class WorkoutManager
{
    @Inject
    WorkoutDatabase workoutDatabase;

    @Inject
    Provider<AddTimeSeries> addTimeSeriesProvider;

    @Inject
    Provider<DeleteTimeSeries> deleteTimeSeriesProvider;

    @Inject
    Provider<RecordTimeSeriesRetriever> recordTimeSeriesRetrieverProvider;

    @Inject
    public WorkoutManager()
    {
    }

    /**
     * Stores samples of a recording, in the given order.
     */
    public void addTimeSeries(TimeSeries... timeSeries)
    {
        addTimeSeriesProvider.get().execute(timeSeries);
    }

    /**
     * Deletes the samples of the workouts with these local ids.
     */
    public void deleteTimeSeries(String... workoutInfoLocalIds)
    {
        deleteTimeSeriesProvider.get().execute(workoutInfoLocalIds);
    }

    /**
     * The callback gets the stored workout, or null when there is none.
     */
    public Retriever<?, ?, ?> getWorkoutInfoByLocalId(String localId, WorkoutInfoCallback callback)
    {
        WorkoutInfoRetriever retriever = new WorkoutInfoRetriever(workoutDatabase);
        retriever.setCallback(callback);
        retriever.execute(localId);
        return retriever;
    }

    /**
     * The callback gets all stored samples of the workout, by time offset.
     */
    public Retriever<?, ?, ?> getRecordTimeSeries(String localId, RecordTimeSeriesListCallback callback)
    {
        RecordTimeSeriesRetriever retriever = recordTimeSeriesRetrieverProvider.get();
        retriever.setCallback(callback);
        retriever.execute(localId);
        return retriever;
    }

    private static class WorkoutInfoRetriever extends Retriever<String, WorkoutInfo, WorkoutInfoCallback>
    {
        private final WorkoutDatabase workoutDatabase;

        WorkoutInfoRetriever(WorkoutDatabase workoutDatabase)
        {
            this.workoutDatabase = workoutDatabase;
        }

        @Override
        protected WorkoutInfo retrieveData(String localId)
        {
            return workoutDatabase.getWorkoutInfoByLocalId(localId);
        }
    }

    public interface WorkoutInfoCallback extends ResponseCallback<WorkoutInfo>
    {
    }

    public interface RecordTimeSeriesListCallback extends ResponseCallback<TimeSeriesResponse>
    {
    }
}
