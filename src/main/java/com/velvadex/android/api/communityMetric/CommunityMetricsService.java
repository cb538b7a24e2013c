/*
 * Declares one Retrofit GET of v1/community_metrics, relative to the client's base URL, whose
 * answer becomes a MetricListTO.
 */
package com.velvadex.android.api.communityMetric;

import com.velvadex.android.api.communityMetric.model.MetricListTO;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * The app API's community metrics.
 */
public interface CommunityMetricsService
{
    @GET("v1/community_metrics")
    Call<MetricListTO> getCommunityMetrics();
}
