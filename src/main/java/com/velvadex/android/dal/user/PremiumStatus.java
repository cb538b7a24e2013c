package com.velvadex.android.dal.user;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.velvadex.android.dal.AbstractEntity;

/**
 * A user's premium status as last read from the server, kept on the device.
 */
@DatabaseTable(tableName = "premiumStatus")
public class PremiumStatus extends AbstractEntity
{
    // How long a stored status is used before it is read again.
    private static final long VALID_MS = 24L * 60 * 60 * 1000;

    @DatabaseField(index = true)
    private String userId;

    @DatabaseField
    private Integer daysLeft;

    @DatabaseField
    private String oauthKey;

    @DatabaseField
    private String premiumSponsorId;

    public void setUserId(String userId)
    {
        this.userId = userId;
    }

    public Integer getDaysLeft()
    {
        return daysLeft;
    }

    public void setDaysLeft(Integer daysLeft)
    {
        this.daysLeft = daysLeft;
    }

    public void setOauthKey(String oauthKey)
    {
        this.oauthKey = oauthKey;
    }

    public void setPremiumSponsorId(String premiumSponsorId)
    {
        this.premiumSponsorId = premiumSponsorId;
    }

    /**
     * @return true while the status was stored less than a day ago
     */
    public boolean isValidCache()
    {
        return updateDate != null && System.currentTimeMillis() - updateDate.getTime() < VALID_MS;
    }

    /**
     * Takes the server's values from other; a null other changes nothing.
     */
    public void update(PremiumStatus other)
    {
        if (other == null)
        {
            return;
        }
        daysLeft = other.daysLeft;
        oauthKey = other.oauthKey;
        premiumSponsorId = other.premiumSponsorId;
    }
}
