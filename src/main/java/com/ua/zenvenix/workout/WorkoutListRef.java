package com.ua.zenvenix.workout;

import com.ua.zenvenix.EntityListRef;
import com.ua.zenvenix.EntityRef;
import com.ua.zenvenix.internal.net.UrlBuilderInternal;
import com.ua.zenvenix.user.User;

/**
 * One page of a user's workouts. Built for the first page, or made from the href of a page the
 * server named (EntityList.getNextPage).
 */
public class WorkoutListRef implements EntityListRef<Workout>
{
    public enum WorkoutOrder
    {
        /** Oldest first. */
        CHRONOLOGICAL,
        /** Newest first. */
        LATEST_FIRST
    }

    private final String href;

    /**
     * @param href the page's path on the API server (or its full URL)
     */
    public WorkoutListRef(String href)
    {
        this.href = href;
    }

    public static Builder getBuilder()
    {
        return new Builder();
    }

    /**
     * @return null: a page has no id of its own
     */
    @Override
    public String getId()
    {
        return null;
    }

    @Override
    public String getHref()
    {
        return href;
    }

    public static class Builder
    {
        private EntityRef<User> user;
        private WorkoutOrder order = WorkoutOrder.CHRONOLOGICAL;

        public Builder setUser(EntityRef<User> user)
        {
            this.user = user;
            return this;
        }

        public Builder setWorkoutOrder(WorkoutOrder order)
        {
            this.order = order;
            return this;
        }

        public WorkoutListRef build()
        {
            if (user == null)
            {
                throw new IllegalStateException("WorkoutListRef needs a user");
            }
            return new WorkoutListRef(UrlBuilderInternal.getWorkoutListHref() + "?user=" + user.getId()
                    + "&order_by=" + (order == WorkoutOrder.LATEST_FIRST ? "-start_datetime" : "start_datetime"));
        }
    }
}
