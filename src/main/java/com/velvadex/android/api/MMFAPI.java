package com.velvadex.android.api;

import com.velvadex.android.config.AppConfig;
import com.velvadex.android.config.BaseApplication;

import com.velvadex.android.common.MmfLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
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
     * @return the mobile API URL {base}mobile/{domain}/[{id}/]{method}
     */
    public static String composeUrlMobile(String domain, String method, Long id, Map<String, String> params) throws UnsupportedEncodingException
    {
        return composeUrlMobile(domain + "/" + (id == null ? "" : id + "/") + method, params);
    }

    /**
     * Reads a mobile API answer {"errors": [...], "output": ...}.
     *
     * @param outputName the member holding the output, or null for "output"
     * @return failed when there are errors or no output
     */
    public static MethodResult parseJson(InputStream is, String outputName) throws IOException, JSONException
    {
        String name = outputName != null ? outputName : "output";
        JSONObject root = (JSONObject) new JSONTokener(inputStreamToString(is)).nextValue();
        JSONArray errors = root.optJSONArray("errors");
        if ((errors != null && errors.length() != 0) || !root.has(name))
        {
            if (errors != null)
            {
                checkAuthenticationFailure(errors);
            }
            return new MethodResult(true, null);
        }
        return new MethodResult(false, OutputNode.fromJson(root.get(name), name));
    }

    /**
     * @return the stream's bytes as UTF-8 text; the stream is read to its end
     */
    public static String inputStreamToString(InputStream is) throws IOException
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int read = is.read(buffer); read != -1; read = is.read(buffer))
        {
            bytes.write(buffer, 0, read);
        }
        return bytes.toString("UTF-8");
    }

    /**
     * @param depth how deep json lies in the answer (0 at the top)
     */
    public static OutputNode parseJsonObject(JSONObject json, String name, int depth)
    {
        return OutputNode.fromJson(json, name);
    }

    /**
     * Logs the errors of an answer that say the request was not signed in. A refused sign-in is
     * acted on (logout) by the SDK's authentication failure listener.
     */
    public static void checkAuthenticationFailure(JSONArray errors)
    {
        for (int i = 0; i < errors.length(); i++)
        {
            String error = errors.optString(i);
            if (error.contains("not_authenticated") || error.contains("unauthorized"))
            {
                MmfLogger.warn("Mobile API request not signed in: " + error);
            }
        }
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
