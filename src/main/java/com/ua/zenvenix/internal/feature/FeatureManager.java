package com.ua.zenvenix.internal.feature;

import com.ua.zenvenix.UaException;

/**
 * The server's feature flags for the signed-in user. Blocking: not for the main thread.
 */
public class FeatureManager
{
    private final FeatureService service;

    public FeatureManager(FeatureService service)
    {
        this.service = service;
    }

    public FeatureSet getFeatures() throws UaException
    {
        return service.fetchFeatures();
    }
}
