package com.velvadex.android.api;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.velvadex.android.config.AppConfig;
import com.velvadex.android.config.BaseApplication;
import com.ua.zenvenix.premium.user.UserManager;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's web pages (on the server of the server_base_url setting) and the hand-off of special
 * links from web pages to other apps.
 */
public class MMFAPIWebView
{
    /**
     * @param path starts with "/" (or is empty)
     * @return the page's URL on the app's server
     */
    public static String getWebUrl(String path)
    {
        return AppConfig.getServerBaseUrl(BaseApplication.res) + path;
    }

    public static String getNutritionUrl()
    {
        return getWebUrl("/nutrition/");
    }

    public static String getDealerLocatorUrl()
    {
        return getWebUrl("/dealer-locator/");
    }

    public static String getLogFoodUrl()
    {
        return getWebUrl("/nutrition/log-food/");
    }

    /**
     * @return the gear shop page, or null for a guest (no shop)
     */
    public static String getBuyGearUrl(UserManager userManager)
    {
        return userManager.isAuthenticated() ? getWebUrl("/gear/shop/") : null;
    }

    /**
     * @param query "k1=v1&k2=v2"; a key without "=" gets ""
     */
    public static Map<String, String> getQueryMap(String query, boolean urlDecode)
    {
        Map<String, String> map = new HashMap<String, String>();
        for (String pair : query.split("&"))
        {
            if (pair.length() == 0)
            {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(urlDecode ? decode(key) : key, urlDecode ? decode(value) : value);
        }
        return map;
    }

    private static String decode(String s)
    {
        try
        {
            return URLDecoder.decode(s, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A "mailto:" link: the system's e-mail app writes the message.
     */
    public static void handleMailtoSchemeRequest(Activity activity, Uri uri)
    {
        activity.startActivity(new Intent(Intent.ACTION_SENDTO, uri));
    }

    /**
     * A "market:" link: the app store shows the app.
     */
    public static void handleMarketSchemeRequest(Activity activity, Uri uri)
    {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    /**
     * An "external:" link: the page opens in the system's browser instead of the app.
     */
    public static void handleExternalSchemeRequest(Activity activity, Uri uri)
    {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
}
