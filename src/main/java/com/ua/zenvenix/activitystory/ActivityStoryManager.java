/*
 * Turns each story operation into a Callable that calls the blocking service method. It hands that
 * Callable to the shared dispatcher and returns the dispatcher's Request, which lets the caller
 * cancel. The private create and delete helpers wrap a CreateCallback or DeleteCallback in a
 * Dispatcher.Delivery. A null callback is passed on as a null Delivery. Deletes report the ref
 * they were given rather than a server answer, because their Callables return null.
 */
package com.ua.zenvenix.activitystory;

import com.ua.zenvenix.CreateCallback;
import com.ua.zenvenix.DeleteCallback;
import com.ua.zenvenix.EntityList;
import com.ua.zenvenix.EntityRef;
import com.ua.zenvenix.FetchCallback;
import com.ua.zenvenix.Request;
import com.ua.zenvenix.UaException;
import com.ua.zenvenix.internal.Dispatcher;
import com.ua.zenvenix.internal.activitystory.ActivityStoryService;

import java.util.concurrent.Callable;

/**
 * Activity stories, their likes and their comments. Callbacks come on the main thread.
 */
public class ActivityStoryManager
{
    private final ActivityStoryService service;
    private final Dispatcher dispatcher;

    public ActivityStoryManager(ActivityStoryService service, Dispatcher dispatcher)
    {
        this.service = service;
        this.dispatcher = dispatcher;
    }

    /**
     * Fetches one page only; a later page takes another call with that page's own ref.
     */
    public Request fetchActivityStoryList(final ActivityStoryListRef ref, final FetchCallback<EntityList<ActivityStory>> callback)
    {
        return dispatcher.submit(new Callable<EntityList<ActivityStory>>()
        {
            @Override
            public EntityList<ActivityStory> call() throws Exception
            {
                return service.fetchPage(ref);
            }
        }, callback == null ? null : new Dispatcher.Delivery<EntityList<ActivityStory>>()
        {
            @Override
            public void deliver(EntityList<ActivityStory> result, UaException e)
            {
                // Only adapts the Delivery to onFetched; result and error are passed through
                // unchanged.
                callback.onFetched(result, e);
            }
        });
    }

    /**
     * The signed-in user likes the story; the callback gets the like.
     */
    public Request createLike(final EntityRef<ActivityStory> story, CreateCallback<ActivityStory> callback)
    {
        // story is final so the anonymous Callable can capture it; callback needn't be, since
        // create takes it as an argument.
        return create(new Callable<ActivityStory>()
        {
            @Override
            public ActivityStory call() throws Exception
            {
                // The like comes back as an ActivityStory, and that is what onCreated receives.
                return service.like(story);
            }
        }, callback);
    }

    /**
     * The signed-in user no longer likes the story; the callback gets the story's ref.
     */
    public Request deleteLike(final EntityRef<ActivityStory> story, DeleteCallback<EntityRef<ActivityStory>> callback)
    {
        return delete(story, new Callable<Void>()
        {
            @Override
            public Void call() throws Exception
            {
                // unlike gives nothing back, so the Callable returns null and the callback gets
                // the story ref instead.
                service.unlike(story);
                return null;
            }
        }, callback);
    }

    /**
     * The signed-in user comments on the story; the callback gets the comment.
     */
    public Request createComment(final EntityRef<ActivityStory> story, final String text, CreateCallback<ActivityStory> callback)
    {
        return create(new Callable<ActivityStory>()
        {
            @Override
            public ActivityStory call() throws Exception
            {
                // text goes to the service as given; nothing here checks it for null or empty.
                return service.comment(story, text);
            }
        }, callback);
    }

    /**
     * Deletes one of the signed-in user's stories, e.g. a comment.
     */
    public Request deleteActivityStory(final EntityRef<ActivityStory> ref, DeleteCallback<EntityRef<ActivityStory>> callback)
    {
        return delete(ref, new Callable<Void>()
        {
            @Override
            public Void call() throws Exception
            {
                service.delete(ref);
                return null;
            }
        }, callback);
    }

    /**
     * Shared by createLike and createComment: the Delivery only forwards result and error to
     * onCreated.
     */
    private Request create(Callable<ActivityStory> work, final CreateCallback<ActivityStory> callback)
    {
        return dispatcher.submit(work, callback == null ? null : new Dispatcher.Delivery<ActivityStory>()
        {
            @Override
            public void deliver(ActivityStory result, UaException e)
            {
                callback.onCreated(result, e);
            }
        });
    }

    /**
     * ref comes in apart from work because a Void Callable has nothing to report. The Delivery
     * passes ref to onDeleted whether or not e is null, so the caller learns which delete
     * finished.
     */
    private Request delete(final EntityRef<ActivityStory> ref, Callable<Void> work, final DeleteCallback<EntityRef<ActivityStory>> callback)
    {
        return dispatcher.submit(work, callback == null ? null : new Dispatcher.Delivery<Void>()
        {
            @Override
            public void deliver(Void result, UaException e)
            {
                callback.onDeleted(ref, e);
            }
        });
    }
}
