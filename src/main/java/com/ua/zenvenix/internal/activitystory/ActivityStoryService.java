/*
 * Provides the activity story operations: reading a list, deleting a story, and liking, unliking
 * or commenting on a story. Every call is signed as the user. The base class's delete and
 * fetchPage supply the list and delete operations. like, unlike and comment build their own URLs
 * from the story id and call send through Calls.call. No writer is passed to the base class, so
 * create, save and patch fail their jsonWriter check. fetch fails because no fetch URL is given.
 */
package com.ua.zenvenix.internal.activitystory;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.ua.zenvenix.EntityList;
import com.ua.zenvenix.EntityListRef;
import com.ua.zenvenix.EntityRef;
import com.ua.zenvenix.Reference;
import com.ua.zenvenix.UaException;
import com.ua.zenvenix.activitystory.ActivityStory;
import com.ua.zenvenix.authentication.AuthenticationManager;
import com.ua.zenvenix.authentication.AuthenticationType;
import com.ua.zenvenix.internal.AbstractResourceService;
import com.ua.zenvenix.internal.Calls;
import com.ua.zenvenix.internal.ConnectionFactory;
import com.ua.zenvenix.internal.JsonParser;
import com.ua.zenvenix.internal.JsonWriter;
import com.ua.zenvenix.internal.net.UrlBuilderInternal;

import java.net.URL;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Activity stories: lists (one page, {"items": [...]}), likes and comments, deleting one's own.
 */
public class ActivityStoryService extends AbstractResourceService<ActivityStory>
{
    /**
     * A list answer as the server sends it.
     */
    static class Page
    {
        /**
         * Only "items" is mapped. Any "next" in the answer is ignored, so a list is always read as
         * one page.
         */
        @SerializedName("items")
        List<ActivityStory> items;
    }

    private static class PageParser extends JsonParser<EntityList<ActivityStory>>
    {
        private final JsonParser<Page> pageParser = new JsonParser<Page>(Page.class);

        PageParser()
        {
            // The type given to the superclass is never used, because parse delegates to
            // pageParser.
            super(Page.class);
        }

        @Override
        public EntityList<ActivityStory> parse(java.io.InputStream in) throws UaException
        {
            Page page = pageParser.parse(in);
            // An empty body gives a null page, which yields a list with null items. The next
            // reference is always null.
            return new EntityList<ActivityStory>(page == null ? null : page.items, null);
        }
    }

    public ActivityStoryService(ConnectionFactory connFactory, AuthenticationManager authManager, UrlBuilderInternal urlBuilder)
    {
        // The null writer means that only calls that send no body, or that bring their own writer
        // like comment, can work.
        super(connFactory, authManager, urlBuilder, new JsonParser<ActivityStory>(ActivityStory.class), null, new PageParser());
    }

    /**
     * POST to the story's likes; expects 201 and the like.
     */
    public ActivityStory like(final EntityRef<ActivityStory> story) throws UaException
    {
        return Calls.call(new Callable<ActivityStory>()
        {
            @Override
            public ActivityStory call() throws Exception
            {
                // The body is null, so the null writer is never touched. The answer is parsed as
                // an ActivityStory.
                return send(likesUrl(story), "POST", AuthenticationType.USER, null, null, jsonParser, 201);
            }
        });
    }

    /**
     * DELETE of the signed-in user's like; expects 204.
     */
    public void unlike(final EntityRef<ActivityStory> story) throws UaException
    {
        Calls.call(new Callable<Void>()
        {
            @Override
            public Void call() throws Exception
            {
                // Sends DELETE to the same likes URL that like posts to. Only 204 counts as
                // success, and the answer body is not read.
                send(likesUrl(story), "DELETE", AuthenticationType.USER, null, null, null, 204);
                return null;
            }
        });
    }

    /**
     * POST {"text"} to the story's comments; expects 201 and the comment.
     */
    public ActivityStory comment(final EntityRef<ActivityStory> story, String text) throws UaException
    {
        // The body is built before the callable runs. A null text is stored by Gson's addProperty
        // as JSON null.
        final JsonObject body = new JsonObject();
        body.addProperty("text", text);
        return Calls.call(new Callable<ActivityStory>()
        {
            @Override
            public ActivityStory call() throws Exception
            {
                URL url = urls().buildUrl(UrlBuilderInternal.getActivityStoryCommentsHref(story.getId()));
                // A writer is created here for the JsonObject, because this service has no writer
                // of its own.
                return send(url, "POST", AuthenticationType.USER, new JsonWriter<JsonObject>(), body, jsonParser, 201);
            }
        });
    }

    private URL likesUrl(EntityRef<ActivityStory> story)
    {
        // Built from the story's id, with "/likes" added to the story's href.
        return urls().buildUrl(UrlBuilderInternal.getActivityStoryHref(story.getId()) + "/likes");
    }

    private UrlBuilderInternal urls()
    {
        // The constructor only accepts a UrlBuilderInternal, so this cast holds for the builder
        // this class was given.
        return (UrlBuilderInternal) urlBuilder;
    }

    @Override
    protected URL getFetchPageUrl(EntityListRef<ActivityStory> ref)
    {
        // A page is fetched by its href as given, with no path built from an id.
        return urls().buildUrl(ref.getHref());
    }

    @Override
    protected URL getDeleteUrl(Reference ref)
    {
        // The URL is built from the reference's id and not from its href, so only the id has to be
        // correct.
        return urls().buildUrl(UrlBuilderInternal.getActivityStoryHref(ref.getId()));
    }
}
