/*
 * Fetches pages of live trackings. The base service gets a page from getFetchPageUrl and hands the
 * body to PageParser. PageParser reads the raw items/next shape through a second parser and
 * returns an EntityList whose next reference, when there is one, is a LiveTrackingListRef.
 */
package com.ua.zenvenix.internal.livetracking;

import com.google.gson.annotations.SerializedName;
import com.ua.zenvenix.EntityList;
import com.ua.zenvenix.EntityListRef;
import com.ua.zenvenix.UaException;
import com.ua.zenvenix.authentication.AuthenticationManager;
import com.ua.zenvenix.internal.AbstractResourceService;
import com.ua.zenvenix.internal.ConnectionFactory;
import com.ua.zenvenix.internal.JsonParser;
import com.ua.zenvenix.internal.net.UrlBuilderInternal;
import com.ua.zenvenix.premium.livetracking.LiveTracking;
import com.ua.zenvenix.premium.livetracking.LiveTrackingListRef;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

/**
 * Live trackings: pages of them. A page is {"items": [...], "next": href}, "next" left out on the
 * last page.
 */
public class LiveTrackingService extends AbstractResourceService<LiveTracking>
{
    public LiveTrackingService(ConnectionFactory connFactory, AuthenticationManager authManager, UrlBuilderInternal urlBuilder)
    {
        super(connFactory, authManager, urlBuilder, new JsonParser<LiveTracking>(LiveTracking.class), null, new PageParser());
    }

    @Override
    protected URL getFetchPageUrl(EntityListRef<LiveTracking> ref)
    {
        // The ref's href is passed whole, so both the relative first-page path and an absolute
        // next link from the server resolve.
        return ((UrlBuilderInternal) urlBuilder).buildUrl(ref.getHref());
    }

    private static class Page
    {
        @SerializedName("items")
        List<LiveTracking> items;
        @SerializedName("next")
        String next;
    }

    private static class PageParser extends JsonParser<EntityList<LiveTracking>>
    {
        private final JsonParser<Page> pageParser = new JsonParser<Page>(Page.class);

        PageParser()
        {
            // The superclass is given the Page type, but parse is overridden and reads through
            // pageParser instead.
            super(Page.class);
        }

        @Override
        public EntityList<LiveTracking> parse(InputStream in) throws UaException
        {
            Page page = pageParser.parse(in);
            // A body that parses to null yields an EntityList with null items and no next page,
            // rather than null.
            if (page == null)
            {
                return new EntityList<LiveTracking>(null, null);
            }
            // A missing next link marks the last page, so the next reference stays null.
            return new EntityList<LiveTracking>(page.items, page.next == null ? null : new LiveTrackingListRef(page.next));
        }
    }
}
