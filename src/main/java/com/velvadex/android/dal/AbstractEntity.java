/*
 * Holds the columns every stored entity shares: a database-generated row id and create and update
 * dates, which the DAOs stamp before each save.
 */
package com.velvadex.android.dal;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.util.Date;

/**
 * Base of the stored entities: the row id and the create and update dates.
 */
public abstract class AbstractEntity implements Serializable
{
    /**
     * Null until the row is inserted, so createOrUpdate inserts an entity without an id and
     * updates the row of one that has an id.
     */
    @DatabaseField(generatedId = true, columnName = "_id")
    protected Long id;

    /**
     * Stored as epoch milliseconds.
     */
    @DatabaseField(dataType = DataType.DATE_LONG)
    protected Date createDate;

    @DatabaseField(dataType = DataType.DATE_LONG)
    protected Date updateDate;

    public Long getId()
    {
        return id;
    }

    public void setId(Long id)
    {
        this.id = id;
    }

    public Date getCreateDate()
    {
        return createDate;
    }

    public void setCreateDate(Date createDate)
    {
        this.createDate = createDate;
    }

    public Date getUpdateDate()
    {
        return updateDate;
    }

    public void setUpdateDate(Date updateDate)
    {
        this.updateDate = updateDate;
    }
}
