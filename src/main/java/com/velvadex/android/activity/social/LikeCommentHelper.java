package com.velvadex.android.activity.social;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.velvadex.android.R;
import com.ua.zenvenix.CreateCallback;
import com.ua.zenvenix.DeleteCallback;
import com.ua.zenvenix.EntityRef;
import com.ua.zenvenix.activitystory.ActivityStory;
import com.ua.zenvenix.activitystory.ActivityStoryManager;

import javax.inject.Inject;

/**
 * Likes and comments on activity stories, for the screens that show them.
 */
public class LikeCommentHelper
{
    private final Context context;
    private final ActivityStoryManager activityStoryManager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Inject
    public LikeCommentHelper(Context context, ActivityStoryManager activityStoryManager)
    {
        this.context = context;
        this.activityStoryManager = activityStoryManager;
    }

    /**
     * @return e.g. "3 likes", or null when nobody likes the story
     */
    public String getLikeString(ActivityStory story)
    {
        int count = story.getLikeCount();
        return count == 0 ? null : context.getResources().getQuantityString(R.plurals.likeCount, count, count);
    }

    public void createLike(ActivityStory story, CreateCallback<ActivityStory> callback)
    {
        activityStoryManager.createLike(story.getRef(), callback);
    }

    public void deleteLike(ActivityStory story, DeleteCallback<EntityRef<ActivityStory>> callback)
    {
        activityStoryManager.deleteLike(story.getRef(), callback);
    }

    /**
     * A blank comment is not posted: the callback then gets the story itself, unchanged, so the
     * screen refreshes as after a post.
     */
    public void createComment(String text, final ActivityStory story, final CreateCallback<ActivityStory> callback)
    {
        if (text == null || text.trim().isEmpty())
        {
            mainHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    callback.onCreated(story, null);
                }
            });
            return;
        }
        activityStoryManager.createComment(story.getRef(), text, callback);
    }

    public void deleteComment(ActivityStory comment, DeleteCallback<EntityRef<ActivityStory>> callback)
    {
        activityStoryManager.deleteActivityStory(comment.getRef(), callback);
    }
}
