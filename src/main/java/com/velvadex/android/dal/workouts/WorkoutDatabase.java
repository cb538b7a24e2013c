package com.velvadex.android.dal.workouts;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.velvadex.android.dal.AbstractEntity;
import com.velvadex.android.dal.settings.ads.RecordAudioAd;
import com.velvadex.android.dal.settings.ads.RecordAudioAdDao;
import com.velvadex.android.dal.settings.voice.FeedbackSettings;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The app's database (ORMLite on SQLite): local workouts, their time series and pending saves,
 * and the settings tables. The workout methods block; call them off the main thread.
 */
@Singleton
public class WorkoutDatabase extends OrmLiteSqliteOpenHelper
{
    private static final String DATABASE_NAME = "velvadex.db";
    private static final int DATABASE_VERSION = 1;

    @Inject
    public WorkoutDatabase(Context context)
    {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource)
    {
        try
        {
            TableUtils.createTable(connectionSource, WorkoutInfo.class);
            TableUtils.createTable(connectionSource, TimeSeries.class);
            TableUtils.createTable(connectionSource, PendingSave.class);
            TableUtils.createTable(connectionSource, FeedbackSettings.class);
        }
        catch (SQLException e)
        {
            throw new RuntimeException("WorkoutDatabase onCreate failed", e);
        }
        onUpgrade(db, connectionSource, 0, DATABASE_VERSION);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion)
    {
        RuntimeExceptionDao<RecordAudioAd, Long> recordAudioAdOrm = getRuntimeExceptionDao(RecordAudioAd.class);
        new RecordAudioAdDao(recordAudioAdOrm).onUpgrade(db, connectionSource, oldVersion, newVersion);
    }

    private RuntimeExceptionDao<WorkoutInfo, Long> workoutInfos()
    {
        return getRuntimeExceptionDao(WorkoutInfo.class);
    }

    private RuntimeExceptionDao<TimeSeries, Long> timeSeries()
    {
        return getRuntimeExceptionDao(TimeSeries.class);
    }

    private RuntimeExceptionDao<PendingSave, Long> pendingSaves()
    {
        return getRuntimeExceptionDao(PendingSave.class);
    }

    private static void stamp(AbstractEntity entity)
    {
        Date now = new Date();
        if (entity.getCreateDate() == null)
        {
            entity.setCreateDate(now);
        }
        entity.setUpdateDate(now);
    }

    // Time series

    public void saveTimeSeries(TimeSeries sample)
    {
        stamp(sample);
        timeSeries().createOrUpdate(sample);
    }

    /**
     * @return the workout's samples by time offset; null when it has none (WorkoutConverter then
     * sends the averages stored with the workout)
     */
    public List<TimeSeries> getTimeSeries(String workoutInfoLocalId)
    {
        try
        {
            List<TimeSeries> samples = timeSeries().queryBuilder().orderBy(TimeSeries.COLUMN_TIME_OFFSET, true)
                    .where().eq(TimeSeries.COLUMN_WORKOUT_INFO_LOCAL_ID, new SelectArg(workoutInfoLocalId)).query();
            return samples.isEmpty() ? null : samples;
        }
        catch (SQLException e)
        {
            throw new RuntimeException(e);
        }
    }

    /**
     * @return the workout's samples with startTime <= offset <= endTime, by time offset
     */
    public List<TimeSeries> getTimeSeries(String workoutInfoLocalId, long startTime, long endTime)
    {
        try
        {
            return timeSeries().queryBuilder().orderBy(TimeSeries.COLUMN_TIME_OFFSET, true)
                    .where().eq(TimeSeries.COLUMN_WORKOUT_INFO_LOCAL_ID, new SelectArg(workoutInfoLocalId))
                    .and().between(TimeSeries.COLUMN_TIME_OFFSET, new SelectArg(startTime), new SelectArg(endTime)).query();
        }
        catch (SQLException e)
        {
            throw new RuntimeException(e);
        }
    }

    public void deleteTimeSeries(String workoutInfoLocalId)
    {
        try
        {
            DeleteBuilder<TimeSeries, Long> delete = timeSeries().deleteBuilder();
            delete.where().eq(TimeSeries.COLUMN_WORKOUT_INFO_LOCAL_ID, new SelectArg(workoutInfoLocalId));
            delete.delete();
        }
        catch (SQLException e)
        {
            throw new RuntimeException(e);
        }
    }

