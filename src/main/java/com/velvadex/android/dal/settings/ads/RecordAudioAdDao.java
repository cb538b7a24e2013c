/*
 * Stores RecordAudioAd rows through an injected ORMLite RuntimeExceptionDao. It looks rows up by
 * the localId column, saves with create-or-update after the base class's date handling, and
 * creates the table during a database upgrade.
 */
package com.velvadex.android.dal.settings.ads;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.support.ConnectionSource;
import com.velvadex.android.common.MmfLogger;
import com.velvadex.android.dal.AbstractDao;

import java.sql.SQLException;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class RecordAudioAdDao extends AbstractDao{

    /**
     * Used for every query, save and raw statement in this class.
     */
    private RuntimeExceptionDao<RecordAudioAd, Long> recordAudioAdOrm;

    @Inject
    public RecordAudioAdDao(RuntimeExceptionDao<RecordAudioAd, Long> recordAudioAdOrm) {
        this.recordAudioAdOrm = recordAudioAdOrm;
    }

    /**
     * Gets the RecordAudioAd record for the localId.
     */
    public RecordAudioAd getRecordAudioAdForLocalId(String localId) {
        try {
            // Matches the column named "localId"; it must stay in step with the column name in the
            // CREATE TABLE statement below.
            PreparedQuery<RecordAudioAd> preparedQuery = recordAudioAdOrm
                    .queryBuilder().where().eq("localId", localId).prepare();
            // Returns only the first match. ORMLite gives null when no row matches, so callers
            // must handle null.
            return recordAudioAdOrm.queryForFirst(preparedQuery);
        } catch (SQLException e) {
            // The checked SQLException from prepare() is rethrown unchecked, in line with the
            // RuntimeExceptionDao used elsewhere.
            throw new RuntimeException(e);
        }
    }

    /**
     * Saves changes to a recordAudioAd instance
     */
    public void save(RecordAudioAd recordAudioAd){
        // Runs before the write so the stored row carries whatever the base class sets on the
        // entity.
        updateCreateAndUpdateDate(recordAudioAd);
        // Inserts when the entity's id is absent or not found; otherwise it updates the existing
        // row.
        recordAudioAdOrm.createOrUpdate(recordAudioAd);
    }

    public void onUpgrade(SQLiteDatabase db, ConnectionSource connection, int oldVersion, int newVersion) {
        MmfLogger.info("RecordAudioAdDao onUpgrade  " + oldVersion + "->" + newVersion);
        // The table is created only when upgrading from version 0. For example, 0 to 2 creates it,
        // while 3 to 4 does nothing.
        if (oldVersion < 1) {
            try {
                // create the recordAudioAd table
                recordAudioAdOrm.executeRawNoArgs(
                        "CREATE TABLE `recordAudioAd` (`localId` BIGINT , `adId` INTEGER , `adTitle` VARCHAR , `audioAdSuccess` SMALLINT , `companionAdSuccess` SMALLINT , `_id` INTEGER PRIMARY KEY AUTOINCREMENT , `createDate` BIGINT , `updateDate` BIGINT ) ");
            } catch (Exception e) {
                // Wrapping the error makes a failed table creation abort the upgrade instead of
                // being swallowed.
                throw new RuntimeException("RecordAudioAdDao onUpgrade failed", e);
            }
        }
    }
}
