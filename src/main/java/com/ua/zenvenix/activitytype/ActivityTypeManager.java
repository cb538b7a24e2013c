package com.ua.zenvenix.activitytype;

import com.ua.zenvenix.UaException;
import com.ua.zenvenix.internal.activitytype.ActivityTypeService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Activity types. They don't change while the app runs, so each is fetched once and then
 * answered from memory. The blocking form must not run on the main thread.
 */
public class ActivityTypeManager
{
    private final ActivityTypeService service;
    private final Map<String, ActivityType> cache = new ConcurrentHashMap<String, ActivityType>();

    public ActivityTypeManager(ActivityTypeService service)
    {
        this.service = service;
    }

    public ActivityType fetchActivityType(ActivityTypeRef ref) throws UaException
    {
        ActivityType activityType = getCachedActivityType(ref);
        if (activityType == null)
        {
            activityType = service.fetch(ref);
            cache.put(ref.getId(), activityType);
        }
        return activityType;
    }

    /**
     * @return the activity type if it was fetched before, else null; never goes to the server
     */
    public ActivityType getCachedActivityType(ActivityTypeRef ref)
    {
        return ref == null ? null : cache.get(ref.getId());
    }
}
