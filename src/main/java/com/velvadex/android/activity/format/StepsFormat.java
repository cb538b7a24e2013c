package com.velvadex.android.activity.format;

import javax.inject.Inject;

/**
 * Writes step counts. The workout detail holds one; nothing is formatted with it yet.
 */
public class StepsFormat
{
    @Inject
    public StepsFormat()
    {
    }
}
