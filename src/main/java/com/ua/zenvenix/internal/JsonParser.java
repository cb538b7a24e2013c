/*
 * Decodes a UTF-8 JSON body into the given Type with the SDK's shared Gson. Malformed JSON becomes
 * a BAD_FORMAT UaException, and I/O failures go through Calls.toUaException.
 */
package com.ua.zenvenix.internal;

import com.google.gson.JsonParseException;
import com.ua.zenvenix.UaException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;

/**
 * Reads one T from a JSON body. An empty body gives null.
 */
public class JsonParser<T>
{
    private final Type type;

    public JsonParser(Type type)
    {
        this.type = type;
    }

    public T parse(InputStream in) throws UaException
    {
        // Closing the reader also closes the response stream, so each stream can be parsed only
        // once.
        try (Reader reader = new InputStreamReader(in, "UTF-8"))
        {
            // Gson returns null when the body is empty.
            return Json.gson().fromJson(reader, type);
        }
        catch (JsonParseException e)
        {
            throw new UaException(UaException.Code.BAD_FORMAT, "Unreadable answer: " + e.getMessage(), e);
        }
        catch (IOException e)
        {
            throw Calls.toUaException(e);
        }
    }
}
