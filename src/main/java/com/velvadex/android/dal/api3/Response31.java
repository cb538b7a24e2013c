package com.velvadex.android.dal.api3;

import com.google.gson.annotations.SerializedName;
import com.velvadex.android.dal.GsonFactory;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Envelope of the app's mobile API answers: {"result_status": 1, "data": {...}}; 1 is success.
 * Subclasses fix the data type (class X extends Response31<Data>).
 */
public class Response31<T>
{
    @SerializedName("result_status")
    Integer resultStatus;

    @SerializedName("data")
    T data;

    public Integer getResultStatus()
    {
        return resultStatus;
    }

    public T getData()
    {
        return data;
    }

    public static <W extends Response31<?>> W fromJson(InputStream inputStream, Class<W> type)
    {
        return GsonFactory.getInstance().fromJson(new InputStreamReader(inputStream, StandardCharsets.UTF_8), type);
    }
}
