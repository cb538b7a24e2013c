/*
 * setTimeSeries starts a ParseTask whose background step builds the data of each graph type into a
 * LinkedHashMap, and whose main-thread step stores that map and the fragments, answers the queued
 * getGraphData requests and then calls the parse listener. graphData, fragments, parsedTimeSeries
 * and parsedSpeedType are shared between the public methods and the task. A null graphData means
 * no parse has finished since the last setTimeSeries, so requests queue in pending until one does.
 * A new series or speed type cancels the running task and clears the old results before the next
 * parse starts.
 */
package com.velvadex.android.graphs.line;

import com.velvadex.android.R;
import com.velvadex.android.activity.format.ElevationFormat;
import com.velvadex.android.activity.format.PaceSpeedFormat;
import com.velvadex.android.activity.workout.WorkoutDetailFragment;
import com.velvadex.android.dal.ExecutorTask;
import com.ua.zenvenix.workout.TimeSeriesData;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * Turns a workout's time series into line graph data, off the main thread: pace (seconds per
 * meter) or speed, elevation (from the positions' altitudes), heart rate, cadence and power, each
 * when it has at least two samples. The graph fragments ask for their data by type; requests made
 * before the parse ends are answered when it does. One helper per screen.
 */
public class LineGraphHelper
{
    /**
     * Keys of the parsed map and the argument of each graph page. A parse produces PACE or SPEED,
     * never both, and never produces NONE.
     */
    public enum GraphDataType
    {
        NONE,
        ELEVATION,
        PACE,
        SPEED,
        HEART_RATE,
        CADENCE,
        POWER
    }

    /**
     * The parent of the graph fragments.
     */
    public interface GraphHelperProvider
    {
        LineGraphHelper getGraphHelper();
    }

    public interface GraphHelperParseListener
    {
        /**
         * One fragment per graph that has data, in page order.
         */
        void onGraphParsingFinished(List<LineGraphFragment> fragments);
    }

    public interface GraphHelperRequestListener
    {
        /**
         * @param data null when the series has no graph
         */
        void onDataFinished(List<LineGraphData> data);
    }

    /**
     * Series longer than this are averaged down in downsample before plotting.
     */
    private static final int MAX_POINTS = 100;
    /**
     * Labels are evenly spaced across the range, so the step between two labels is a quarter of
     * it.
     */
    private static final int LABELS = 5;
    /**
     * Slower than this (m/s) counts as standing still; such samples have no pace.
     */
    private static final double MIN_MOVING_SPEED = 0.3;

    private final PaceSpeedFormat paceSpeedFormat;
    private final ElevationFormat elevationFormat;
    /**
     * Several listeners may wait on one type; each list is answered and the map emptied when a
     * parse finishes.
     */
    private final Map<GraphDataType, List<GraphHelperRequestListener>> pending = new EnumMap<>(GraphDataType.class);

    /**
     * Types with too few samples are absent, so looking one up gives null.
     */
    private Map<GraphDataType, List<LineGraphData>> graphData;
    private ParseTask parseTask;
    /**
     * Compared by reference in setTimeSeries to reuse the fragments already built from this series
     * and speed type.
     */
    private TimeSeriesData parsedTimeSeries;
    private GraphDataType parsedSpeedType;
    private List<LineGraphFragment> fragments;

    @Inject
    public LineGraphHelper(PaceSpeedFormat paceSpeedFormat, ElevationFormat elevationFormat)
    {
        this.paceSpeedFormat = paceSpeedFormat;
        this.elevationFormat = elevationFormat;
    }

    /**
     * Parses the series; the listener gets the graph fragments on the main thread. The same series
     * and type again give the same fragments at once.
     */
    public void setTimeSeries(TimeSeriesData timeSeries, WorkoutDetailFragment.GraphType type, GraphHelperParseListener listener)
    {
        // Any type but SPEED, null included, gives a pace graph.
        GraphDataType speedType = type == WorkoutDetailFragment.GraphType.SPEED ? GraphDataType.SPEED : GraphDataType.PACE;
        // Reference comparison: an equal but distinct series object is parsed again.
        if (fragments != null && timeSeries == parsedTimeSeries && speedType == parsedSpeedType)
        {
            listener.onGraphParsingFinished(fragments);
            return;
        }
        // Clearing graphData makes requests from now on queue for the new parse instead of getting
        // the old series' data.
        cancelParse();
        graphData = null;
        fragments = null;
        parseTask = new ParseTask(timeSeries, speedType, listener);
        parseTask.execute();
    }

    /**
     * Leaves graphData and pending untouched, so queued requests go on waiting.
     */
    public void cancelParse()
    {
        if (parseTask != null)
        {
            parseTask.cancel();
            parseTask = null;
        }
    }

    /**
     * Answers at once when parsed, else when the parse ends.
     */
    public void getGraphData(GraphDataType type, GraphHelperRequestListener listener)
    {
        if (graphData != null)
        {
            // A type the parse left out is answered with null.
            listener.onDataFinished(graphData.get(type));
            return;
        }
        List<GraphHelperRequestListener> waiting = pending.get(type);
        if (waiting == null)
        {
            waiting = new ArrayList<>();
            pending.put(type, waiting);
        }
        waiting.add(listener);
    }

    /**
     * Keeps its own copy of the series, speed type and listener, so onPostExecute records what
     * this task parsed even if setTimeSeries has since changed the helper's fields.
     */
    private class ParseTask extends ExecutorTask<Void, Void, Map<GraphDataType, List<LineGraphData>>>
    {
        private final TimeSeriesData timeSeries;
        private final GraphDataType speedType;
        private final GraphHelperParseListener listener;

        ParseTask(TimeSeriesData timeSeries, GraphDataType speedType, GraphHelperParseListener listener)
        {
            this.timeSeries = timeSeries;
            this.speedType = speedType;
            this.listener = listener;
        }

        @Override
        protected Map<GraphDataType, List<LineGraphData>> onExecute(Void... params)
        {
            // In page order: pace or speed first.
            Map<GraphDataType, List<LineGraphData>> result = new LinkedHashMap<>();
            // put drops a null result, so a series with too few samples gets no map entry and no
            // page.
            put(result, speedType, speedType == GraphDataType.SPEED ? speedData() : paceData());
            put(result, GraphDataType.ELEVATION, elevationData());
            put(result, GraphDataType.HEART_RATE, plainData(values(timeSeries.getHeartRateTimeSeries(), 1), R.string.beatsPerMinute, R.color.graphFillHeartRate));
            put(result, GraphDataType.CADENCE, plainData(values(timeSeries.getCadenceTimeSeries(), 1), R.string.revolutionsPerMinute, R.color.graphFillCadence));
            put(result, GraphDataType.POWER, plainData(values(timeSeries.getPowerTimeSeries(), 1), R.string.watts, R.color.graphFillPower));
            return result;
        }

        @Override
        protected void onPostExecute(Map<GraphDataType, List<LineGraphData>> result)
        {
            // Publishing order: results and fragments first, so waiting listeners and the parse
            // listener see them stored.
            parseTask = null;
            graphData = result;
            parsedTimeSeries = timeSeries;
            parsedSpeedType = speedType;
            fragments = new ArrayList<>();
            // LinkedHashMap iterates in insertion order, so pages follow the order of onExecute:
            // pace or speed, elevation, heart rate, cadence, power.
            for (GraphDataType type : result.keySet())
            {
                fragments.add(SeriesGraphFragment.newInstance(type));
            }
            for (Map.Entry<GraphDataType, List<GraphHelperRequestListener>> entry : pending.entrySet())
            {
                for (GraphHelperRequestListener waiting : entry.getValue())
                {
                    // A listener waiting on a type without data gets null.
                    waiting.onDataFinished(result.get(entry.getKey()));
                }
            }
            // Cleared only after every waiting listener has been called.
            pending.clear();
            listener.onGraphParsingFinished(fragments);
        }

        /**
         * Each moving sample's pace is 1/speed, e.g. 4 m/s gives 0.25 s/m; stopped samples are
         * dropped instead of becoming huge paces. The extremes come from all paces before
         * averaging, so they keep peaks the averaged line smooths away.
         */
        private LineGraphData paceData()
        {
            List<Double> paces = new ArrayList<>();
            for (double speed : values(timeSeries.getSpeedTimeSeries(), 1))
            {
                if (speed >= MIN_MOVING_SPEED)
                {
                    paces.add(1.0 / speed);
                }
            }
            if (paces.size() < 2)
            {
                return null;
            }
            double fastest = min(paces);
            double slowest = max(paces);
            List<Double> points = downsample(paces);
            double[] range = range(points);
            List<String> labels = new ArrayList<>();
            // Inverted: the fastest pace (the smallest number) is at the top.
            for (int i = 0; i < LABELS; i++)
            {
                // Labels rise from range[0], e.g. a range of 0.2 to 0.6 gives 0.2, 0.3, 0.4, 0.5
                // and 0.6.
                labels.add(paceSpeedFormat.formatPace(range[0] + i * (range[1] - range[0]) / (LABELS - 1)));
            }
            return new LineGraphData(points, range[0], range[1], true, labels, paceSpeedFormat.getPaceUnitsRes(), R.color.graphFillPace, slowest, fastest);
        }

        /**
         * Every speed is plotted, stopped ones included, but at least one moving sample is needed.
         * The extremes use moving samples only, so a zero speed never becomes a slowest pace of
         * 1/0.
         */
        private LineGraphData speedData()
        {
            List<Double> speeds = values(timeSeries.getSpeedTimeSeries(), 1);
            List<Double> moving = new ArrayList<>();
            for (double speed : speeds)
            {
                if (speed >= MIN_MOVING_SPEED)
                {
                    moving.add(speed);
                }
            }
            if (speeds.size() < 2 || moving.isEmpty())
            {
                return null;
            }
            List<Double> points = downsample(speeds);
            double[] range = range(points);
            List<String> labels = new ArrayList<>();
            for (int i = 0; i < LABELS; i++)
            {
                // Labels fall from the top of the range, e.g. a range of 0 to 8 gives 8, 6, 4, 2
                // and 0.
                labels.add(paceSpeedFormat.formatSpeed(range[1] - i * (range[1] - range[0]) / (LABELS - 1)));
            }
            // The extremes go to the stats as paces (seconds per meter).
            return new LineGraphData(points, range[0], range[1], false, labels, paceSpeedFormat.getSpeedUnitsRes(), R.color.graphFillPace,
                    1.0 / min(moving), 1.0 / max(moving));
        }

        private LineGraphData elevationData()
        {
            List<Double> elevations = new ArrayList<>();
            // The altitude is the fourth element of a position sample; samples with fewer elements
            // are skipped.
            for (double[] sample : timeSeries.getPositionTimeSeries())
            {
                if (sample.length > 3)
                {
                    elevations.add(sample[3]);
                }
            }
            if (elevations.size() < 2)
            {
                return null;
            }
            List<Double> points = downsample(elevations);
            double[] range = range(points);
            List<String> labels = new ArrayList<>();
            for (int i = 0; i < LABELS; i++)
            {
                labels.add(elevationFormat.format(range[1] - i * (range[1] - range[0]) / (LABELS - 1), false));
            }
            // The extremes come from the raw elevations, not from the averaged points.
            return new LineGraphData(points, range[0], range[1], false, labels, elevationFormat.getUnitsRes(), R.color.graphFillElevation,
                    min(elevations), max(elevations));
        }

        /**
         * Shared by heart rate, cadence and power; its labels are whole numbers, falling from the
         * top of the range.
         */
        private LineGraphData plainData(List<Double> values, int units, int fillColor)
        {
            if (values.size() < 2)
            {
                return null;
            }
            List<Double> points = downsample(values);
            double[] range = range(points);
            List<String> labels = new ArrayList<>();
            for (int i = 0; i < LABELS; i++)
            {
                labels.add(String.valueOf(Math.round(range[1] - i * (range[1] - range[0]) / (LABELS - 1))));
            }
            return new LineGraphData(points, range[0], range[1], false, labels, units, fillColor, min(values), max(values));
        }
    }

    /**
     * Each type holds a one-element list.
     */
    private static void put(Map<GraphDataType, List<LineGraphData>> result, GraphDataType type, LineGraphData data)
    {
        if (data != null)
        {
            List<LineGraphData> sets = new ArrayList<>();
            sets.add(data);
            result.put(type, sets);
        }
    }

    /**
     * @return element index of each sample, in order
     */
    private static List<Double> values(List<double[]> samples, int index)
    {
        List<Double> values = new ArrayList<>();
        for (double[] sample : samples)
        {
            // Samples too short to have the element are skipped instead of failing.
            if (sample.length > index)
            {
                values.add(sample[index]);
            }
        }
        return values;
    }

    /**
     * At most MAX_POINTS points, each the mean of an equal run of values.
     */
    private static List<Double> downsample(List<Double> values)
    {
        if (values.size() <= MAX_POINTS)
        {
            // Short input is returned as the same list, not averaged.
            return values;
        }
        // Ceiling division, e.g. 250 values give runs of 3 and 84 points, the last of them the
        // mean of one value.
        int bucket = (values.size() + MAX_POINTS - 1) / MAX_POINTS;
        List<Double> points = new ArrayList<>();
        for (int start = 0; start < values.size(); start += bucket)
        {
            int end = Math.min(start + bucket, values.size());
            double sum = 0;
            for (int i = start; i < end; i++)
            {
                sum += values.get(i);
            }
            // Divides by the real run length, so a short last run still gives a mean.
            points.add(sum / (end - start));
        }
        return points;
    }

    /**
     * @return {min, max} of the points, widened when flat so the graph has a height
     */
    private static double[] range(List<Double> points)
    {
        double low = min(points);
        double high = max(points);
        // A flat series would give a zero-height axis, e.g. all 150 becomes 135 to 165.
        if (high - low < 1e-9)
        {
            // The lower bound of 0.001 keeps a series of all zeros from staying flat.
            double pad = Math.max(Math.abs(high) * 0.1, 1e-3);
            low -= pad;
            high += pad;
        }
        return new double[]{low, high};
    }

    private static double min(List<Double> values)
    {
        // An empty list would give Double.MAX_VALUE; every caller passes at least one value.
        double min = Double.MAX_VALUE;
        for (double value : values)
        {
            min = Math.min(min, value);
        }
        return min;
    }

    private static double max(List<Double> values)
    {
        double max = -Double.MAX_VALUE;
        for (double value : values)
        {
            max = Math.max(max, value);
        }
        return max;
    }
}
