/*
 * Opens the user.db SQLite file through ORMLite and creates its one table, premiumStatus, when the
 * file is first made.
 */
package com.velvadex.android.dal.user;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The database of what the app keeps about its users (their premium status).
 */
@Singleton
public class UserDatabase extends OrmLiteSqliteOpenHelper
{
    private static final String NAME = "user.db";
    private static final int VERSION = 1;

    @Inject
    public UserDatabase(Context context)
    {
        super(context, NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource)
    {
        try
        {
            // A failure is rethrown unchecked, so opening the database fails rather than carrying
            // on without the table.
            TableUtils.createTable(connectionSource, PremiumStatus.class);
        }
        catch (SQLException e)
        {
            throw new RuntimeException("UserDatabase onCreate failed", e);
        }
    }

    /**
     * Runs only when VERSION rises above an installed file's version; its body changes nothing, so
     * the existing premiumStatus table stays as it is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion)
    {
    }
}
