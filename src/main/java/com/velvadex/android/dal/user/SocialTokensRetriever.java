/*
 * Sends a social account's remote type, token and secret, together with the host and consumer key
 * from AppConfig, to the server's connected-user endpoint as a form-encoded POST. retrieveData
 * always goes to the server, with no cache. The result is true when the server reports
 * resultStatus 1 and null otherwise; some failures also set the status to 400.
 */
package com.velvadex.android.dal.user;

import com.velvadex.android.api.MMFAPI;
import com.velvadex.android.api.MMFAPIParameters;
import com.velvadex.android.config.AppConfig;
import com.velvadex.android.dal.Retriever;
import com.velvadex.android.dal.ServerRequest;
import com.velvadex.android.dal.api3.Response31;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidParameterException;

/**
 * The Boolean result goes to UserManager.SocialTokensCallback through Retriever.
 */
public class SocialTokensRetriever extends Retriever<Void, Boolean, UserManager.SocialTokensCallback> {

    private AppConfig appConfig;
    private String remoteType;
    private String token;
    private String secret;

    public SocialTokensRetriever(AppConfig appConfig, String remoteType, String token, String secret) {
        this.appConfig = appConfig;
        this.remoteType = remoteType;
        this.token = token;
        this.secret = secret;
    }

    @Override
    protected Boolean retrieveData(Void data) {
        return retrieveDataFromServer();
    }

    protected Boolean retrieveDataFromServer() {
        // Starts as null, so failure yields null rather than false. No path returns false.
        Boolean data = null;
        try {
            // These five fields are form-encoded into the POST body, not the URL.
            MMFAPIParameters parameters = new MMFAPIParameters();
            parameters.put("host_canon", appConfig.getHostCanon());
            parameters.put("remote_type", remoteType);
            parameters.put("token", token);
            parameters.put("secret", secret);
            parameters.put("consumer_key", appConfig.getConsumerKey());

            // Builds a secure URL for user/connected.
            String url = MMFAPI.composeSecureUrl01("user/", null, "connected", null);
            SocialTokensRequest request = new SocialTokensRequest();
            request.doPostRequest(url, MMFAPI.composeFormEncodedParams(parameters.getParameters()));
            // Case by case: a parsed reply with resultStatus 1 gives true; a parsed reply with any
            // other status gives null and sets no status; no parsed reply with HTTP 400 sets 400;
            // no reply with any other status returns null and sets no status here.
            if (request.hasHttpResponse()) {
                Integer success = request.getHttpResponse().getResultStatus();
                if (success != null && success.intValue() == 1) {
                    data = true;
                }
            } else if (request.getHttpStatus() == 400) {
                setStatus(400);
            }
        } catch (InvalidParameterException | UnsupportedEncodingException e) {
            // Errors while encoding the parameters are reported as status 400.
            setStatus(400);
        }
        return data;
    }

    protected static class SocialTokensRequest extends ServerRequest<SocialTokensWrapper> {

        @Override
        public SocialTokensWrapper parseResponse(InputStream is) {
            return SocialTokensWrapper.parseData(is);
        }

    }

    /**
     * The Void payload means only the result status of the reply is used.
     */
    protected static class SocialTokensWrapper extends Response31<Void> {

        /**
         * Parses the data passed in from the server
         */
        public static SocialTokensWrapper parseData(InputStream is) {
            return Response31.fromJson(is, SocialTokensWrapper.class);
        }
    }

}
