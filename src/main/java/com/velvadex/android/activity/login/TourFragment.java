package com.velvadex.android.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velvadex.android.R;
import com.velvadex.android.config.BaseFragment;
import com.ua.zenvenix.premium.user.UserManager;

import javax.inject.Inject;

/**
 * The signed-out start screen (onboarding tour). Once the user has signed in it shows the
 * personalization step, then moves on to the default home.
 */
public class TourFragment extends BaseFragment
{
    @Inject
    UserManager userManager;

    private boolean personalizationCompleted;

    public static Bundle createArgs()
    {
        return new Bundle();
    }

    @Override
    public String getAnalyticsKey()
    {
        return "Tour";
    }

    @Override
    public boolean isAuthRequired()
    {
        return false;
    }

    @Override
    public View onCreateViewSafe(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        getHostActivity().setContentTitle(R.string.tour);
        return inflater.inflate(R.layout.tour, container, false);
    }

    public void setPersonalizationCompleted()
    {
        personalizationCompleted = true;
    }

    /**
     * Moves the tour on: nothing while signed out; the personalization step until it is
     * completed; then the default home.
     */
    public void navigate()
    {
        if (!userManager.isAuthenticated())
        {
            return;
        }
        if (!personalizationCompleted)
        {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.tour_content, new PersonalizationFragment())
                    .commit();
        }
        else
        {
            getHostActivity().showDefaultHome();
            finish();
        }
    }

    /**
     * Results of pictures chosen in a step go on to the step.
     */
    @Override
    public void onActivityResultSafe(int requestCode, int resultCode, Intent data)
    {
        for (Fragment child : getChildFragmentManager().getFragments())
        {
            child.onActivityResult(requestCode, resultCode, data);
        }
    }
}
