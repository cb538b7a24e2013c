package com.velvadex.android.api;

import java.util.Locale;

/**
 * Locale names as the API takes them.
 */
public class LocaleUtils
{
    /**
     * @return the ISO 639 language code of the default locale, e.g. "en"
     */
    public static String getDefaultLocaleToIsoLanguageCode()
    {
        return Locale.getDefault().getLanguage();
    }
}
