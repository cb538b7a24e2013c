/*
 * Runs a first-launch coach-mark tutorial over the host activity. It opens the navigation drawer
 * and highlights a profile-name view, then a workouts view, then ends or shows an upgrade pitch.
 * The counter field records the current step; each main-button click on the overlay advances it,
 * while the quit button and the back key jump straight to the final screen through skipTutorial. A
 * shared-preferences flag, cleared whenever skipTutorial or endShowcase runs, stops beginShowcase
 * from starting the tutorial again. The injected context must be a HostActivity, because it is
 * cast for drawer, window and navigation calls.
 */
package com.jalnovia.showcaseview;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;

import com.jalnovia.showcaseview.targets.PointTarget;
import com.jalnovia.showcaseview.targets.Target;
import com.jalnovia.showcaseview.targets.ViewTarget;
import com.velvadex.android.activity.core.HostActivity;
import com.velvadex.android.common.MmfLogger;
import com.velvadex.android.config.AppConfig;
import com.velvadex.android.premium.PremiumManager;
import com.velvadex.android.premium.PremiumUpgradeFragment;
import com.mapmyrideplus.android2.R;

import javax.inject.Inject;

public class ShowcaseController {

    private ShowcaseView showcaseView;
    /**
     * Current tutorial step: beginShowcase sets it to 1, each main-button click raises it by one,
     * and skipTutorial forces it to 3, the final screen.
     */
    private int counter;

    @Inject
    AppConfig appConfig;
    @Inject
    PremiumManager premiumManager;

    @Inject
    ShowcasePrefsManager showcasePrefsManager;

    /** Context used to create the {@link ShowcaseView}. */
    private Context activityContext;

    @Inject
    public ShowcaseController(Context activityContext) {
        this.activityContext = activityContext;
    }

    /**
     * If back button was pressed and an overlay was visible, then hide overlay
     *
     * @return true if back button was handled
     */
    public boolean onBackPressed() {
        // Returns false when no overlay is active, so the activity handles back as usual.
        boolean isHandled = false;

        if (showcaseView != null) {
            // Steps 1 and 2 skip ahead to the final screen; at step 3 or later, back closes the
            // tutorial.
            if (counter < 3) {
                skipTutorial();
            } else {
                endShowcase();
            }
            isHandled = true;
        }

        return isHandled;
    }

