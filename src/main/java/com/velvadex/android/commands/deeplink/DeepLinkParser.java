package com.velvadex.android.commands.deeplink;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * A deep link split into its action (the URI's host, e.g. "route" in mmapps://route?id=1) and its
 * query parameters.
 */
public class DeepLinkParser
{
    private final String action;
    private final Map<String, String> params = new HashMap<>();

    private DeepLinkParser(String action)
    {
        this.action = action;
    }

    public static DeepLinkParser parseUri(Uri uri)
    {
        DeepLinkParser parser = new DeepLinkParser(uri.getHost());
        for (String name : uri.getQueryParameterNames())
        {
            parser.params.put(name, uri.getQueryParameter(name));
        }
        return parser;
    }

    public String getAction()
    {
        return action;
    }

    public Map<String, String> getParams()
    {
        return params;
    }
}
