/*
 * Reads one page of a list answer into an EntityList. It parses the body to a JsonObject, decodes
 * the "items" array with the generic List type built for the item class, and turns a "next" href
 * into a page reference through the given PageRefFactory. Errors in the JSON's shape become
 * BAD_FORMAT, and I/O failures go through Calls.toUaException.
 */
package com.ua.zenvenix.internal;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.ua.zenvenix.EntityList;
import com.ua.zenvenix.EntityListRef;
import com.ua.zenvenix.UaException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.util.List;

/**
 * Reads one page of a list: {"items": [...], "next": href of the next page (left out on the last
 * page)}.
 */
public class EntityListParser<T> extends JsonParser<EntityList<T>>
{
    /**
     * Makes the reference to a page from its href.
     */
    public interface PageRefFactory<T>
    {
        EntityListRef<T> create(String href);
    }

    /**
     * Holds List<itemType>, for example List<ActivityStory>, so that Gson can decode the items to
     * the right class despite erasure.
     */
    private final Type listType;
    private final PageRefFactory<T> pageRefFactory;

    public EntityListParser(Class<T> itemType, PageRefFactory<T> pageRefFactory)
    {
        // The type given to the superclass is never used here, because parse is overridden.
        super(JsonObject.class);
        this.listType = TypeToken.getParameterized(List.class, itemType).getType();
        this.pageRefFactory = pageRefFactory;
    }

    @Override
    public EntityList<T> parse(InputStream in) throws UaException
    {
        try (Reader reader = new InputStreamReader(in, "UTF-8"))
        {
            JsonObject page = Json.gson().fromJson(reader, JsonObject.class);
            // Gson gives null for an empty body, so an empty answer counts as BAD_FORMAT and not
            // as an empty list.
            if (page == null)
            {
                throw new UaException(UaException.Code.BAD_FORMAT, "Empty page");
            }
            // When there is no "items" key, page.get returns null, Gson returns null for it, and
            // the list is built with null items.
            List<T> items = Json.gson().fromJson(page.get("items"), listType);
            JsonElement next = page.get("next");
            // A missing or JSON-null "next" marks the last page. Any other value becomes the href,
            // so "next":"/p2" leads to pageRefFactory.create("/p2").
            EntityListRef<T> nextRef = next == null || next.isJsonNull() ? null : pageRefFactory.create(next.getAsString());
            return new EntityList<T>(items, nextRef);
        }
        catch (JsonParseException | IllegalStateException | UnsupportedOperationException e)
        {
            throw new UaException(UaException.Code.BAD_FORMAT, "Unreadable page: " + e.getMessage(), e);
        }
        catch (IOException e)
        {
            throw Calls.toUaException(e);
        }
    }
}
