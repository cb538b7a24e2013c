package com.velvadex.android.dal;

import com.ua.zenvenix.authentication.AuthenticationType;
import com.velvadex.android.auth.AuthenticationManager;
import com.velvadex.android.common.MmfLogger;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * One blocking request to the app's own API, signed as the signed-in user. The body of a 2xx
 * answer is parsed by the subclass; the status is kept. A request that got no answer has status 0.
 */
public abstract class ServerRequest<T>
{
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final MediaType FORM = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");

    // Set where the app builds the SDK (ApplicationModule.provideUa).
    private static volatile AuthenticationManager authenticationManager;

    private int httpStatus;
    private T httpResponse;

    public static void setAuthenticationManager(AuthenticationManager manager)
    {
        authenticationManager = manager;
    }

    /**
     * Parses the body of a successful answer.
     */
    public abstract T parseResponse(InputStream is);

    public int doGetRequest(String url)
    {
        return send(new Request.Builder().url(url).get());
    }

    /**
     * GETs url without signing it (for servers other than the app's own).
     *
     * @param followRedirects whether a redirect is followed rather than answered
     */
    public int doGetRequestNoAuth(String url, boolean followRedirects)
    {
        return send(CLIENT.newBuilder().followRedirects(followRedirects).build(), new Request.Builder().url(url).get().build());
    }

    /**
     * POSTs an application/x-www-form-urlencoded body.
     */
    public int doPostRequest(String url, String formEncodedBody)
    {
        return send(new Request.Builder().url(url).post(RequestBody.create(FORM, formEncodedBody)));
    }

    public boolean hasHttpResponse()
    {
        return httpResponse != null;
    }

    public T getHttpResponse()
    {
        return httpResponse;
    }

    public int getHttpStatus()
    {
        return httpStatus;
    }

    private int send(Request.Builder requestBuilder)
    {
        AuthenticationManager manager = authenticationManager;
        if (manager != null)
        {
            manager.addAuthentication(requestBuilder, AuthenticationType.USER);
        }
        return send(CLIENT, requestBuilder.build());
    }

    private int send(OkHttpClient client, Request request)
    {
        try (Response response = client.newCall(request).execute())
        {
            httpStatus = response.code();
            if (response.isSuccessful() && response.body() != null)
            {
                httpResponse = parseResponse(response.body().byteStream());
            }
        }
        catch (IOException e)
        {
            MmfLogger.error(request.method() + " " + request.url() + " got no answer", e);
            httpStatus = 0;
        }
        return httpStatus;
    }
}
