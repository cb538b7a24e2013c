/*
 * Maps the feedbackSettings table row holding the voice feedback volume.
 */
package com.velvadex.android.dal.settings.voice;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.velvadex.android.dal.AbstractEntity;

/**
 * The voice feedback settings: its volume (0 to 1).
 */
@DatabaseTable(tableName = "feedbackSettings")
public class FeedbackSettings extends AbstractEntity
{
    private static final long serialVersionUID = 1L;

    /**
     * A new row starts at full volume; VoiceSettingsDao stores such a row on first read.
     */
    @DatabaseField
    private float volumeLevel = 1.0f;

    public float getVolumeLevel()
    {
        return volumeLevel;
    }
}
