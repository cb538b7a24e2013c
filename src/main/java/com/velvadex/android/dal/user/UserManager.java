/*
 * Builds retrievers for premium status and social token updates from its injected AppConfig and
 * premium UserManager. Both fields must be injected before any method is called, since the
 * retrievers are built with them.
 */
package com.velvadex.android.dal.user;

import com.velvadex.android.config.AppConfig;
import com.velvadex.android.dal.ResponseCallback;
import com.velvadex.android.dal.Retriever;

import javax.inject.Inject;

@Deprecated
public class UserManager {

    @Inject
    AppConfig appConfig;

    @Inject
    com.ua.zenvenix.premium.user.UserManager userManager;

    protected PremiumDataRetriever getPremiumDataRetriever() {
        // Built by hand, so the retriever's @Inject userDao field is not set here.
        return new PremiumDataRetriever(userManager);
    }

    /**
     * Sends the token/secret of an app connection to the server.
     */
    public Retriever<?, ?, ?> updateSocialTokens(String remoteType, String token, String secret, SocialTokensCallback callback) {
        SocialTokensRetriever retriever = getSocialTokensRetriever(remoteType, token, secret);
        // The callback is set before execute so the result has somewhere to go. The running
        // retriever is returned so the caller can hold on to it.
        retriever.setCallback(callback);
        retriever.execute();
        return retriever;
    }

    protected SocialTokensRetriever getSocialTokensRetriever(String remoteType, String token, String secret) {
        return new SocialTokensRetriever(appConfig, remoteType, token, secret);
    }

    /**
     * Receives the Boolean from SocialTokensRetriever: true on success, null otherwise.
     */
    public interface SocialTokensCallback extends ResponseCallback<Boolean> {
    }
}
