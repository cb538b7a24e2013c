/*
 * Maps one row of the recordAudioAd table: the local workout id an audio ad belongs to, the ad's
 * id and title, and two flags for whether the audio and its companion played.
 */
package com.velvadex.android.dal.settings.ads;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.velvadex.android.dal.AbstractEntity;

/**
 * The audio ad played after a recorded workout (by the workout's local id), and how far it got.
 * The table is made by RecordAudioAdDao.onUpgrade.
 */
@DatabaseTable(tableName = "recordAudioAd")
public class RecordAudioAd extends AbstractEntity
{
    private static final long serialVersionUID = 1L;

    /**
     * Links to the workout by its local id string, not by the workout's row id.
     */
    @DatabaseField
    private String localId;

    @DatabaseField
    private Integer adId;

    @DatabaseField
    private String adTitle;

    /**
     * Primitive flags default to false, so a new row records neither part as played until a setter
     * says so.
     */
    @DatabaseField
    private boolean audioAdSuccess;

    @DatabaseField
    private boolean companionAdSuccess;

    public void setLocalId(String localId)
    {
        this.localId = localId;
    }

    public void setAdId(Integer adId)
    {
        this.adId = adId;
    }

    public String getAdTitle()
    {
        return adTitle;
    }

    public void setAdTitle(String adTitle)
    {
        this.adTitle = adTitle;
    }

    public void setAudioAdSuccess(boolean audioAdSuccess)
    {
        this.audioAdSuccess = audioAdSuccess;
    }

    public boolean isCompanionAdSuccess()
    {
        return companionAdSuccess;
    }

    public void setCompanionAdSuccess(boolean companionAdSuccess)
    {
        this.companionAdSuccess = companionAdSuccess;
    }
}
