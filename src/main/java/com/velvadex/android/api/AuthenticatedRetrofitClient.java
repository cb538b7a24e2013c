package com.velvadex.android.api;

import com.google.gson.Gson;
import com.ua.zenvenix.Ua;
import com.ua.zenvenix.authentication.OAuth2Credentials;
import com.velvadex.android.dal.GsonFactory;

import java.io.IOException;
import java.io.Reader;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import javax.inject.Inject;
import javax.inject.Singleton;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Retrofit clients for the app's API: JSON bodies read with the app's Gson, every request signed
 * with the signed-in user's bearer token (unsigned when signed out).
 */
@Singleton
public class AuthenticatedRetrofitClient
{
    private final Ua ua;
    private final OkHttpClient httpClient;

    @Inject
    public AuthenticatedRetrofitClient(Ua ua)
    {
        this.ua = ua;
        this.httpClient = new OkHttpClient.Builder().addInterceptor(new MyAuthenticationInterceptor()).build();
    }

    /**
     * @param baseUrl ends with "/"
     */
    public Retrofit getClient(String baseUrl)
    {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(httpClient)
                .addConverterFactory(new MyGsonConverterFactory(GsonFactory.getInstance()))
                .build();
    }

    private class MyAuthenticationInterceptor implements Interceptor
    {
        @Override
        public okhttp3.Response intercept(Chain chain) throws IOException
        {
            Request request = chain.request();
            OAuth2Credentials credentials = ua.getAuthenticationManager().getOAuth2Credentials();
            if (credentials != null && credentials.getAccessToken() != null)
            {
                request = request.newBuilder().header("Authorization", "Bearer " + credentials.getAccessToken()).build();
            }
            return chain.proceed(request);
        }
    }

    /**
     * Reads response bodies as JSON with Gson.
     */
    private static class MyGsonConverterFactory extends Converter.Factory
    {
        private final Gson gson;

        MyGsonConverterFactory(Gson gson)
        {
            this.gson = gson;
        }

        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(final Type type, Annotation[] annotations, Retrofit retrofit)
        {
            return new Converter<ResponseBody, Object>()
            {
                @Override
                public Object convert(ResponseBody body) throws IOException
                {
                    try (Reader reader = body.charStream())
                    {
                        return gson.fromJson(reader, type);
                    }
                }
            };
        }
    }
}
