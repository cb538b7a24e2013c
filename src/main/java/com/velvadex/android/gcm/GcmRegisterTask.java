package com.velvadex.android.gcm;

import com.velvadex.android.common.MmfLogger;

import javax.inject.Inject;

/**
 * Stand-in for the registration of the device for push messages (Google Cloud Messaging). There is
 * no push service here, so nothing is registered.
 */
public class GcmRegisterTask
{
    @Inject
    public GcmRegisterTask()
    {
    }

    public void execute()
    {
        MmfLogger.info("GcmRegisterTask: no push service here, nothing registered");
    }
}
