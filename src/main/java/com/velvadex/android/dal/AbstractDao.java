package com.velvadex.android.dal;

import java.util.Date;

/**
 * Base of the data access objects.
 */
public abstract class AbstractDao
{
    /**
     * Sets the entity's create date when it has none, and its update date to now.
     */
    protected void updateCreateAndUpdateDate(AbstractEntity entity)
    {
        Date now = new Date();
        if (entity.getCreateDate() == null)
        {
            entity.setCreateDate(now);
        }
        entity.setUpdateDate(now);
    }
}
