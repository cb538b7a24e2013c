/*
 * Base fragment for a single line graph: subclasses supply the data type to fetch, the title, and
 * whether the MVP overlay applies. onAttachSafe requires a HostActivity and a parent fragment that
 * implements GraphHelperProvider, takes the shared LineGraphHelper from that parent and requests
 * data, and the callback delivers it to setData. setData stores the list, swaps the spinner for
 * the container, rebuilds the chart in setupView and notifies the listener. setupView also runs
 * once the view is created, so the chart appears whether the data or the view comes first.
 */
package com.velvadex.android.graphs.line;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvadex.android.activity.core.HostActivity;
import com.velvadex.android.config.BaseFragment;
import com.velvadex.android.premium.PremiumManager;
import com.velvadex.android.premium.PremiumUpgradeFragment;
import com.mapmyrideplus.android2.R;

import java.util.List;

import javax.inject.Inject;

public abstract class LineGraphFragment extends BaseFragment
{
    protected FrameLayout containerLayout;
    protected ProgressBar spinner;
    protected TextView titleTextView;
    protected RelativeLayout mvpOverlay;
    protected List<LineGraphData> graphData;
    /**
     * Stays -1 until setIndex is called; this class only stores the value for callers.
     */
    protected int currentIndex = -1;
    protected LineGraphHelper graphHelper;
    protected OnDataChangedListener dataChangedListener;

    @Inject
    protected PremiumManager premiumManager;

    public abstract LineGraphHelper.GraphDataType getGraphType();

    public abstract int getTitle();

    public abstract boolean requiresMvp();

    protected abstract int getMvpTitleText();

    protected abstract int getMvpDescriptionText();

    @Override
    public final View onCreateViewSafe(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_base_graph_view, container, false);

        if (view == null)
        {
            return null;
        }

        containerLayout = (FrameLayout) view.findViewById(R.id.containerLayout);
        titleTextView = (TextView) view.findViewById(R.id.title);
        spinner = (ProgressBar) view.findViewById(R.id.loadingSpinner);
        mvpOverlay = (RelativeLayout) view.findViewById(R.id.mvpOverlay);

        // The MVP texts and the button listener are bound only when required; otherwise those
        // views keep their layout defaults.
        if (requiresMvp())
        {
            //Initialize MVP views
            final TextView mvpTitle = (TextView) view.findViewById(R.id.mvpTitle);
            mvpTitle.setText(getMvpTitleText());
            final TextView mvpDescription = (TextView) view.findViewById(R.id.mvpDescription);
            mvpDescription.setText(getMvpDescriptionText());
            final Button mvpButton = (Button) view.findViewById(R.id.mvpButton);
            mvpButton.setOnClickListener(new MvpButtonListener());
        }

        // If data arrived before the view existed, setData's spinner calls did nothing because the
        // views were null, so the spinner state is set here from the current data.
        if (hasData())
        {
            hideSpinner();
        }
        else
        {
            showSpinner();
        }

        return view;
    }

    @Override
    public void onViewCreatedSafe(View view, Bundle savedInstanceState)
    {
        super.onViewCreatedSafe(view, savedInstanceState);
        setupView();
    }

    @Override
    public void onAttachSafe(Activity activity)
    {
        if (!(activity instanceof HostActivity))
        {
            // Checked at attach time so that a wrong host fails immediately.
            throw new IllegalStateException("Must be attached to HostActivity subclass");
        }

        Fragment parent = getParentFragment();
        if (!(parent instanceof LineGraphHelper.GraphHelperProvider))
        {
            throw new IllegalStateException("Content fragment must implement LineGraphHelper.GraphHelperProvider");
        }

        LineGraphHelper.GraphHelperProvider provider = (LineGraphHelper.GraphHelperProvider) parent;
        graphHelper = provider.getGraphHelper();
        // If the callback fires before the view exists, setData only stores the data, and
        // setupView draws nothing until getView is non-null.
        graphHelper.getGraphData(getGraphType(), new GraphDataFetchListener());
        // Pairs with the unregister in onDetachSafe.
        eventBus.register(this);
    }

    @Override
    public void onDetachSafe()
    {
        super.onDetachSafe();
        eventBus.unregister(this);
    }

    public void setOnDataChangedListener(OnDataChangedListener listener)
    {
        this.dataChangedListener = listener;
    }

    public void setData(List<LineGraphData> data)
    {
        // A null or empty list still hides the spinner, but hasData is then false and setupView
        // draws no chart.
        graphData = data;
        hideSpinner();
        setupView();

        if (dataChangedListener != null)
        {
            dataChangedListener.onDataChanged(this);
        }
    }

    protected boolean hasData()
    {
        return graphData != null && graphData.size() > 0;
    }

    public double getMaxValue()
    {
        double maxValue = 0;
        if (graphData != null && graphData.size() != 0)
        {
            // Uses only the last data set's maximum; a null or empty list gives 0.
            LineGraphData data = graphData.get(graphData.size() - 1);
            maxValue = data.getMaxValue();
        }
        return maxValue;
    }

    public double getMinValue()
    {
        double minValue = 0;
        if (graphData != null && graphData.size() != 0)
        {
            // Uses only the last data set's minimum; a null or empty list gives 0.
            LineGraphData data = graphData.get(graphData.size() - 1);
            minValue = data.getMinValue();
        }
        return minValue;
    }

    public int getIndex()
    {
        return currentIndex;
    }

    public void setIndex(int index)
    {
        this.currentIndex = index;
    }

    @Override
    public String getAnalyticsKey()
    {
        return null;
    }

    protected void setupView()
    {
        if (getView() != null)
        {
            if (requiresMvp())
            {
                // Checked again on each setupView call, so the overlay turns GONE once premium is
                // enabled and the view is set up again.
                mvpOverlay.setVisibility(premiumManager.isPremiumFeatureEnabled() ? View.GONE : View.VISIBLE);
            }
            if (hasData())
            {
                titleTextView.setText(getTitle());
                // Removes the previous chart so that repeated setData calls leave only one
                // LineGraphView.
                containerLayout.removeAllViews();
                LineGraphView chart = new LineGraphView(getContext());
                chart.setData(graphData);
                containerLayout.addView(chart, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            }
        }
    }

    protected void showSpinner()
    {
        // Both views are null before onCreateViewSafe runs, and in that case nothing changes.
        if (spinner != null && containerLayout != null)
        {
            spinner.setVisibility(View.VISIBLE);
            containerLayout.setVisibility(View.GONE);
        }
    }

    protected void hideSpinner()
    {
        // Does nothing until both views exist, just like showSpinner.
        if (spinner != null && containerLayout != null)
        {
            spinner.setVisibility(View.GONE);
            containerLayout.setVisibility(View.VISIBLE);
        }
    }

    protected class GraphDataFetchListener implements LineGraphHelper.GraphHelperRequestListener
    {
        @Override
        public void onDataFinished(List<LineGraphData> data)
        {
            setData(data);
        }
    }

    protected class MvpButtonListener implements View.OnClickListener
    {
        @Override
        public void onClick(View view)
        {
            // Opens the premium upgrade screen through the host, with both createArgs flags false.
            getHostActivity().show(PremiumUpgradeFragment.class, PremiumUpgradeFragment.createArgs(false, false));
        }
    }

    public interface OnDataChangedListener
    {
        void onDataChanged(LineGraphFragment fragment);
    }
}
