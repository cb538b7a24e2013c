package com.ua.zenvenix.internal;

import com.ua.zenvenix.UaException;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * Writes one T as a JSON body and closes the stream.
 */
public class JsonWriter<T>
{
    public void write(T resource, OutputStream out) throws UaException
    {
        try (Writer writer = new OutputStreamWriter(out, "UTF-8"))
        {
            Json.gson().toJson(resource, writer);
        }
        catch (IOException e)
        {
            throw Calls.toUaException(e);
        }
    }
}
