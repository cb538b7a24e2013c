package com.velvadex.android.activity;

import android.app.Activity;
import android.os.Bundle;

import com.velvadex.android.R;

/**
 * Shown when the application could not load at start-up.
 */
public class FatalError extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fatal_error);
    }
}
