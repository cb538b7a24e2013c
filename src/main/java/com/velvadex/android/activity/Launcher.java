/*
 * Serves as the start-up screen: it shows a loading layout, makes sure the application is loaded,
 * then forwards the user to the right screen and finishes. When loading is still needed, onCreate
 * posts MyLoadingStartRun to the main-thread handler. That runnable checks Google Play services
 * and then asks ApplicationLifecycle to load. The load callback either opens FatalError or
 * schedules MyLoadingCompleteRun so the spinner stays visible for at least one second. showNext
 * then routes by authentication, the intentSource extra, a deep-link URI, or a default of
 * recording, home or tour, while the cancelled flag set by the back button stops a delayed route.
 */
package com.velvadex.android.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.velvadex.android.activity.components.SponsorLayout;
import com.velvadex.android.activity.core.HostActivity;
import com.velvadex.android.activity.login.TourFragment;
import com.velvadex.android.activity.record.RecordFragment;
import com.velvadex.android.analytics.AnalyticsManager;
import com.velvadex.android.commands.deeplink.DeepLinkController;
import com.velvadex.android.commands.deeplink.DeepLinkParser;
import com.velvadex.android.common.RecordTimer;
import com.velvadex.android.common.Utils;
import com.velvadex.android.config.AppConfig;
import com.velvadex.android.config.ApplicationLifecycle;
import com.velvadex.android.config.BaseActivity;
import com.mapmyrideplus.android2.R;
import com.ua.zenvenix.premium.user.UserManager;

import javax.inject.Inject;

/**
 * Launches the app.
 */
public class Launcher extends BaseActivity
{
    /**
     * Request code for the Play services error dialog; onActivityResult retries loading whenever a
     * result with this code arrives, whatever its result code.
     */
    private static final int GOOGLE_PLAY_REQUEST = 41217;

    // minimum time the loading screen stays visible, in milliseconds
    private static final long SPINNER_DISPLAY_TIME = 1000L;

    /**
     * Filled by the generated inject adapter; onCreate already reads applicationLifecycle, and
     * appConfig through populateBuildVersion, so injection must be done before that.
     */
    @Inject
    UserManager userManager;

    @Inject
    ApplicationLifecycle applicationLifecycle;

    @Inject
    AnalyticsManager analyticsManager;

    @Inject
    DeepLinkController deepLinkController;

    @Inject
    RecordTimer recordTimer;

    @Inject
    AppConfig appConfig;

    /**
     * Bound to the main looper, so every runnable posted here, including the delayed route, runs
     * on the UI thread.
     */
    private Handler uiHandler;

    /**
     * Taken in onCreate before any loading starts; the load callback subtracts it to find how much
     * of the minimum spinner time remains.
     */
    private long startRealtime;

