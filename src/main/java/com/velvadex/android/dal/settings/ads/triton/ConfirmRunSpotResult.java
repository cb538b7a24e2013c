package com.velvadex.android.dal.settings.ads.triton;

/**
 * The answer to a play confirmation; nothing in it is read.
 */
public class ConfirmRunSpotResult
{
}
