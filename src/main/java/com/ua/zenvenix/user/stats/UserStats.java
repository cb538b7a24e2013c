package com.ua.zenvenix.user.stats;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A user's workout totals, one Stats per period from the start date to now, oldest first.
 */
public class UserStats
{
    @SerializedName("summaries")
    private List<Stats> summaryStats;

    /**
     * @return false when the summaries were not asked for
     */
    public boolean hasSummaryStats()
    {
        return summaryStats != null;
    }

    public List<Stats> getSummaryStats()
    {
        return summaryStats;
    }
}
