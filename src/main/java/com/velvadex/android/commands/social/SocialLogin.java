package com.velvadex.android.commands.social;

import android.app.Activity;
import android.webkit.WebViewClient;

import com.velvadex.android.commands.MmfCommand;
import com.velvadex.android.common.MmfLogger;
import com.velvadex.android.social.SocialManager;

import java.util.HashMap;
import java.util.Map;

/**
 * "client:sociallogin?network=...": signs the user in with a social network for the page. No
 * social network can be reached from this build, so the window is told the sign-in failed.
 */
public class SocialLogin extends MmfCommand
{
    public static final String KEY = "sociallogin";

    public SocialLogin(Map<String, Object> data, SocialManager socialManager)
    {
        super(data);
    }

    @Override
    public boolean execute(Activity activity)
    {
        MmfLogger.warn("Social sign-in with " + data.get("network") + ": no social network can be reached");
        Map<String, Object> payload = new HashMap<String, Object>();
        payload.put("errorCode", WebViewClient.ERROR_UNSUPPORTED_AUTH_SCHEME);
        updateStatus(KEY, UpdateAction.FAILURE, payload);
        return true;
    }
}
