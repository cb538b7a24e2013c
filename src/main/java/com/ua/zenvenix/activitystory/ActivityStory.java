package com.ua.zenvenix.activitystory;

import com.google.gson.annotations.SerializedName;
import com.ua.zenvenix.EntityRef;
import com.ua.zenvenix.internal.EntityRefImpl;
import com.ua.zenvenix.internal.net.UrlBuilderInternal;

import java.util.Date;

/**
 * One entry of the activity feed: a user's workout, or a comment on one. Others like and comment
 * on a story; the likes are counted, the comments are stories of their own (getCommentsRef).
 */
public class ActivityStory
{
    private static class Likes
    {
        @SerializedName("count")
        int count;
        @SerializedName("liked")
        boolean liked;
    }

    @SerializedName("id")
    private String id;
    @SerializedName("actor")
    private ActivityStoryActor actor;
    @SerializedName("object")
    private ActivityStoryObject object;
    @SerializedName("published")
    private Date published;
    @SerializedName("likes")
    private Likes likes;

    public String getId()
    {
        return id;
    }

    public EntityRef<ActivityStory> getRef()
    {
        return new EntityRefImpl<ActivityStory>(id, UrlBuilderInternal.getActivityStoryHref(id));
    }

    public ActivityStoryActor getActor()
    {
        return actor;
    }

    public ActivityStoryObject getObject()
    {
        return object;
    }

    public Date getPublished()
    {
        return published;
    }

    public int getLikeCount()
    {
        return likes == null ? 0 : likes.count;
    }

    /**
     * @return whether the signed-in user likes this story, as of when it was fetched
     */
    public boolean isLikedByCurrentUser()
    {
        return likes != null && likes.liked;
    }

    /**
     * @return the list of this story's comments
     */
    public ActivityStoryListRef getCommentsRef()
    {
        return ActivityStoryListRef.forComments(id);
    }
}
