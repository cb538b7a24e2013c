package com.velvadex.android.auth.oauth1;

/**
 * Small helpers of the OAuth1 code.
 */
public class Utility
{
    /**
     * @return true for null or ""
     */
    public static boolean isEmpty(String text)
    {
        return text == null || text.length() == 0;
    }
}
