/*
 * Describes a stats request and turns it into an href: the user's stats href plus period, summary
 * flag and optional start date as query parameters. The Builder collects the parts, defaulting the
 * period to WEEK, and build refuses a missing user or period. The constructor keeps only the
 * user's id, not the user ref.
 */
package com.ua.zenvenix.user.stats;

import com.ua.zenvenix.EntityRef;
import com.ua.zenvenix.LocalDate;
import com.ua.zenvenix.Reference;
import com.ua.zenvenix.internal.net.UrlBuilderInternal;
import com.ua.zenvenix.user.User;

import java.util.Locale;

/**
 * Which stats to fetch: whose, summed by which period, from which date.
 */
public class UserStatsRef implements Reference
{
    public enum AggregatePeriodUserStats
    {
        DAY,
        WEEK,
        MONTH,
        YEAR
    }

    private final String userId;
    private final AggregatePeriodUserStats period;
    private final boolean includeSummaries;
    private final LocalDate startDate;

    private UserStatsRef(Builder builder)
    {
        // build has already rejected a null user, so this never dereferences null.
        this.userId = builder.user.getId();
        this.period = builder.period;
        this.includeSummaries = builder.includeSummaries;
        this.startDate = builder.startDate;
    }

    public static Builder getBuilder()
    {
        return new Builder();
    }

    /**
     * @return the user's id
     */
    @Override
    public String getId()
    {
        return userId;
    }

    @Override
    public String getHref()
    {
        StringBuilder href = new StringBuilder(UrlBuilderInternal.getUserStatsHref(userId));
        // Locale.US keeps the lowercasing fixed whatever the device locale, so WEEK always becomes
        // week.
        href.append("?period=").append(period.name().toLowerCase(Locale.US));
        // Example: period MONTH, summaries on and no start date give
        // ?period=month&include_summaries=true.
        href.append("&include_summaries=").append(includeSummaries);
        if (startDate != null)
        {
            // Written in the LocalDate's string form; left out when no start date was set.
            href.append("&start_date=").append(startDate);
        }
        return href.toString();
    }

    public static class Builder
    {
        private EntityRef<User> user;
        /**
         * WEEK is used unless the caller sets a period; setting null makes build fail.
         */
        private AggregatePeriodUserStats period = AggregatePeriodUserStats.WEEK;
        private boolean includeSummaries;
        private LocalDate startDate;

        public Builder setUser(EntityRef<User> user)
        {
            this.user = user;
            return this;
        }

        public Builder setAggregatePeriodUserStats(AggregatePeriodUserStats period)
        {
            this.period = period;
            return this;
        }

        public Builder setIncludeSummaries(boolean includeSummaries)
        {
            this.includeSummaries = includeSummaries;
            return this;
        }

        /**
         * @param startDate first day counted; null counts from the day the user joined
         */
        public Builder setStartDate(LocalDate startDate)
        {
            this.startDate = startDate;
            return this;
        }

        public UserStatsRef build()
        {
            if (user == null || period == null)
            {
                throw new IllegalStateException("UserStatsRef needs a user and a period");
            }
            return new UserStatsRef(this);
        }
    }
}
