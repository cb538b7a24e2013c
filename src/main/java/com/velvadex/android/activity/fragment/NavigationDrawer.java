/*
 * Slide-out navigation menu fragment. When its view is created, it looks up the menu views, points
 * each button at a screen opened through the host activity or a web view window, and removes or
 * hides some buttons based on app type, ads, feature flags and a buy-gear URL. It also fills in a
 * build-version label, adds a hidden banner ad fragment on first creation, and subscribes to
 * unseen-challenge counts. Event handlers are registered in onStart and removed in onStop, so
 * premium-upgrade, feature-retrieval and login events refresh the MVP button, feature items and
 * profile only while the fragment is started. onResume repeats the MVP and profile refresh.
 */
package com.velvadex.android.activity.fragment;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvadex.android.activity.Profile;
import com.velvadex.android.activity.WebViewWindow;
import com.velvadex.android.activity.challenge.challengelist.ChallengesFragment;
import com.velvadex.android.activity.device.ConnectionFragment;
import com.velvadex.android.activity.feed.ActivityFeedFragment;
import com.velvadex.android.activity.friend.FriendListFragment;
import com.velvadex.android.activity.goals.GoalsFragment;
import com.velvadex.android.activity.livetracking.LiveSettingsFragment;
import com.velvadex.android.activity.record.RecordFragment;
import com.velvadex.android.activity.route.RoutesFragment;
import com.velvadex.android.activity.settings.SettingsFragment;
import com.velvadex.android.activity.workout.WorkoutEditFragment;
import com.velvadex.android.activity.workout.Workouts;
import com.velvadex.android.ads.AdsPlacement;
import com.velvadex.android.ads.BannerAdFragment;
import com.velvadex.android.api.MMFAPIWebView;
import com.velvadex.android.challenge.UnseenChallengesChecker;
import com.velvadex.android.common.ImageCache;
import com.velvadex.android.common.MmfLogger;
import com.velvadex.android.config.AppConfig;
import com.velvadex.android.config.BaseFragment;
import com.velvadex.android.dal.ExecutorTask;
import com.velvadex.android.event.DataEventBus;
import com.velvadex.android.event.type.FeatureCheckerRetrieveEvent;
import com.velvadex.android.event.type.LoginEvent;
import com.velvadex.android.feature.FeatureChecker;
import com.velvadex.android.gear.GearTrackerFragment;
import com.velvadex.android.premium.PremiumManager;
import com.velvadex.android.premium.PremiumUpgradeEvent;
import com.velvadex.android.premium.PremiumUpgradeFragment;
import com.velvadex.android.ui.widget.NavigationNotificationButton;
import com.velvadex.android.user.UserProfilePhotoHack;
import com.mapmyrideplus.android2.R;
import com.squareup.otto.Subscribe;
import com.ua.zenvenix.ImageUrl;
import com.ua.zenvenix.premium.user.UserManager;
import com.ua.zenvenix.user.User;

import java.util.List;

import javax.inject.Inject;

/**
 * The Navigation Drawer that slides frequently used screens.
 */
public class NavigationDrawer extends BaseFragment {

    /**
     * These fields are filled by NavigationDrawer$$InjectAdapter, and onCreateViewSafe already
     * reads appConfig, userManager, featureChecker, premiumManager and unseenChallengesChecker.
     */
    @Inject
    AppConfig appConfig;
    @Inject
    DataEventBus legacyEventBus;

    @Inject
    PremiumManager premiumManager;

    @Inject
    FeatureChecker featureChecker;

    @Inject
    UserManager userManager;

    @Inject
    UnseenChallengesChecker unseenChallengesChecker;

    @Inject
    UserProfilePhotoHack userProfilePhotoHack;

    /**
     * The user's name displayed at the top the slider
     */
    private TextView profileName;

    /**
     * Kept as a field because updateMvpButtonState changes its visibility after view creation,
     * from onResume, from premium-upgrade events and from login events.
     */
    private Button mvpButton;

    /**
     * The user's profile pic.
     */
    private ImageView profilePic;

