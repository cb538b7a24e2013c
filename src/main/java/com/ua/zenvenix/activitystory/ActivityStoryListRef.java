package com.ua.zenvenix.activitystory;

import com.ua.zenvenix.EntityListRef;
import com.ua.zenvenix.internal.net.UrlBuilderInternal;

/**
 * Reference to a list of stories: those about one object (e.g. a workout), or the comments of a
 * story.
 */
public class ActivityStoryListRef implements EntityListRef<ActivityStory>
{
    private final String id;
    private final String href;

    ActivityStoryListRef(String id, String href)
    {
        this.id = id;
        this.href = href;
    }

    public static Builder getBuilder()
    {
        return new Builder();
    }

    /**
     * @return the comments of the story with this id
     */
    static ActivityStoryListRef forComments(String storyId)
    {
        return new ActivityStoryListRef(storyId, UrlBuilderInternal.getActivityStoryCommentsHref(storyId));
    }

    @Override
    public String getId()
    {
        return id;
    }

    @Override
    public String getHref()
    {
        return href;
    }

    public static class Builder
    {
        private ActivityStoryType type;
        private String id;

        public Builder setActivityStoryType(ActivityStoryType type)
        {
            this.type = type;
            return this;
        }

        /**
         * @param id the id of the object the stories are about
         */
        public Builder setId(String id)
        {
            this.id = id;
            return this;
        }

        public ActivityStoryListRef build()
        {
            return new ActivityStoryListRef(id, UrlBuilderInternal.getActivityStoriesHref(type.getObjectType(), id));
        }
    }
}