    // Workout info

    /**
     * @return the stored workout with this local id, or null
     */
    public WorkoutInfo getWorkoutInfoByLocalId(String localId)
    {
        try
        {
            return workoutInfos().queryBuilder().where().eq(WorkoutInfo.COLUMN_LOCAL_ID, new SelectArg(localId)).queryForFirst();
        }
        catch (SQLException e)
        {
            throw new RuntimeException(e);
        }
    }

    /**
     * Inserts the workout, or updates the row with its id.
     */
    public void saveWorkoutInfo(WorkoutInfo workoutInfo)
    {
        stamp(workoutInfo);
        workoutInfos().createOrUpdate(workoutInfo);
    }

    /**
     * Writes the workout over the stored one with the same local id (keeping that row's id and
     * create date); inserts it when there is none.
     */
    public void updateWorkoutInfo(WorkoutInfo workoutInfo)
    {
        WorkoutInfo stored = getWorkoutInfoByLocalId(workoutInfo.getLocalId());
        if (stored != null)
        {
            workoutInfo.setId(stored.getId());
            workoutInfo.setCreateDate(stored.getCreateDate());
        }
        saveWorkoutInfo(workoutInfo);
    }

    public void deleteWorkoutInfo(WorkoutInfo workoutInfo)
    {
        workoutInfos().delete(workoutInfo);
    }

    // Pending saves

    /**
     * Inserts the pending save, or updates the row with its id. Its workout info must be stored.
     */
    public void savePendingSave(PendingSave pendingSave)
    {
        stamp(pendingSave);
        pendingSaves().createOrUpdate(pendingSave);
    }

    /**
     * @return the number of rows deleted
     */
    public int deletePendingSave(PendingSave pendingSave)
    {
        return pendingSaves().delete(pendingSave);
    }

    /**
     * @return the stored pending save of the workout, or null
     */
    public PendingSave getPendingSaveByWorkoutInfo(WorkoutInfo workoutInfo)
    {
        try
        {
            return withWorkoutInfo(pendingSaves().queryBuilder().where()
                    .eq(PendingSave.COLUMN_WORKOUT_INFO_ID, new SelectArg(workoutInfo)).queryForFirst());
        }
        catch (SQLException e)
        {
            throw new RuntimeException(e);
        }
    }

    /**
     * @return the pending saves ready to upload, each with its workout info loaded; never null
     */
    public List<PendingSave> getAllCompletePendingSaveWithWorkoutInfo()
    {
        try
        {
            List<PendingSave> complete = pendingSaves().queryBuilder().orderBy("_id", true)
                    .where().eq(PendingSave.COLUMN_COMPLETE, new SelectArg(true)).query();
            for (PendingSave pendingSave : complete)
            {
                withWorkoutInfo(pendingSave);
            }
            return complete;
        }
        catch (SQLException e)
        {
            throw new RuntimeException(e);
        }
    }

    /**
     * @return the oldest pending save of an unfinished recording, with its workout info, or null
     */
    public PendingSave getFirstIncompletePendingSaveWithWorkoutInfo()
    {
        try
        {
            return withWorkoutInfo(pendingSaves().queryBuilder().orderBy("_id", true)
                    .where().eq(PendingSave.COLUMN_COMPLETE, new SelectArg(false)).queryForFirst());
        }
        catch (SQLException e)
        {
            throw new RuntimeException(e);
        }
    }

    public long getCompletePendingSaveCount()
    {
        return countPendingSaves(true);
    }

    public long getIncompletePendingSaveCount()
    {
        return countPendingSaves(false);
    }

    private long countPendingSaves(boolean complete)
    {
        try
        {
            return pendingSaves().queryBuilder().where().eq(PendingSave.COLUMN_COMPLETE, new SelectArg(complete)).countOf();
        }
        catch (SQLException e)
        {
            throw new RuntimeException(e);
        }
    }

    /**
     * Loads the pending save's workout info, of which the row holds only the id.
     */
    private PendingSave withWorkoutInfo(PendingSave pendingSave)
    {
        if (pendingSave != null && pendingSave.getWorkoutInfo() != null)
        {
            workoutInfos().refresh(pendingSave.getWorkoutInfo());
        }
        return pendingSave;
    }
}