    public void beginShowcase() {
        // Runs only on API 14 or newer and only while the preference flag has not been cleared.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && showcasePrefsManager.isShowcaseShowable()) {
            // open drawer
            getHostActivity().openNavigationDrawer();

            // set counter to 1, not yet quit
            counter = 1;

            ShowcaseView.ConfigOptions configOptions = new ShowcaseView.ConfigOptions();
            configOptions.blockAll = true;
            configOptions.fadeInDuration = 500;
            configOptions.fadeOutDuration = 500;

            Target target;
            final View coachMarkProfileNameView = getHostActivity().getWindow().findViewById(R.id.coachMarkNamePosition);
            if (coachMarkProfileNameView != null) {
                target = new ViewTarget(coachMarkProfileNameView);
            } else {
                MmfLogger.reportError("Showcase view was null using PointTarget.", null);

                // Fallback highlight sits 75dp from the top-left corner; with density 2.0 that is
                // the point (150, 150).
                float density = activityContext.getResources().getDisplayMetrics().density;
                int x = (int) (density * 75);
                int y = (int) (density * 75);

                target = new PointTarget(x, y);
            }
            showcaseView = ShowcaseView.insertShowcaseView(target, getHostActivity(), com.velvadex.android.R.string.emptyString, com.velvadex.android.R.string.coachMarkProfile, configOptions);

            // Inflated with a null parent; the quit button bypasses the step sequence by calling
            // skipTutorial.
            final View quitButton = LayoutInflater.from(activityContext).inflate(R.layout.showcase_quit_button, null);
            quitButton.findViewById(R.id.quit_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    skipTutorial();
                }
            });
            // On API 21 or newer with no hardware menu key, the bottom padding is set to the
            // system navigation bar height.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (ViewConfiguration.get(activityContext).hasPermanentMenuKey()) {
                    // do nothing
                } else {
                    int navBarHeight = getNavigationBarHeight();
                    quitButton.setPadding(0, 0, 0, navBarHeight);
                }
            }
            showcaseView.showCustomButtons(quitButton, false);

            showcaseView.overrideButtonClick(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Switches on the step being shown before the click; the increment after the
                    // switch moves it on, so step 1 leads to screen 2 and step 2 to screen 3.
                    switch (counter) {
                        case 1:
                            // The overlay can already be null if hideShowcase ran, so the tutorial
                            // is ended and the default home screen shown instead.
                            if (showcaseView == null) {
                                endShowcase();
                                getHostActivity().showDefaultHome();
                            } else {
                                showcaseView.hideCustomButtons();
                                // show screen 2
                                Target target;
                                final View coachMarkView = getHostActivity().getWindow().findViewById(R.id.coachMarkPosition);
                                if (coachMarkView != null) {
                                    target = new ViewTarget(coachMarkView);
                                } else {
                                    MmfLogger.reportError("Showcase view was null using PointTarget (case 1).", null);
                                    float density = activityContext.getResources().getDisplayMetrics().density;
                                    int x = (int) (density * 100);
                                    // Fallback point is 100dp from the left at half the screen
                                    // height; with density 3.0 and a height of 1920 pixels that is
                                    // (300, 960).
                                    int y = activityContext.getResources().getDisplayMetrics().heightPixels;
                                    target = new PointTarget(x, y / 2);
                                }
                                showcaseView.setShowcase(target, true);

                                showcaseView.setScaleMultiplier(1.15f);
                                showcaseView.setText(com.velvadex.android.R.string.emptyString, com.velvadex.android.R.string.coachMarkWorkouts);
                            }
                            break;

                        case 2:
                            // show screen 3
                            showShowcaseScreen3();
                            break;

                        case 3:
                            // exit tutorial
                            endShowcase();
                            break;
                    }

                    // Also runs after case 3, leaving the counter at 4, so later back presses take
                    // the end branch if an overlay still exists.
                    counter++;
                }
            });
        }
    }

    /**
     * Looks up the platform's navigation_bar_height dimension by name; getIdentifier returns 0
     * when it is absent, and then the height is 0.
     */
    private int getNavigationBarHeight() {
        Resources resources = activityContext.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * Skip first showcase intro
     */
    private void skipTutorial() {
        // Clears the flag first so the tutorial never comes back, even if no overlay is shown;
        // counter 3 makes the next main click or back press end it.
        showcasePrefsManager.hideAllShowcase();
        counter = 3;
        if (showcaseView != null) {
            showcaseView.hideCustomButtons();

            showShowcaseScreen3();
        }
    }

    private void showShowcaseScreen3() {
        getHostActivity().closeNavigationDrawer();

        // Premium users, or builds with MVP disabled, get no upgrade pitch and the tutorial simply
        // closes.
        if (premiumManager.isPremiumFeatureEnabled() || !appConfig.isMvpEnabled()) {
            endShowcase();
        } else {
            // show MVP coach
            showcaseView.hideEndButton();
            showcaseView.setScaleMultiplier(1.75f);

            // find mvp container in layout
            Target target;
            final View mvpContainer = getHostActivity().getWindow().findViewById(R.id.recordMvpFeatures);
            if (mvpContainer != null) {
                target = new ViewTarget(mvpContainer);
            } else {
                MmfLogger.reportError("Showcase view was null using PointTarget (case 2).", null);
                float density = activityContext.getResources().getDisplayMetrics().density;
                // Fallback point is horizontally centred and 100dp from the top; with width 1080
                // and density 2.0 that is (540, 200).
                int x = activityContext.getResources().getDisplayMetrics().widthPixels;
                int y = (int) (density * 100);
                target = new PointTarget(x / 2, y);
            }
            showcaseView.setShowcase(target, true);
            // Switches the highlight shape for this screen through the view's config options.
            showcaseView.getConfigOptions().shape = ShowcaseView.ConfigOptions.Shape.OVAL;

            showcaseView.setText(com.velvadex.android.R.string.coachMarkMvpTitle, com.velvadex.android.R.string.coachMarkMvpDetail);

            // get and inflate mvp button views
            final View buttonContainer = LayoutInflater.from(activityContext).inflate(R.layout.showcase_mvp_buttons, null);
            buttonContainer.findViewById(R.id.no_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    endShowcase();
                }
            });
            buttonContainer.findViewById(R.id.learn_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The overlay is removed before the upgrade fragment is shown over the host
                    // activity.
                    endShowcase();
                    getHostActivity().show(PremiumUpgradeFragment.class, PremiumUpgradeFragment.createArgs(true, false), false);

                }
            });

            showcaseView.showCustomButtons(buttonContainer, true);
        }
    }

    /**
     * End the showcase intro
     */
    private void endShowcase() {
        // Unlike hideShowcase, this also clears the flag, so beginShowcase will not run the
        // tutorial again.
        showcasePrefsManager.hideAllShowcase();
        hideShowcase();
    }

    public void hideShowcase() {
        if (showcaseView != null) {
            showcaseView.hide();
            // Nulling the field marks that no overlay is active, which onBackPressed and repeated
            // hide calls rely on.
            showcaseView = null;
        }
    }

    private HostActivity getHostActivity() {
        // Throws ClassCastException if the injected context is not a HostActivity.
        return (HostActivity) activityContext;
    }

    /**
     * Stores the tutorial's one-time flag under "showShowcase" in the private "showcase_internal"
     * preferences file.
     */
    public static class ShowcasePrefsManager {

        @Inject
        Context context;

        public ShowcasePrefsManager() {

        }

        /**
         * Check if the coach marks are showable
         * @return true to show the coach marks - might be false if the user has already seen them
         */
        public boolean isShowcaseShowable() {
            SharedPreferences prefs = context.getSharedPreferences("showcase_internal", Context.MODE_PRIVATE);
            // Defaults to true, so the tutorial can show until hideAllShowcase writes false.
            return prefs.getBoolean("showShowcase", true);
        }

        /**
         * Hide the coach marks
         */
        public void hideAllShowcase() {
            SharedPreferences internalPrefs = context.getSharedPreferences("showcase_internal", Context.MODE_PRIVATE);
            // apply writes to disk in the background, but updates the in-memory preferences at
            // once, so isShowcaseShowable sees false straight away.
            internalPrefs.edit().putBoolean("showShowcase", false).apply();
        }
    }

}
