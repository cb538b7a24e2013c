/*
 * Gives callers a VoiceSettings built on the first feedbackSettings row of WorkoutDatabase.
 * refresh reloads that same object in place, so a VoiceSettings already handed out then reports
 * the new volume.
 */
package com.velvadex.android.dal.settings.voice;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.velvadex.android.dal.AbstractDao;
import com.velvadex.android.dal.workouts.WorkoutDatabase;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Reads the voice settings from the app's database; the first read stores the defaults. Blocking.
 */
@Singleton
public class VoiceSettingsDao extends AbstractDao
{
    private final RuntimeExceptionDao<FeedbackSettings, Long> feedbackSettingsOrm;

    @Inject
    public VoiceSettingsDao(WorkoutDatabase database)
    {
        this.feedbackSettingsOrm = database.getRuntimeExceptionDao(FeedbackSettings.class);
    }

    /**
     * Synchronized so two first reads cannot both find the table empty and insert two rows.
     */
    public synchronized VoiceSettings getVoiceSettings()
    {
        List<FeedbackSettings> stored = feedbackSettingsOrm.queryForAll();
        FeedbackSettings feedbackSettings;
        if (!stored.isEmpty())
        {
            // Only the first row is used; any others are ignored.
            feedbackSettings = stored.get(0);
        }
        else
        {
            feedbackSettings = new FeedbackSettings();
            updateCreateAndUpdateDate(feedbackSettings);
            feedbackSettingsOrm.create(feedbackSettings);
        }
        return new VoiceSettings(feedbackSettings);
    }

    /**
     * Reloads the settings from the database.
     */
    public void refresh(FeedbackSettings feedbackSettings)
    {
        // Overwrites the given object's fields from its row, matched by id, so the object must
        // already be stored.
        feedbackSettingsOrm.refresh(feedbackSettings);
    }
}
