/*
 * Returns the current user's premium status. The stored copy from UserDao is used while it is
 * valid; otherwise the status is fetched from the server, merged into or used in place of the
 * stored copy, and saved. The server call records its HTTP status through setStatus so Retriever
 * can report it.
 */
package com.velvadex.android.dal.user;

import com.velvadex.android.api.MMFAPI;
import com.velvadex.android.api.MMFAPIParameters;
import com.velvadex.android.dal.Retriever;
import com.velvadex.android.dal.ServerRequest;
import com.velvadex.android.dal.api3.Response31;
import com.ua.zenvenix.user.User;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidParameterException;

import javax.inject.Inject;

public class PremiumDataRetriever extends Retriever<Void, PremiumStatus, Object> {

    @Inject
    UserDao userDao;

    /**
     * Used to find the current user, both for the cache lookup and to tag server results.
     */
    private com.ua.zenvenix.premium.user.UserManager userManager;

    @Inject
    public PremiumDataRetriever(com.ua.zenvenix.premium.user.UserManager userManager) {
        this.userManager = userManager;
    }

    /**
     * @return the cached premium status of the current user
     */
    public PremiumStatus getCacheValue() {
        // Assumes a current user exists, since its id is read straight away.
        User user = userManager.getCurrentUser();
        return userDao.getPremiumStatus(user.getId());
    }

    @Override
    protected PremiumStatus retrieveData(Void data) {
        PremiumStatus response = getCacheValue();
        // Case by case: with no cache, the server value is used as is; with a stale cache,
        // update() merges the server value into the cached object so its row is kept; with a valid
        // cache, no request is made.
        if (response == null || !response.isValidCache()) {
            PremiumStatus serverValue = retrieveDataFromServer();
            if (response == null) {
                response = serverValue;
            } else {
                response.update(serverValue);
            }
            userDao.save(response);
        }
        return response;
    }

    protected PremiumStatus retrieveDataFromServer() {
        PremiumStatusTO data = null;
        try {
            // Builds a mobile API URL from the path and default parameters.
            String url = MMFAPI.composeUrlMobile("store/user/me/premium_status", new MMFAPIParameters(null).getParameters());
            PremiumStatusServerRequest request = new PremiumStatusServerRequest();
            request.doGetRequest(url);
            if (request.hasHttpResponse()) {
                Integer success = request.getHttpResponse().getResultStatus();
                // Only resultStatus 1 counts as success. Any other value or a missing status
                // leaves data null, even on an HTTP success.
                if (success != null && success.intValue() == 1) {
                    data = request.getHttpResponse().getData();
                }
            }
            // The real HTTP status is recorded whether or not the payload was accepted.
            setStatus(request.getHttpStatus());
        } catch (InvalidParameterException | UnsupportedEncodingException e) {
            // URL building errors are reported as status 400.
            setStatus(400);
        }
        return getStatusFromTO(data);
    }

    /**
     * Turns the transfer object into a stored entity tagged with the current user's id. A null
     * input gives null.
     */
    private PremiumStatus getStatusFromTO(PremiumStatusTO status) {
        PremiumStatus premiumStatus = null;
        if (status != null) {
            User user = userManager.getCurrentUser();
            premiumStatus = new PremiumStatus();
            premiumStatus.setUserId(user.getId());
            premiumStatus.setDaysLeft(status.getDaysLeft());
            premiumStatus.setOauthKey(status.getOauthKey());
            premiumStatus.setPremiumSponsorId(status.getPremiumSponsorId());
        }
        return premiumStatus;
    }

    protected static class PremiumStatusServerRequest extends ServerRequest<PremiumStatusWrapper> {

        @Override
        public PremiumStatusWrapper parseResponse(InputStream is) {
            return PremiumStatusWrapper.parseData(is);
        }
    }

    /**
     * Binds Response31's payload type to PremiumStatusTO so fromJson can read getData.
     */
    protected static class PremiumStatusWrapper extends Response31<PremiumStatusTO> {

        /**
         * Parses the data passed in from the server
         */
        public static PremiumStatusWrapper parseData(InputStream is) {
            return Response31.fromJson(is, PremiumStatusWrapper.class);
        }
    }
}
