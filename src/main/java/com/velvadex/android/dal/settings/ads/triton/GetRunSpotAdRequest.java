/*
 * Asks the server for a run-spot ad for one station. onExecute builds a GET URL with the station,
 * fixed media, category and placement values, and an optional zip code and DMA. It sends the
 * request without authentication and keeps the HTTP status and parsed result in fields.
 * onPostExecute then reads those fields to call either onDataReceived or onDataError, so it
 * depends on onExecute having run first.
 */
package com.velvadex.android.dal.settings.ads.triton;

import com.google.gson.Gson;
import com.velvadex.android.api.MMFAPI;
import com.velvadex.android.config.AppConfig;
import com.velvadex.android.config.BaseApplication;
import com.velvadex.android.dal.GsonFactory;
import com.velvadex.android.dal.Request;
import com.velvadex.android.dal.ResponseCallback;
import com.velvadex.android.dal.ServerRequest;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class GetRunSpotAdRequest extends Request<Void, Void, Void> {

    private GetRunSpotAdRequestCallback callback;
    private String stationId;
    private String dmaId;
    private String zipCode;
    /**
     * Set only on HTTP 200; otherwise it stays null.
     */
    private RunSpotResult result;
    /**
     * Left at 0 until the request returns.
     */
    private int httpStatus;

    public GetRunSpotAdRequest(String stationId, String dmaId, String zipCode, GetRunSpotAdRequestCallback callback) {
        this.stationId = stationId;
        this.dmaId = dmaId;
        this.zipCode = zipCode;
        this.callback = callback;
    }

    @Override
    protected Void onExecute(Void... params) {
        // The base URL comes from app config, and the query string is appended piece by piece,
        // each separated by "&".
        StringBuilder url = new StringBuilder(AppConfig.getServerBaseUrl(BaseApplication.res) + "/RunSpotV4.svc/GetRunSpotAd?");
        MMFAPI.appendEncoded(url, "StationID", stationId);
        url.append("&");
        MMFAPI.appendEncoded(url, "MediaFormat", "1");
        url.append("&");
        MMFAPI.appendEncoded(url, "AdCategory", "1");
        url.append("&");
        MMFAPI.appendEncoded(url, "AdLevelPlacement", "1");

        // Optional filters are added only when non-null, after the fixed parameters. With both
        // present, the order is StationID, MediaFormat, AdCategory, AdLevelPlacement, ZipCode,
        // DMA.
        if (zipCode != null) {
            url.append("&");
            MMFAPI.appendEncoded(url, "ZipCode", zipCode);
        }

        if (dmaId != null) {
            url.append("&");
            MMFAPI.appendEncoded(url, "DMA", dmaId);
        }

        GetRunSpotAdServerRequest req = new GetRunSpotAdServerRequest();
        httpStatus = req.doGetRequestNoAuth(url.toString(), false);
        // Any status other than 200, including other 2xx codes, leaves result unset.
        if (httpStatus == 200) {
            result = req.getHttpResponse();
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void arg) {
        // The callback must be non-null. A 200 reply whose body parsed to null is still passed to
        // onDataReceived.
        if (httpStatus == 200) {
            callback.onDataReceived(result);
        } else {
            callback.onDataError(httpStatus);
        }
    }

    protected class GetRunSpotAdServerRequest extends ServerRequest<RunSpotResult> {

        @Override
        public RunSpotResult parseResponse(InputStream is) {
            // read data as JSON
            Gson gson = GsonFactory.getInstance();
            // InputStreamReader without a charset decodes with the platform default charset.
            return gson.fromJson(new BufferedReader(new InputStreamReader(is)), RunSpotResult.class);
        }

    }

    /**
     * callback to be implemented by components wanting to interact with the results
     */
    public interface GetRunSpotAdRequestCallback extends ResponseCallback<RunSpotResult> {
    }

}
