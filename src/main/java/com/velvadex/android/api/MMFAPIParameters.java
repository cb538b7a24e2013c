package com.velvadex.android.api;

import java.security.InvalidParameterException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The parameters of one API request, in the order they were put.
 */
public class MMFAPIParameters
{
    private final Map<String, String> parameters = new LinkedHashMap<String, String>();

    public MMFAPIParameters()
    {
    }

    /**
     * @param format the answer's format ("output" parameter), or null for the default
     */
    public MMFAPIParameters(String format)
    {
        if (format != null)
        {
            put("output", format);
        }
    }

    /**
     * A null value leaves the parameter out; a null or empty name is refused.
     */
    public void put(String name, String value) throws InvalidParameterException
    {
        if (name == null || name.isEmpty())
        {
            throw new InvalidParameterException("A parameter needs a name");
        }
        if (value != null)
        {
            parameters.put(name, value);
        }
    }

    public Map<String, String> getParameters()
    {
        return parameters;
    }

    public void put(String name, int value) throws InvalidParameterException
    {
        put(name, String.valueOf(value));
    }

    /**
     * A null value leaves the parameter out.
     */
    public void put(String name, Long value) throws InvalidParameterException
    {
        put(name, value == null ? null : value.toString());
    }
}
