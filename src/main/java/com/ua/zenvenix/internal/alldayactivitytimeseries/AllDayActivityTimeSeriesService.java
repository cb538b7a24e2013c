/*
 * Sends all-day activity time series to the server, and only creation is supported: every other
 * URL getter throws UnsupportedOperationException. The create callable checks the JSON writer and
 * parser when it is built. When it is run, it opens an SSL connection to the create URL, signs it,
 * POSTs the resource as JSON, requires a 201 status and parses the response body into the returned
 * object.
 */
package com.ua.zenvenix.internal.alldayactivitytimeseries;

import com.ua.zenvenix.EntityListRef;
import com.ua.zenvenix.Reference;
import com.ua.zenvenix.UaException;
import com.ua.zenvenix.authentication.AuthenticationManager;
import com.ua.zenvenix.internal.AbstractResourceService;
import com.ua.zenvenix.internal.Connection;
import com.ua.zenvenix.internal.ConnectionFactory;
import com.ua.zenvenix.internal.JsonParser;
import com.ua.zenvenix.internal.JsonWriter;
import com.ua.zenvenix.internal.Precondition;
import com.ua.zenvenix.internal.net.UrlBuilderInternal;

import java.net.URL;
import java.util.concurrent.Callable;

public class AllDayActivityTimeSeriesService extends AbstractResourceService<AllDayActivityTimeSeries> {

    public AllDayActivityTimeSeriesService(ConnectionFactory connFactory,
                              AuthenticationManager authManager,
                              UrlBuilderInternal urlBuilder,
                              JsonParser<AllDayActivityTimeSeries> jsonParser,
                              JsonWriter<AllDayActivityTimeSeries> jsonWriter) {
        super(connFactory, authManager, urlBuilder, jsonParser, jsonWriter, null);
    }

    @Override
    protected URL getCreateUrl() {
        return ((UrlBuilderInternal) urlBuilder).buildCreateAllDayActivityTimeSeriesUrl();

    }

    /**
     * Fetch, save, delete, patch and page fetches all throw UnsupportedOperationException, so any
     * inherited operation that needs one of these URLs fails without sending a request.
     */
    @Override
    protected URL getFetchUrl(Reference ref) {
        throw new UnsupportedOperationException();
    }

    @Override
    protected URL getSaveUrl(AllDayActivityTimeSeries resource) {
        throw new UnsupportedOperationException();
    }

    @Override
    protected URL getDeleteUrl(Reference ref) {
        throw new UnsupportedOperationException();
    }

    @Override
    protected URL getPatchUrl(Reference ref) {
        throw new UnsupportedOperationException();
    }

    @Override
    protected URL getFetchPageUrl(EntityListRef<AllDayActivityTimeSeries> ref) {
        throw new UnsupportedOperationException();
    }

    @Override
    protected Callable<AllDayActivityTimeSeries> getCreateCallable(final AllDayActivityTimeSeries resource) throws UaException {
        // The writer and parser are checked when the callable is built, so a missing one fails
        // before any request is made; the resource itself is checked only when the callable runs.
        Precondition.isNotNull(jsonWriter, "jsonWriter");
        Precondition.isNotNull(jsonParser, "jsonParser");

        return new Callable<AllDayActivityTimeSeries>() {
            @Override
            public AllDayActivityTimeSeries call() throws Exception {
                Precondition.isNotNull(resource, "resource");
                Connection conn = connFactory.getSslConnection(getCreateUrl());
                // The connection is signed before the method, output flag and body are set, so the
                // signature is in place before writing to the output stream sends the request.
                authManager.sign(conn, getCreateAuthenticationType());
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setUseCaches(false);
                // The body goes out through the output stream first; the status and response are
                // read only after that.
                jsonWriter.write(resource, conn.getOutputStream());

                // Only a 201 status, with the created resource as its body, is accepted. Any other
                // status fails before the response body is parsed.
                Precondition.isExpectedResponse(conn, 201);
                return jsonParser.parse(conn.getInputStream());
            }
        };
    }
}
