/*
 * setTimeSeries and disableSplits store state and redraw; onCreateViewSafe finds the views and
 * draws too, and showSplits returns early until the views exist, so data set earlier is shown once
 * they do. showSplits turns the distance series into splits through splits(), scales each bar
 * against the fastest split and inflates one row per split.
 */
package com.velvadex.android.graphs.splits;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvadex.android.R;
import com.velvadex.android.activity.format.PaceSpeedFormat;
import com.velvadex.android.activity.workout.WorkoutDetailFragment;
import com.velvadex.android.config.BaseFragment;
import com.ua.zenvenix.workout.TimeSeriesData;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

/**
 * A workout's splits: one bar per kilometer or mile (after the user's units) from its distance
 * series, longer the faster, with the split's pace or speed. A last part shorter than a unit gets
 * a bar of its own, labelled with its length. The parent fragment, when it is a BinderProvider,
 * is told on attach.
 */
public class SplitsGraphFragment extends BaseFragment
{
    public interface BinderProvider
    {
        Binder createBinder(SplitsGraphFragment splitsGraphFragment);
    }

    public interface Binder
    {
    }

    /**
     * A last part shorter than this share of a unit is left out.
     */
    private static final double MIN_LAST_SPLIT = 0.05;

    @Inject
    PaceSpeedFormat paceSpeedFormat;

    private TimeSeriesData timeSeries;
    /**
     * Null or any type but SPEED shows pace values.
     */
    private WorkoutDetailFragment.GraphType type;
    private LinearLayout splitsList;
    private TextView unitsView;

    @Override
    public String getAnalyticsKey()
    {
        return null;
    }

    @Override
    public void onAttachSafe(Activity activity)
    {
        Fragment parent = getParentFragment();
        if (parent instanceof BinderProvider)
        {
            ((BinderProvider) parent).createBinder(this);
        }
    }

    @Override
    public View onCreateViewSafe(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_splits, container, false);
        splitsList = (LinearLayout) view.findViewById(R.id.splitsList);
        unitsView = (TextView) view.findViewById(R.id.splitsUnits);
        showSplits();
        return view;
    }

    public void setTimeSeries(TimeSeriesData timeSeries, WorkoutDetailFragment.GraphType type)
    {
        this.timeSeries = timeSeries;
        this.type = type;
        showSplits();
    }

    public void disableSplits()
    {
        timeSeries = null;
        showSplits();
    }

    private void showSplits()
    {
        // The views do not exist yet; onCreateViewSafe draws once they do.
        if (splitsList == null)
        {
            return;
        }
        // Rows are rebuilt from scratch on every call.
        splitsList.removeAllViews();
        if (timeSeries == null)
        {
            unitsView.setText(null);
            return;
        }
        boolean speed = type == WorkoutDetailFragment.GraphType.SPEED;
        unitsView.setText(speed ? paceSpeedFormat.getSpeedUnitsRes() : paceSpeedFormat.getPaceUnitsRes());

        double unit = paceSpeedFormat.getDistanceUnitMeters();
        List<double[]> splits = splits(timeSeries.getDistanceTimeSeries(), unit);
        // Every split has positive seconds, because splits() adds only splits with positive time,
        // so these divisions are defined.
        double fastest = 0;
        for (double[] split : splits)
        {
            fastest = Math.max(fastest, split[0] / split[1]);
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < splits.size(); i++)
        {
            double meters = splits.get(i)[0];
            double seconds = splits.get(i)[1];
            View row = inflater.inflate(R.layout.split_row, splitsList, false);
            // Whole units are numbered from 1; a short last part shows its share of a unit, e.g.
            // 420 m of a 1000 m unit reads 0.42 with the default locale's separator.
            String label = meters >= unit - 1e-6 ? String.valueOf(i + 1) : String.format(Locale.getDefault(), "%.2f", meters / unit);
            ((TextView) row.findViewById(R.id.splitNumber)).setText(label);
            // The bar and the space share the row by weight, e.g. 3 m/s against the fastest 4 m/s
            // gives a 0.75 bar and 0.25 space; the fastest split fills the row.
            float share = (float) ((meters / seconds) / fastest);
            ((LinearLayout.LayoutParams) row.findViewById(R.id.splitBar).getLayoutParams()).weight = share;
            ((LinearLayout.LayoutParams) row.findViewById(R.id.splitSpace).getLayoutParams()).weight = 1 - share;
            ((TextView) row.findViewById(R.id.splitValue)).setText(speed ? paceSpeedFormat.formatSpeed(meters / seconds) : paceSpeedFormat.formatPace(seconds / meters));
            splitsList.addView(row);
        }
    }

    /**
     * @param distance samples [seconds, meters so far], in time order
     * @return {meters, seconds} of each split; the time of each whole unit is interpolated
     * between the samples around it
     */
    static List<double[]> splits(List<double[]> distance, double unit)
    {
        // Example with a 1000 m unit and samples (0,0), (300,800), (600,1600), (700,2100): the
        // first mark is reached at 375 s, giving {1000, 375}; the second at 680 s, giving {1000,
        // 305}; the remaining 100 m give {100, 20}.
        List<double[]> splits = new ArrayList<>();
        // One sample covers no distance, so there are no splits.
        if (distance.size() < 2)
        {
            return splits;
        }
        double startTime = distance.get(0)[0];
        double startMeters = distance.get(0)[1];
        double lastTime = startTime;
        double lastMeters = startMeters;
        double splitStartTime = startTime;
        // Marks count from the first sample's distance, so a series that does not start at zero
        // still splits correctly.
        double nextMark = startMeters + unit;
        for (int i = 1; i < distance.size(); i++)
        {
            double time = distance.get(i)[0];
            double meters = distance.get(i)[1];
            // The loop handles several marks crossed between two samples; requiring the distance
            // to grow keeps the interpolation below from dividing by zero.
            while (meters >= nextMark && meters > lastMeters)
            {
                // Linear interpolation, e.g. from (300 s, 800 m) to (600 s, 1600 m) the 1000 m
                // mark falls at 300 + 300 × 200 / 800 = 375 s.
                double markTime = lastTime + (time - lastTime) * (nextMark - lastMeters) / (meters - lastMeters);
                // A split of zero time is skipped, but the mark still advances.
                if (markTime > splitStartTime)
                {
                    splits.add(new double[]{unit, markTime - splitStartTime});
                }
                splitStartTime = markTime;
                nextMark += unit;
            }
            lastTime = time;
            lastMeters = meters;
        }
        // Distance beyond the last whole mark, e.g. 2100 m with the last mark at 2000 m leaves 100
        // m.
        double rest = lastMeters - (nextMark - unit);
        // With a 1000 m unit the last part needs at least 50 m to count.
        if (rest >= unit * MIN_LAST_SPLIT && lastTime > splitStartTime)
        {
            splits.add(new double[]{rest, lastTime - splitStartTime});
        }
        return splits;
    }
}
