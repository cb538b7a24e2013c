package com.velvadex.android.time;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The app's clock. There is no time server here, so it is the device's clock.
 */
@Singleton
public class NtpSystemTime
{
    private static final NtpSystemTime INSTANCE = new NtpSystemTime();

    @Inject
    public NtpSystemTime()
    {
    }

    public static NtpSystemTime getInstance()
    {
        return INSTANCE;
    }

    public long currentTimeMillis()
    {
        return System.currentTimeMillis();
    }
}
