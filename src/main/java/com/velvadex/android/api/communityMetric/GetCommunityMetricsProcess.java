/*
 * Fetches the community metric list with one blocking HTTP request, building a Retrofit client
 * from the injected base URL on each call.
 */
package com.velvadex.android.api.communityMetric;

import com.velvadex.android.api.AuthenticatedRetrofitClient;
import com.velvadex.android.api.CustomUrlBuilder;
import com.velvadex.android.api.communityMetric.model.MetricListTO;

import java.io.IOException;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class GetCommunityMetricsProcess {

    @Inject CustomUrlBuilder customUrlBuilder;
    @Inject AuthenticatedRetrofitClient retrofitClient;

    /**
     * The injected fields stay null until field injection runs, so execute must not be called
     * before that.
     */
    public GetCommunityMetricsProcess() {
    }

    public Response<MetricListTO> execute() throws IOException {
        Retrofit retrofit = retrofitClient.getClient(customUrlBuilder.getBaseUrl());
        CommunityMetricsService apiInterface = retrofit.create(CommunityMetricsService.class);

        Call<MetricListTO> call = apiInterface.getCommunityMetrics();
        // Blocks the calling thread; HTTP error statuses come back inside the Response, while
        // network failures throw IOException.
        return call.execute();
    }

}
