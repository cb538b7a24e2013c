package com.velvadex.android.commands.deeplink;

import javax.inject.Inject;

/**
 * Opens the screen a deep link names.
 */
public class DeepLinkController
{
    @Inject
    public DeepLinkController()
    {
    }

    /**
     * @return true when the link was handled (its screen was opened).
     */
    public boolean handle(DeepLinkParser deepLinkParser)
    {
        return false;
    }
}
