package com.ua.zenvenix.premium.livetracking;

import com.ua.zenvenix.EntityList;
import com.ua.zenvenix.UaException;
import com.ua.zenvenix.internal.livetracking.LiveTrackingService;

/**
 * Live trackings. Blocking: not for the main thread.
 */
public class LiveTrackingManager
{
    private final LiveTrackingService service;

    public LiveTrackingManager(LiveTrackingService service)
    {
        this.service = service;
    }

    /**
     * @return one page; its next page, when there is one, is a LiveTrackingListRef
     */
    public EntityList<LiveTracking> fetchLiveTrackerList(LiveTrackingListRef ref) throws UaException
    {
        return service.fetchPage(ref);
    }
}
