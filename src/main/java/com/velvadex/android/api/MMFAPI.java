package com.velvadex.android.api;

import com.velvadex.android.config.AppConfig;
import com.velvadex.android.config.BaseApplication;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * URL and parameter helpers of the app's own API: the web API (versioned paths under the server's
 * base URL) and the mobile API (under "mobile/").
 */
public class MMFAPI
{
    /**
     * @param params query parameters, or null for none
     * @return baseUrl + path, with the parameters URL-encoded
     */
    public static String composeUrl(String baseUrl, String path, Map<String, String> params)
    {
        StringBuilder url = new StringBuilder(baseUrl).append(path);
        if (params != null && !params.isEmpty())
        {
            url.append('?');
            appendParams(url, params);
        }
        return url.toString();
    }

    /**
     * @return the mobile API URL of path
     */
    public static String composeUrlMobile(String path, Map<String, String> params) throws UnsupportedEncodingException
    {
        String url = getBaseWebUrl() + "mobile/" + path;
        return params == null || params.isEmpty() ? url : url + "?" + composeFormEncodedParams(params);
    }

    /**
     * @param id an id between domain and method, or null
     * @return the web API 0.1 URL {base}api/0.1/{domain}[{id}/]{method}/
     */
    public static String composeSecureUrl01(String domain, Long id, String method, Map<String, String> params) throws UnsupportedEncodingException
    {
        String path = "api/0.1/" + domain + (id == null ? "" : id + "/") + method + "/";
        return params == null || params.isEmpty() ? getBaseWebUrl() + path : getBaseWebUrl() + path + "?" + composeFormEncodedParams(params);
    }

    /**
     * @return the parameters as name=value pairs joined by "&", URL-encoded (UTF-8)
     */
    public static String composeFormEncodedParams(Map<String, String> params) throws UnsupportedEncodingException
    {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet())
        {
            if (body.length() > 0)
            {
                body.append('&');
            }
            body.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
        }
        return body.toString();
    }

    /**
     * Appends name=value, the value URL-encoded (UTF-8).
     */
    public static void appendEncoded(StringBuilder url, String name, String value)
    {
        try
        {
            url.append(name).append('=').append(URLEncoder.encode(value, "UTF-8"));
        }
        catch (UnsupportedEncodingException e)
        {
            // every Java platform has UTF-8
            throw new IllegalStateException(e);
        }
    }

    private static void appendParams(StringBuilder url, Map<String, String> params)
    {
        try
        {
            url.append(composeFormEncodedParams(params));
        }
        catch (UnsupportedEncodingException e)
        {
            // every Java platform has UTF-8
            throw new IllegalStateException(e);
        }
    }

    private static String getBaseWebUrl()
    {
        return AppConfig.getServerBaseUrl(BaseApplication.res) + "/";
    }
}
