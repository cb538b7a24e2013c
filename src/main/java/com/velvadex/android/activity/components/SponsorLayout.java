package com.velvadex.android.activity.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Sponsor branding area of the splash screen; the app has no sponsor, so it stays empty.
 */
public class SponsorLayout extends LinearLayout
{
    public SponsorLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
}
