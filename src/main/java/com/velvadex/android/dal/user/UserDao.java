/*
 * Reads and writes the PremiumStatus rows of UserDatabase, looked up by user id, and stamps dates
 * before each write. ORM failures come out as unchecked exceptions.
 */
package com.velvadex.android.dal.user;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.SelectArg;
import com.velvadex.android.dal.AbstractDao;

import java.sql.SQLException;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The stored premium status of each user.
 */
@Singleton
public class UserDao extends AbstractDao
{
    private final RuntimeExceptionDao<PremiumStatus, Long> premiumStatusOrm;

    @Inject
    public UserDao(UserDatabase database)
    {
        premiumStatusOrm = database.getRuntimeExceptionDao(PremiumStatus.class);
    }

    /**
     * @return the user's stored status, or null
     */
    public PremiumStatus getPremiumStatus(String userId)
    {
        try
        {
            // The user id is bound as a SelectArg parameter; if one user has several rows, the
            // first row the query returns wins.
            return premiumStatusOrm.queryForFirst(
                    premiumStatusOrm.queryBuilder().where().eq("userId", new SelectArg(userId)).prepare());
        }
        catch (SQLException e)
        {
            throw new RuntimeException(e);
        }
    }

    /**
     * Inserts or updates the status; null is ignored.
     */
    public void save(PremiumStatus premiumStatus)
    {
        if (premiumStatus == null)
        {
            return;
        }
        // Refreshes updateDate, which restarts the day that isValidCache counts from.
        updateCreateAndUpdateDate(premiumStatus);
        premiumStatusOrm.createOrUpdate(premiumStatus);
    }
}