    /**
     * Button in the user's profile section that directs to the Profile page.
     * This includes the user's name and profile picture.
     */
    private LinearLayout profileButton;

    /**
     * Allows user to access run training plans.
     */
    private Button runTrainingPlansButton;

    /**
     * Allows user to set goals.
     */
    private Button goalsButton;

    /**
     * A single instance is registered on the legacy bus in onStartSafe and removed in onStopSafe,
     * so removal always targets the same object that was registered.
     */
    private MyLoginListener loginHandler;

    /**
     * Kept so that onDestroyView removes exactly the observer that onCreateViewSafe added.
     */
    private UnseenChallengeCountCallback unseenChallengesCallback;

    @Override
    public String getAnalyticsKey() {
        return "Navigation_Menu";
    }

    @Override
    public void onCreateSafe(final Bundle savedInstanceState) {
        // Created here, before any start, so onStartSafe always registers a non-null handler.
        loginHandler = new MyLoginListener();
    }

    @Override
    public View onCreateViewSafe(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing the container with attachToRoot false gives the root view its layout parameters
        // without adding it to the container.
        final View view = inflater.inflate(R.layout.navigation_drawer, container, false);
        final AppConfig.AppType appType = appConfig.getAppType();
        profileName = (TextView) view.findViewById(R.id.navDrawerUserName);
        profilePic = (ImageView) view.findViewById(R.id.navDrawerProfilePic);
        profileButton = (LinearLayout) view.findViewById(R.id.profileButton);
        runTrainingPlansButton = (Button) view.findViewById(R.id.runTrainerButton);
        goalsButton = (Button) view.findViewById(R.id.goalsButton);

        // These calls must come after the findViewById lookups above, because they write into
        // profileName, profilePic, profileButton, goalsButton and runTrainingPlansButton.
        updateUserProfileViews();
        updateFeatureCheckerItems();

        Button recordButton = (Button) view.findViewById(R.id.recordButton);
        // The arguments Bundle is built once, at view creation, and the same Bundle is passed on
        // every click of this button.
        recordButton.setOnClickListener(new MyNavigationItemOnClickListener(RecordFragment.class, RecordFragment.createArgs()));

        Button logButton = (Button) view.findViewById(R.id.logButton);
        logButton.setOnClickListener(new MyNavigationItemOnClickListener(WorkoutEditFragment.class, WorkoutEditFragment.createArgs(true)));

        Button logFoodButton = (Button) view.findViewById(R.id.logFoodButton);
        logFoodButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewWindow.showLogFood(getHostActivity());
            }
        });

        Button workoutsButton = (Button) view.findViewById(R.id.workoutsButton);
        workoutsButton.setOnClickListener(new MyNavigationItemOnClickListener(Workouts.class, Workouts.createArgs()));

        Button routesButton = (Button) view.findViewById(R.id.routesButton);
        routesButton.setOnClickListener(new MyNavigationItemOnClickListener(RoutesFragment.class, RoutesFragment.createArgs(RoutesFragment.RouteMode.HOME)));

        Button friendsButton = (Button) view.findViewById(R.id.friendsButton);
        friendsButton.setOnClickListener(new MyNavigationItemOnClickListener(FriendListFragment.class, FriendListFragment.createArgs()));
        NavigationNotificationButton challengesButton = (NavigationNotificationButton) view.findViewById(R.id.challengesButton);
        challengesButton.setOnClickListener(new MyNavigationItemOnClickListener(ChallengesFragment.class, ChallengesFragment.createArgs()));
        Button activityButton = (Button) view.findViewById(R.id.activityFeedButton);
        activityButton.setOnClickListener(new MyNavigationItemOnClickListener(ActivityFeedFragment.class, ActivityFeedFragment.createArgs()));

        Button connectApps = (Button) view.findViewById(R.id.connectAppAndDevices);
        connectApps.setOnClickListener(new MyNavigationItemOnClickListener(ConnectionFragment.class, ConnectionFragment.createArgs()));

        Button gearTrackerButton = (Button) view.findViewById(R.id.gearTrackerButton);
        gearTrackerButton.setOnClickListener(new MyNavigationItemOnClickListener(GearTrackerFragment.class, GearTrackerFragment.createArgs()));

        Button liveButton = (Button) view.findViewById(R.id.liveButton);
        liveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getHostActivity().show(LiveSettingsFragment.class, LiveSettingsFragment.createArgs(), true);
            }
        });

        Button nutritionButton = (Button) view.findViewById(R.id.nutritionButton);
        nutritionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewWindow.showNutrition(getHostActivity());
            }
        });

        Button subaruButton = (Button) view.findViewById(R.id.subaruButton);
        // Shown only for the DOG app type; the click listener is attached either way and opens the
        // dealer web window.
        subaruButton.setVisibility(appType == AppConfig.AppType.DOG ? View.VISIBLE : View.GONE);
        subaruButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewWindow.showDealer(getHostActivity());
            }
        });

        mvpButton = (Button) view.findViewById(R.id.mvpButton);
        // Visibility is not set here; updateMvpButtonState decides it on resume and when events
        // arrive.
        mvpButton.setOnClickListener(new MyNavigationItemOnClickListener(PremiumUpgradeFragment.class, PremiumUpgradeFragment.createArgs(true, false)));

        Button appsButton = (Button) view.findViewById(R.id.appsButton);
        // Without ads the button is detached from its parent rather than hidden, so it takes up no
        // space in the layout.
        if (!appConfig.getHasAds()) {
            ((ViewGroup)appsButton.getParent()).removeView(appsButton);
        } else {
            appsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebViewWindow.showGetApps(getHostActivity());
                }
            });
        }

        final Button storeButton = (Button) view.findViewById(R.id.buyGearButton);
        // if url is null or empty do not show button
        final String buyGearUrl = MMFAPIWebView.getBuyGearUrl(userManager);
        // A null or empty URL removes the store button; otherwise the final URL is captured by the
        // click listener.
        if (buyGearUrl == null || buyGearUrl.isEmpty()) {
            ((ViewGroup)storeButton.getParent()).removeView(storeButton);
        } else {
            storeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebViewWindow.showBuyGear(getHostActivity(), buyGearUrl);
                }
            });
        }

        Button settingsButton = (Button) view.findViewById(R.id.settingsButton);
        settingsButton.setOnClickListener(new MyNavigationItemOnClickListener(SettingsFragment.class, SettingsFragment.createArgs()));

        Button helpButton = (Button) view.findViewById(R.id.helpButton);
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewWindow.showFaq(getHostActivity());
            }
        });

        TextView buildVersion = (TextView) view.findViewById(R.id.buildVersionText);
        // Release builds show only the version name; other builds show "versionName (versionCode)
        // versionDescription appStoreName", then a line break and the release name.
        if (appConfig.isRelease()) {
            buildVersion.setText(appConfig.getVersionName());
        } else {
            StringBuilder builder = new StringBuilder();
            builder.append(appConfig.getVersionName())
                   .append(" ")
                   .append("(")
                   .append(appConfig.getVersionCode())
                   .append(")")
                   .append(" ")
                   .append(appConfig.getVersionDescription())
                   .append(" ")
                   .append(appConfig.getAppStoreName())
                   .append("\n")
                   .append(appConfig.getReleaseName());
            buildVersion.setText(builder.toString());
        }

        // Only on first creation: after recreation the child fragment manager restores the banner
        // fragment itself, so adding it again would create a duplicate.
        if (savedInstanceState == null) {
            if (premiumManager.showAds()) {
                BannerAdFragment bannerAdFragment = BannerAdFragment.newInstance(AdsPlacement.NAV_TRAY, null);
                getChildFragmentManager().beginTransaction().add(R.id.navAdHolder, bannerAdFragment).hide(bannerAdFragment).commit();
            }
        }

        // The callback keeps only the challenges button; it is registered as an observer for later
        // changes and is also asked once right away for the current count.
        unseenChallengesCallback = new UnseenChallengeCountCallback(challengesButton);
        unseenChallengesChecker.addObserver(unseenChallengesCallback);
        unseenChallengesChecker.getUnseenChallengeCount(unseenChallengesCallback);

        return view;
    }

    @Override
    public void onStartSafe() {
        // The inherited eventBus delivers the @Subscribe methods below only between start and
        // stop; events sent while stopped are missed, and onResume catches up on the MVP button
        // and profile but not on the feature items.
        eventBus.register(this);
        legacyEventBus.register(loginHandler);
    }

    @Override
    public void onResumeSafe() {
        updateMvpButtonState();
        updateUserProfileViews();
    }

    @Override
    public void onStopSafe() {
        eventBus.unregister(this);
        // The legacy bus is detached with remove rather than unregister, using the same handler
        // instance that onStartSafe registered.
        legacyEventBus.remove(loginHandler);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing the observer stops the checker from updating the button of a view that has been
        // destroyed.
        unseenChallengesChecker.removeObserver(unseenChallengesCallback);
    }

    @Subscribe
    public void handlePremiumUpgradeEvent(PremiumUpgradeEvent event) {
        updateMvpButtonState();
    }

    @Subscribe
    public void onFeaturesRetrieved(FeatureCheckerRetrieveEvent event) {
        updateFeatureCheckerItems();
    }

    /**
     * With no current user, the name shows a placeholder and the profile click listener is left
     * unchanged. With a user, the photo is loaded only when both the photo and its small URL are
     * non-null; otherwise an error is logged and the previous image stays.
     */
    private void updateUserProfileViews() {
        User user = userManager.getCurrentUser();
        if (user != null) {
            profileName.setText(user.getDisplayName());
            if (user.getUserProfilePhoto() != null && user.getUserProfilePhoto().getSmall() != null) {
                // A new task starts on every call, so onCreateView, onResume and login can each
                // trigger a separate photo load.
                new AppendTimestampExecutorTask().execute();
            } else {
                MmfLogger.error("CurrentUser.getUserProfilePhoto is null");
            }
            profileButton.setOnClickListener(new MyNavigationItemOnClickListener(Profile.class, Profile.createArgs(user.getRef())));
        } else {
            profileName.setText(com.velvadex.android.R.string.userProfile);
            MmfLogger.error("User is not logged in. Profile cannot be updated.");
        }
    }

    private class AppendTimestampExecutorTask extends ExecutorTask<Void, Void, ImageUrl> {
        @Override
        protected ImageUrl onExecute(Void... params) {
            // The current user is re-read from userManager when the task runs, and the timestamped
            // image URL is handed to onPostExecute.
            return userProfilePhotoHack.appendTimestampToBreakCache(userManager.getCurrentUser().getUserProfilePhoto());
        }

        @Override
        protected void onPostExecute(ImageUrl imageUrl) {
            // The small variant of the returned URL is loaded into profilePic through the
            // activity's image cache.
            ImageCache.getInstance(getActivity()).loadImage(profilePic, imageUrl.getSmall());
        }
    }

    /**
     * Called when user is logged in. Updates the profile views, the MVP button and the banner ad.
     */
    protected class MyLoginListener implements DataEventBus.DataEventHandler<LoginEvent> {
        @Override
        public Class<LoginEvent> getEventType() {
            return LoginEvent.class;
        }

        @Override
        public void handleEvent(LoginEvent event) {
            // update user profile image and name
            if (userManager.isAuthenticated()) {
                updateUserProfileViews();
                updateMvpButtonState();

                // The banner fragment exists only if it was added on first creation while showAds
                // was true, so it may be null here.
                BannerAdFragment bannerAdFragment = (BannerAdFragment) getChildFragmentManager().findFragmentById(R.id.navAdHolder);
                if (bannerAdFragment != null) {
                    bannerAdFragment.requestBannerAd();
                }
            } else {
                MmfLogger.error("NavDrawer: LoginHandler called but user is not logged in!");
            }
        }
    }

    private void updateFeatureCheckerItems() {

        // When the goal feature is off, the button is hidden but keeps any listener it was given
        // earlier.
        if (featureChecker.hasUserGoalEnabled()) {
            goalsButton.setVisibility(View.VISIBLE);
            goalsButton.setOnClickListener(new MyNavigationItemOnClickListener(GoalsFragment.class, GoalsFragment.createArgs()));
        } else {
            goalsButton.setVisibility(View.GONE);
        }

        final AppConfig.AppType appType = appConfig.getAppType();
        // Both conditions must hold for the button to show. For example, the DOG app type keeps
        // the button GONE even when the feature is enabled, and a RUN app with the feature
        // disabled also keeps it GONE.
        final boolean isRunOrFitness = (appType == AppConfig.AppType.RUN || appType == AppConfig.AppType.FITNESS);
        if (isRunOrFitness && featureChecker.hasRunTrainingPlansEnabled()) {
            runTrainingPlansButton.setVisibility(View.VISIBLE);
            runTrainingPlansButton.setOnClickListener(new RunTrainingPlansClickListener());
        } else {
            runTrainingPlansButton.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the run trainer app if one is installed, otherwise shows the run trainer info page.
     */
    private class RunTrainingPlansClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            final Intent viewIntent = new Intent(Intent.ACTION_VIEW);
            viewIntent.setData(Uri.parse("runtrainer:"));

            // Verify that the intent can be launched.
            final PackageManager manager = view.getContext().getPackageManager();
            // MATCH_DEFAULT_ONLY restricts the query to activities with CATEGORY_DEFAULT, which an
            // implicit startActivity requires. An empty list falls back to the info page instead
            // of launching an intent that nothing can handle.
            final List<ResolveInfo> infos = manager.queryIntentActivities(viewIntent, PackageManager.MATCH_DEFAULT_ONLY);
            if (!infos.isEmpty()) {
                startActivity(viewIntent);
            } else {
                WebViewWindow.showRunTrainerInfo(getHostActivity());
            }
        }
    }

    private class MyNavigationItemOnClickListener implements View.OnClickListener {

        private Class<? extends Fragment> fragmentClass;
        private Bundle args;

        public MyNavigationItemOnClickListener(Class<? extends Fragment> fragmentClass, Bundle args) {
            super();
            this.fragmentClass = fragmentClass;
            this.args = args;
        }

        @Override
        public void onClick(View v) {
            // Opens the screen through the host activity, using the stored fragment class and
            // arguments.
            getHostActivity().show(fragmentClass, args, true);
        }
    }

    private void updateMvpButtonState() {
        // The checks run in order: MVP disabled in config always hides the button; an
        // authenticated user with negative daysLeft also hides it; every other case shows it,
        // including a signed-out user. For example, authenticated with daysLeft -1 gives GONE,
        // while daysLeft 0 gives VISIBLE.
        if (!appConfig.isMvpEnabled()) {
            mvpButton.setVisibility(View.GONE);
            MmfLogger.debug("NavigationDrawer - removing mvp button.");
        } else if (userManager.isAuthenticated() && premiumManager.getDaysLeft() < 0 ) {
            mvpButton.setVisibility(View.GONE);
            MmfLogger.debug("NavigationDrawer - Removed Upgrade to MVP button");
        } else {
            mvpButton.setVisibility(View.VISIBLE);
            MmfLogger.debug("NavigationDrawer - Added Upgrade to MVP button");
        }
    }

    /**
     * Static, so the callback holds no reference to the fragment, only to the button it updates.
     */
    private static class UnseenChallengeCountCallback implements UnseenChallengesChecker.UnseenChallengesCallback {
        private final NavigationNotificationButton challengesButton;

        public UnseenChallengeCountCallback(NavigationNotificationButton challengesButton) {
            this.challengesButton = challengesButton;
        }

        @Override
        public void onResult(int count) {
            // The count is applied only when a button was found; a null button makes results a
            // no-op.
            if (challengesButton != null) {
                challengesButton.setNotificationNumber(count);
            }
        }
    }
}
