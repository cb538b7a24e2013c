package com.velvadex.android.analytics;

import com.ua.zenvenix.premium.user.UserManager;
import com.ua.zenvenix.user.User;
import com.velvadex.android.common.MmfLogger;
import com.velvadex.android.dal.ExecutorTask;

import javax.inject.Inject;

/**
 * Hands the signed-in user's attributes to analytics (here: the app's log), then tells its callback
 * on the main thread, whatever happened.
 */
public class UpdateUserAnalyticsTask extends ExecutorTask<Void, Void, Void>
{
    private final UserManager userManager;
    private Callback callback;

    @Inject
    public UpdateUserAnalyticsTask(UserManager userManager)
    {
        this.userManager = userManager;
    }

    public void setCallback(Callback callback)
    {
        this.callback = callback;
    }

    @Override
    protected Void onExecute(Void... params)
    {
        User user = userManager.getCurrentUser();
        if (user != null)
        {
            MmfLogger.info("Analytics user: id=" + user.getId() + " gender=" + user.getGender()
                    + " measurement=" + user.getDisplayMeasurementSystem());
        }
        return null;
    }

    @Override
    protected void onFinally()
    {
        if (callback != null)
        {
            callback.onComplete();
        }
    }

    public interface Callback
    {
        void onComplete();
    }
}
