package com.velvadex.android.config;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of every activity: injects itself before its subclass's onCreate goes on.
 */
public class BaseActivity extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        inject(this);
    }

    public void inject(Object target)
    {
        ((BaseApplication) getApplication()).inject(target);
    }
}
