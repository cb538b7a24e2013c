package com.velvadex.android.graphs.line;

import java.util.List;

/**
 * One data set of a line graph: its points, the value range the graph spans, the grid labels
 * (top to bottom), the units appended to the first label and the fill colour. maxValue and
 * minValue are the set's own extremes, in the units the stats show (pace and speed in seconds per
 * meter, the maximum being the fastest).
 */
public class LineGraphData
{
    private final List<Double> points;
    final double maxGraphValue;
    final double minGraphValue;
    private final boolean inverted;
    private final List<String> displayValues;
    private final int displayType;
    private final int fillColor;
    private final double maxValue;
    private final double minValue;

    /**
     * @param inverted   true when larger values are drawn lower (e.g. pace)
     * @param displayType string resource of the units
     * @param fillColor  colour resource
     */
    public LineGraphData(List<Double> points, double minGraphValue, double maxGraphValue, boolean inverted,
                         List<String> displayValues, int displayType, int fillColor, double minValue, double maxValue)
    {
        this.points = points;
        this.minGraphValue = minGraphValue;
        this.maxGraphValue = maxGraphValue;
        this.inverted = inverted;
        this.displayValues = displayValues;
        this.displayType = displayType;
        this.fillColor = fillColor;
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    public List<Double> getPoints()
    {
        return points;
    }

    public boolean isInverted()
    {
        return inverted;
    }

    public List<String> getDisplayValues()
    {
        return displayValues;
    }

    public int getDisplayType()
    {
        return displayType;
    }

    public int getFillColor()
    {
        return fillColor;
    }

    public double getMaxValue()
    {
        return maxValue;
    }

    public double getMinValue()
    {
        return minValue;
    }
}
