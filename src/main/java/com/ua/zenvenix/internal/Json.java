/*
 * Configures a single shared Gson used for every JSON read and write in the SDK. It adds adapters
 * for LocalDate and java.util.Date. nullSafe() lets JSON null and Java null pass through those
 * adapters. copy uses the same instance to clone a value by serializing it and reading it back.
 */
package com.ua.zenvenix.internal;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.ua.zenvenix.LocalDate;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The one Gson the SDK reads and writes JSON with: dates as "yyyy-MM-dd", date-times as UTC
 * "yyyy-MM-dd'T'HH:mm:ss'Z'".
 */
public final class Json
{
    /**
     * Built once and shared. A Gson instance can be used from many threads.
     */
    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(LocalDate.class, new LocalDateAdapter().nullSafe())
            .registerTypeAdapter(Date.class, new DateAdapter().nullSafe())
            .create();

    private Json()
    {
    }

    public static Gson gson()
    {
        return GSON;
    }

    /**
     * @return a deep copy made through JSON
     */
    public static <T> T copy(T value, Class<T> type)
    {
        // Only what Gson serializes survives the copy. Transient fields are skipped by default, so
        // they come back with their default values.
        return value == null ? null : GSON.fromJson(GSON.toJson(value), type);
    }

    private static class LocalDateAdapter extends TypeAdapter<LocalDate>
    {
        @Override
        public void write(JsonWriter out, LocalDate value) throws IOException
        {
            // Writes LocalDate's own toString() form, and read parses that same text back with
            // LocalDate.parse.
            out.value(value.toString());
        }

        @Override
        public LocalDate read(JsonReader in) throws IOException
        {
            return LocalDate.parse(in.nextString());
        }
    }

    private static class DateAdapter extends TypeAdapter<Date>
    {
        private SimpleDateFormat format()
        {
            // A new SimpleDateFormat is made on each call because that class is not thread-safe
            // and the adapter is shared. The 'Z' is a literal, so the zone must be set to UTC, and
            // the epoch start is written as "1970-01-01T00:00:00Z".
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            return format;
        }

        @Override
        public void write(JsonWriter out, Date value) throws IOException
        {
            out.value(format().format(value));
        }

        @Override
        public Date read(JsonReader in) throws IOException
        {
            if (in.peek() == JsonToken.NULL)
            {
                in.nextNull();
                return null;
            }
            String text = in.nextString();
            try
            {
                return format().parse(text);
            }
            catch (ParseException e)
            {
                // A text that does not parse becomes an IOException, which Gson reports to the
                // caller as a JsonParseException.
                throw new IOException("Not a date-time: " + text, e);
            }
        }
    }
}