    private boolean cancelled = false;


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading);
        setTitle(com.velvadex.android.R.string.app_name);
        populateBuildVersion(R.id.buildVersion);
        SponsorLayout sponsorLayout = (SponsorLayout) findViewById(R.id.sponsorLayout);
        inject(sponsorLayout);
        startRealtime = SystemClock.elapsedRealtime();
        uiHandler = new Handler(getMainLooper());

        // An already loaded application is routed at once, with no spinner delay.
        if (!applicationLifecycle.isApplicationLoaded())
        {
            loadApp();
        }
        else
        {
            showNext();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        analyticsManager.trackView("Splash", Launcher.class.getName());
    }

    @Override
    public void onBackPressed()
    {
        // Set before finishing so that a MyLoadingCompleteRun already posted with a delay does
        // nothing when it fires.
        cancelled = true;
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Going back through loadApp rechecks Play services, so the error dialog appears again if
        // the problem remains.
        if (requestCode == GOOGLE_PLAY_REQUEST)
        {
            loadApp();
        }
    }

    /**
     * Load app.
     */
    private void loadApp()
    {
        // start app startup runnable asynchronously on the UI thread
        uiHandler.post(new MyLoadingStartRun());
    }

    /**
     * Navigate to the next activity.
     */
    private void showNext()
    {
        Intent myIntent = getIntent();
        int intentSource = myIntent.getIntExtra("intentSource", 0);
        String intentDataString = myIntent.getDataString();

        // if user not authenticated navigate to tour fragment
        if (!userManager.isAuthenticated())
        {
            HostActivity.show(this, TourFragment.class, TourFragment.createArgs(), false);
            finish();
            return;
        }

        // A nonzero intentSource extra wins over the data URI; the default route is used only when
        // Utils.isEmpty reports the data string empty.
        if (intentSource != 0)
        {
            handleIntentFromSource(myIntent, intentSource);
        }
        else if (!Utils.isEmpty(intentDataString))
        {
            handleFromUri(intentDataString);
        }
        else
        {
            handleDefault();
        }
    }

    private void handleIntentFromSource(Intent intent, int intentSource)
    {
        switch (intentSource)
        {
            // Source 1 is treated as a notification tap; any other nonzero source falls back to
            // the default route.
            case 1:
                handleNotification(intent);
                break;
            default:
                handleDefault();
                break;
        }
    }

    private void handleFromUri(String intentDataString)
    {
        Uri intentData = Uri.parse(intentDataString);

        String scheme = intentData.getScheme();
        if ("mmapps".equalsIgnoreCase(scheme) ||
                getString(com.velvadex.android.R.string.mfpUrlSchema).equalsIgnoreCase(scheme))
        {
            handleIntentFromMmappsScheme(intentData);
        }
        else
        {
            handleDefault();
        }
    }

    private void handleDefault()
    {
        // Precedence is an active recording first, then home for a signed-in user, then the tour.
        if (recordTimer.isRecordingWorkout())
        {
            HostActivity.show(this, RecordFragment.class, RecordFragment.createArgs(), true);
        }
        else if (userManager.isAuthenticated())
        {
            HostActivity.showDefaultHome(this);
        }
        else
        {
            HostActivity.show(this, TourFragment.class, TourFragment.createArgs(), true);
        }

        // Each branch ends here, so the launcher does not stay on the back stack after the default
        // route.
        finish();
    }

    private void handleIntentFromMmappsScheme(Uri intentData)
    {
        DeepLinkParser deepLinkParser = DeepLinkParser.parseUri(intentData);
        // If the controller reports the link as not handled, the default route takes over. If it
        // is handled, this method starts no screen and does not finish the launcher itself.
        boolean commandHandled = deepLinkController.handle(deepLinkParser);

        if (!commandHandled)
        {
            handleDefault();
        }
    }

    private void handleNotification(Intent intent)
    {
        int notificationDestination = intent.getIntExtra(
                "notificationDestination",
                0
        );

        switch (notificationDestination)
        {
            // Destination 2 opens the recording screen; a missing extra reads as 0, and 0 or any
            // other value uses the default route.
            case 2:
                HostActivity.show(this, RecordFragment.class, RecordFragment.createArgs(), true);
                finish();
                break;
            default:
                handleDefault();
                break;
        }
    }

    private class MyGooglePlayServicesDialogListener implements DialogInterface.OnCancelListener
    {
        @Override
        public void onCancel(DialogInterface dialog)
        {
            // Cancelling the Play services dialog closes the launcher without loading the app.
            finish();
        }
    }

    public void populateBuildVersion(int layoutContainer)
    {
        // Build details are added only in non-release builds: versionName (versionCode)
        // description store on one line, and the release name on the next.
        if (!appConfig.isRelease())
        {
            LinearLayout tags = (LinearLayout) findViewById(layoutContainer);
            TextView text = new TextView(this);
    
            String buildString = appConfig.getVersionName() + " (" + appConfig.getVersionCode() + ") " + appConfig.getVersionDescription() + " " + appConfig.getAppStoreName() + "\n" + appConfig.getReleaseName();
            text.setText(buildString);
            // A fully opaque ARGB colour; setTextSize with a bare number is in scaled pixels.
            text.setTextColor(0xFFFF271C);
            text.setTextSize(16);
            tags.addView(text);
        }
    }

    private boolean isGooglePlayServicesMissing()
    {
        int statusCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        boolean hasGooglePlayServices =  statusCode == ConnectionResult.SUCCESS;

        // Any status other than SUCCESS returns true, so loading is not started. A recoverable
        // error shows a dialog whose result comes back through onActivityResult; any other error
        // only shows a toast with the error text.
        if (!hasGooglePlayServices)
        {
            if (GooglePlayServicesUtil.isUserRecoverableError(statusCode))
            {
                Dialog dialog = GooglePlayServicesUtil.getErrorDialog(statusCode, this, GOOGLE_PLAY_REQUEST, new MyGooglePlayServicesDialogListener());
                dialog.show();
            }
            else
            {
                Toast.makeText(this, GooglePlayServicesUtil.getErrorString(statusCode), Toast.LENGTH_LONG).show();
            }

            return true;
        }

        return false;
    }

    private class MyApplicationLoadCallback implements ApplicationLifecycle.ApplicationLoadCallback
    {
        @Override
        public void onFinish()
        {
            // Keeps the spinner up for at least SPINNER_DISPLAY_TIME. A load of 300 ms gives a 700
            // ms delay, while a load of 1500 ms gives -500, which is clamped to 0 so the route is
            // posted at once.
            long execTime = SystemClock.elapsedRealtime() - startRealtime;
            long spinnerDisplayTime = SPINNER_DISPLAY_TIME - execTime;
            spinnerDisplayTime = Math.max(0, spinnerDisplayTime);

            uiHandler.postDelayed(
                new MyLoadingCompleteRun(),
                spinnerDisplayTime
            );
        }

        @Override
        public void onFailed()
        {
            // Any load failure replaces the launcher with the FatalError screen; the cancelled
            // flag is not checked on this path.
            Intent myIntent = new Intent(Launcher.this, FatalError.class);
            Launcher.this.startActivity(myIntent);
            finish();
        }
    }

    private class MyLoadingCompleteRun implements Runnable
    {
        @Override
        public void run()
        {
            if (!cancelled)
            {
                showNext();
            }
        }
    }

    private class MyLoadingStartRun implements Runnable
    {
        @Override
        public void run()
        {
            // The Play services check comes first; the load starts only when the services are
            // available.
            if (!isGooglePlayServicesMissing())
            {
                applicationLifecycle.onApplicationLoad(new MyApplicationLoadCallback());
            }
        }
    }
}
