package com.uacf.core.util;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Stand-in for the UACF core library's string helpers (that library is not served): only the
 * members the app calls.
 */
public final class Strings
{
    private Strings()
    {
    }

    /**
     * Splits on every occurrence of the separator, keeping empty parts.
     */
    public static List<String> split(String value, String separator)
    {
        return Arrays.asList(value.split(Pattern.quote(separator), -1));
    }
}
