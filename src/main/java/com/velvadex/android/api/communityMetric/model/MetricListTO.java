package com.velvadex.android.api.communityMetric.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The community metrics as the server sends them: named totals over all users.
 */
public class MetricListTO
{
    @SerializedName("metrics")
    private List<MetricTO> metrics;

    public List<MetricTO> getMetrics()
    {
        return metrics;
    }

    /**
     * One metric: its name and value.
     */
    public static class MetricTO
    {
        @SerializedName("name")
        private String name;
        @SerializedName("value")
        private double value;

        public String getName()
        {
            return name;
        }

        public double getValue()
        {
            return value;
        }
    }
}
