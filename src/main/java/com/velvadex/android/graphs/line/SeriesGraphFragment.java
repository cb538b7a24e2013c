/*
 * newInstance stores the GraphDataType in the fragment arguments, where the platform keeps it
 * across re-creation. The title and the MVP requirement are both derived from that stored type.
 */
package com.velvadex.android.graphs.line;

import android.os.Bundle;

import com.velvadex.android.R;

/**
 * The graph page of one time series type. Heart rate, cadence and power are premium graphs.
 */
public class SeriesGraphFragment extends LineGraphFragment
{
    private static final String ARG_GRAPH_TYPE = "graphType";

    public static SeriesGraphFragment newInstance(LineGraphHelper.GraphDataType type)
    {
        Bundle args = new Bundle();
        args.putSerializable(ARG_GRAPH_TYPE, type);
        SeriesGraphFragment fragment = new SeriesGraphFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public LineGraphHelper.GraphDataType getGraphType()
    {
        // Reads back the enum that newInstance stored as a Serializable.
        return (LineGraphHelper.GraphDataType) getArguments().getSerializable(ARG_GRAPH_TYPE);
    }

    @Override
    public int getTitle()
    {
        // PACE and NONE fall to the default and get the pace title.
        switch (getGraphType())
        {
            case SPEED:
                return R.string.graphTitleSpeed;
            case ELEVATION:
                return R.string.graphTitleElevation;
            case HEART_RATE:
                return R.string.graphTitleHeartRate;
            case CADENCE:
                return R.string.graphTitleCadence;
            case POWER:
                return R.string.graphTitlePower;
            default:
                return R.string.graphTitlePace;
        }
    }

    @Override
    public boolean requiresMvp()
    {
        // Only the sensor series are gated; pace, speed and elevation pages stay open.
        switch (getGraphType())
        {
            case HEART_RATE:
            case CADENCE:
            case POWER:
                return true;
            default:
                return false;
        }
    }

    @Override
    protected int getMvpTitleText()
    {
        return R.string.graphMvpTitle;
    }

    @Override
    protected int getMvpDescriptionText()
    {
        return R.string.graphMvpDescription;
    }
}
