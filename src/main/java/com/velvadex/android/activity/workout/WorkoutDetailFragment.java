/*
 * Shows one workout in full: a header with name, date and activity type, a swipeable stats grid, a
 * pager with a map and line graphs, splits, matching route courses, likes and comments, a share
 * dialog and post-workout ads. The arguments carry one of three inputs: a legacy WorkoutInfo, an
 * SDK Workout, or a WorkoutRef. onResumeSafe picks a load path from them, and every path ends in
 * updateWorkout. updateWorkout starts a background activity-type lookup, and when that finishes
 * updateWorkoutActivity sets up the pager, graphs, route and courses. The fields workout,
 * workoutInfo, route, story and activityType are replaced by asynchronous callbacks, and the UI
 * methods re-read them each time. The event bus is registered only between start and stop.
 */
package com.velvadex.android.activity.workout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.velvadex.android.activity.components.CommentsView;
import com.velvadex.android.activity.components.LockableViewPager;
import com.velvadex.android.activity.components.SlideOutToast;
import com.velvadex.android.activity.core.HostActivity;
import com.velvadex.android.activity.course.CourseDetailsFragment;
import com.velvadex.android.activity.dialog.ShareDialog;
import com.velvadex.android.activity.feed.CommentOptionsDialog;
import com.velvadex.android.activity.format.ActionToVerbFormat;
import com.velvadex.android.activity.format.CaloriesFormat;
import com.velvadex.android.activity.format.DistanceFormat;
import com.velvadex.android.activity.format.DurationFormat;
import com.velvadex.android.activity.format.ElevationFormat;
import com.velvadex.android.activity.format.PaceSpeedFormat;
import com.velvadex.android.activity.format.StepsFormat;
import com.velvadex.android.activity.format.WorkoutNameFormat;
import com.velvadex.android.activity.map.MapFragment;
import com.velvadex.android.activity.map.plugin.PoiPlugin;
import com.velvadex.android.activity.map.plugin.RoutePlugin;
import com.velvadex.android.activity.social.LikeCommentHelper;
import com.velvadex.android.ads.AdExtras;
import com.velvadex.android.ads.AdsPlacement;
import com.velvadex.android.ads.RecordAudioAdCompanion;
import com.velvadex.android.analytics.AnalyticsManager;
import com.velvadex.android.api.ApiRequest;
import com.velvadex.android.api.MMFAPICourses;
import com.velvadex.android.api.data.CourseInfo;
import com.velvadex.android.api.data.RouteCourses;
import com.velvadex.android.common.DateTime;
import com.velvadex.android.common.ImageCache;
import com.velvadex.android.common.MmfLogger;
import com.velvadex.android.common.PageViewManager;
import com.velvadex.android.common.Utils;
import com.velvadex.android.config.BaseFragment;
import com.velvadex.android.dal.ExecutorTask;
import com.velvadex.android.dal.Retriever;
import com.velvadex.android.dal.settings.ads.RecordAudioAdDao;
import com.velvadex.android.dal.workouts.TimeSeries;
import com.velvadex.android.dal.workouts.TimeSeriesResponse;
import com.velvadex.android.dal.workouts.WorkoutInfo;
import com.velvadex.android.dal.workouts.WorkoutManager;
import com.velvadex.android.dal.workouts.save.ActivityTypeManagerHelper;
import com.velvadex.android.dal.workouts.save.ActivityTypeUtil;
import com.velvadex.android.dal.workouts.save.SaveManager;
import com.velvadex.android.dal.workouts.save.WorkoutConverter;
import com.velvadex.android.event.EventBus;
import com.velvadex.android.event.type.ShowInterstitialEvent;
import com.velvadex.android.event.type.WorkoutUpdatedEvent;
import com.velvadex.android.graphs.line.LineGraphFragment;
import com.velvadex.android.graphs.line.LineGraphHelper;
import com.velvadex.android.graphs.splits.SplitsGraphFragment;
import com.velvadex.android.social.SocialManager;
import com.velvadex.android.social.SocialNetwork;
import com.velvadex.android.social.SocialRecordManager;
import com.velvadex.android.storage.UserInfo;
import com.velvadex.android.ui.widget.EditText;
import com.velvadex.android.ui.widget.RaisedButton;
import com.velvadex.android.ui.widget.RaisedImageButton;
import com.mapmyrideplus.android2.R;
import com.squareup.otto.Subscribe;
import com.ua.zenvenix.CreateCallback;
import com.ua.zenvenix.DeleteCallback;
import com.ua.zenvenix.EntityList;
import com.ua.zenvenix.EntityRef;
import com.ua.zenvenix.FetchCallback;
import com.ua.zenvenix.UaException;
import com.ua.zenvenix.activitystory.ActivityStory;
import com.ua.zenvenix.activitystory.ActivityStoryListRef;
import com.ua.zenvenix.activitystory.ActivityStoryManager;
import com.ua.zenvenix.activitystory.ActivityStoryType;
import com.ua.zenvenix.activitytype.ActivityType;
import com.ua.zenvenix.activitytype.ActivityTypeManager;
import com.ua.zenvenix.premium.user.UserManager;
import com.ua.zenvenix.route.Route;
import com.ua.zenvenix.route.RouteManager;
import com.ua.zenvenix.route.RouteRef;
import com.ua.zenvenix.user.User;
import com.ua.zenvenix.workout.TimeSeriesData;
import com.ua.zenvenix.workout.Workout;
import com.ua.zenvenix.workout.WorkoutAggregates;
import com.ua.zenvenix.workout.WorkoutRef;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.Serializable;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * Implements the three provider interfaces so that the child MapFragment, the SplitsGraphFragment
 * and the line graphs can get their binders and the shared LineGraphHelper from this fragment.
 */
public class WorkoutDetailFragment extends BaseFragment implements MapFragment.BinderProvider, LineGraphHelper.GraphHelperProvider, SplitsGraphFragment.BinderProvider {

	/**
	 * The ad type is stored by ordinal, and onViewCreatedSafe turns it back with
	 * AdType.values()[ordinal]. Reordering the AdType constants would therefore change the meaning
	 * of arguments built earlier.
	 */
	public static Bundle createArgs(WorkoutInfo workoutInfo, AdType adType) {
		Bundle args = new Bundle();
		args.putSerializable("workoutInfo", workoutInfo);
		args.putInt("adType", adType.ordinal());
		return args;
	}

	/**
	 * Same as the two-argument Workout form, with no post-workout ad.
	 */
	public static Bundle createArgs(Workout workout) {
		return createArgs(workout, AdType.NONE);
	}

	public static Bundle createArgs(Workout workout, AdType adType) {
		Bundle args = new Bundle();
		args.putParcelable("workout", workout);
		args.putInt("adType", adType.ordinal());
		return args;
	}

	/**
	 * A reference-only argument always means no ad. onResumeSafe then fetches the workout and its
	 * activity story from the server by this ref.
	 */
	public static Bundle createArgs(WorkoutRef workoutRef) {
		Bundle args = new Bundle();
		args.putParcelable("workoutRef", workoutRef);
		args.putInt("adType", AdType.NONE.ordinal());
		return args;
	}

	/**
	 * NONE must stay at ordinal 0, because onViewCreatedSafe reads the key with a default of 0.
	 */
	public enum AdType {
		NONE,
		INTERSTITIAL,
		AUDIO
	}

	/**
	 * Chosen in updateWorkoutActivity and passed to the splits and line graph code in
	 * populateTimeSeries.
	 */
	public enum GraphType {
		NONE,
		SPEED,
		PACE
	}

	/**
	 * Request code for the edit screen; its result is handled in the EDIT_CODE branch of
	 * onActivityResultSafe.
	 */
	private static final int EDIT_CODE = 1;
	/**
	 * Request code matched in the SHARE_CODE branch of onActivityResultSafe.
	 */
	private static final int SHARE_CODE = 101;
	
	@Inject
	PageViewManager pageViewManager;
	@Inject
	ActionToVerbFormat actionToVerbFormat;
	@Inject
	ActivityTypeManager activityTypeManager;
	@Inject
	CaloriesFormat caloriesFormat;
	@Inject
	DistanceFormat distanceFormat;
	@Inject
	ElevationFormat elevationFormat;
	@Inject
	DurationFormat durationFormat;
	@Inject
	PaceSpeedFormat paceSpeedFormat;
	@Inject
	StepsFormat stepsFormat;
	@Inject
	ActivityTypeManagerHelper activityTypeManagerHelper;
	/**
	 * The local data-layer manager, used to look up a stored workout by local id and to load its
	 * recorded time series. It is a different class from the SDK workoutManager below.
	 */
	@Inject
	WorkoutManager legacyWorkoutManager;
	@Inject
	RouteManager routeManager;
	@Inject
	Provider<MMFAPICourses.RouteCoursesRequest> coursesProvider;
	@Inject
	RecordAudioAdCompanion recordAudioAdCompanion;
	@Inject
	RecordAudioAdDao recordAudioAdDao;
	@Inject
	LikeCommentHelper likeCommentHelper;
	@Inject
	ActivityStoryManager activityStoryManager;
	/**
	 * The SDK manager, used to fetch a workout from the server by WorkoutRef.
	 */
	@Inject
	com.ua.zenvenix.workout.WorkoutManager workoutManager;
	@Inject
	SaveManager saveManager;
	@Inject
	WorkoutConverter workoutConverter;
	@Inject
	UserManager userManager;
	@Inject
	WorkoutNameFormat workoutNameFormat;
	@Inject
	protected LineGraphHelper graphHelper;
	@Inject SocialManager socialManager;
	@Inject SocialRecordManager socialRecordManager;
	@Inject EventBus eventBus;
	@Inject RoutePlugin routePlugin;
	@Inject PoiPlugin poiPlugin;

	/**
	 * Pace or speed, as chosen in updateWorkoutActivity. It stays NONE until an activity type is
	 * known.
	 */
	protected GraphType type = GraphType.NONE;

	/**
	 * Set only after a successful edit. onBackPressed turns it into RESULT_OK for the host
	 * activity.
	 */
	private boolean workoutModified = false;

	/**
	 * The legacy form of the workout. It is kept in step with workout through workoutConverter
	 * whenever either side changes.
	 */
	private WorkoutInfo workoutInfo;
	/**
	 * The central model that every show* and update* method reads. Fetches, local lookups and bus
	 * events replace it.
	 */
	private Workout workout;
	private WorkoutRef workoutRef;
	/**
	 * Fetched on a worker thread by MyWorkoutActivityRequestTask. It stays null until that
	 * succeeds, and most pager and stats setup waits for it.
	 */
	private ActivityType activityType;

	private ScrollView scrollView;
	private View loadingView;
	private FrameLayout mapFullLayout;
	private LinearLayout centerContentLayout;
	private LockableViewPager viewPager;
	private TextView tvWorkoutName;
	private TextView tvDate;
	private TextView tvType;
	private LinearLayout statsSection;
	private TextView tvTopLeftStatLabel;
	private TextView tvTopLeftStat;
	private TextView tvTopLeftStatUnits;
	private LinearLayout bottomLeftSection;
	private TextView tvBottomLeftStatLabel;
	private TextView tvBottomLeftStat;
	private TextView tvBottomLeftStatUnits;
	private LinearLayout bottomRightSection;
	private TextView tvTopRightStatLabel;
	private TextView tvTopRightStat;
	private TextView tvTopRightStatUnits;
	private TextView tvBottomRightStatLabel;
	private TextView tvBottomRightStat;
	private TextView tvBottomRightStatUnits;
	private LinearLayout workoutNote;
	private ImageButton btnShare;
	private ImageView ivUser;
	private SlideOutToast syncNote;

	private View splitsLayout;
	private View courseLayout;
	private LinearLayout courseList;
	private TextView emptyCoursesView;
	private View courseLoadingSpinner;
	private CommentsView commentsView;

	private View likesRow;
	private TextView likes;
	private RaisedImageButton likeButton;
	private ProgressBar likeLoadingSpinner;
	private View postCommentRow;
	private RaisedButton commentPostButton;
	private EditText commentField;

	/**
	 * The pending local lookup by local id. It is cancelled when a new lookup starts and in
	 * onStopSafe, and set to null once its callback runs.
	 */
	private Retriever<?, ?, ?> workoutInfoRetriever;
	private MyCoursesRequestTask coursesRequest;
	private Handler uiHandler;
	/**
	 * A single runnable that is reused for every 15-second course re-poll. onPauseSafe removes it
	 * so no poll fires while paused.
	 */
	private MyCourseRequestRunnable courseRequestRunnable;
	private MyOnCourseClickListener courseListener;
	
	protected SplitsGraphFragment splitsGraphFragment;
	private MapFragment mapFragment;
	private MapFragment.MapLayoutHelper mapLayoutHelper;

	private RouteCourses routeCourses;
	private Route route;
	/**
	 * Which graph's stats the grid shows. NONE stands for the map page or no graph. It is saved in
	 * onSaveInstanceStateSafe so the same stats come back after recreation.
	 */
	private LineGraphHelper.GraphDataType currentGraphType = LineGraphHelper.GraphDataType.NONE;
	private MyGraphDataChangedListener graphDataChangedListener = new MyGraphDataChangedListener();


    private CirclePageIndicator indicator;
	private MyFragmentPagerAdapter pagerAdapter;

	/**
	 * Set by getRoute when neither the workout nor workoutInfo gives a route id.
	 * handleTimeSeriesCallback then draws the map line from raw time-series locations instead.
	 */
	private boolean shouldCreateRouteFromTimeSeries = false;
	/**
	 * Built from the time series and handed to routePlugin again each time the map page is
	 * selected.
	 */
	private List<Location> locations;

	/**
	 * The workout's activity story, which holds likes and the ref to its comments list. Likes and
	 * comments do nothing until it is loaded.
	 */
	private ActivityStory story;
	private boolean commentsLoaded = false;
	/**
	 * Set after a comment is created. The next comments load scrolls to the bottom once and then
	 * clears it.
	 */
	private boolean scrollToEnd = false;
	/**
	 * Mirrors story.isLikedByCurrentUser(), and decides whether a like click creates or deletes a
	 * like.
	 */
	private boolean likedByUser = false;
	private MyWorkoutActivityRequestTask workoutActivityRequest;
	private SocialManager.SocialActivityRegistration socialActivityRegistration;
	
    // Share dialog request that could not be shown yet; kept across recreation and reopened on resume
    private ShareDialogModel shareDialogModel;
	
	@Override
	public String getAnalyticsKey() {
		return "Workout_Details";
	}

	/**
	 * Restores a share request that could not be shown before recreation, so that onResumeSafe can
	 * open it.
	 */
	@Override
	public void onCreateSafe(Bundle savedInstanceState) {
		super.onCreateSafe(savedInstanceState);
		if (savedInstanceState != null) {
			shareDialogModel = (ShareDialogModel) savedInstanceState.getSerializable("shareDialogExtra");
		}
	}

	/**
	 * Only inflates the layout, caches the views and wires the comment, like and post listeners.
	 * No workout data is loaded here; that starts in onResumeSafe.
	 */
	@Override
	public View onCreateViewSafe(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.workout_detail, container, false);
		getHostActivity().setContentTitle(com.velvadex.android.R.string.workoutDetails);
		setHasOptionsMenu(true);
		
		mapFullLayout = (FrameLayout) view.findViewById(R.id.workoutMapFullLayout);
		syncNote = (SlideOutToast) view.findViewById(R.id.syncNote);
		centerContentLayout = (LinearLayout) view.findViewById(R.id.centerContentLayout);
		viewPager = (LockableViewPager) view.findViewById(R.id.pager);
		tvWorkoutName = (TextView) view.findViewById(R.id.tvWorkoutName);
		tvDate = (TextView) view.findViewById(R.id.tvDate);
		tvType = (TextView) view.findViewById(R.id.tvType);
		statsSection = (LinearLayout) view.findViewById(R.id.statsSection);
		tvTopLeftStatLabel = (TextView) view.findViewById(R.id.tvTopLeftLabel);
		tvTopLeftStat = (TextView) view.findViewById(R.id.tvTopLeftStat);
		tvTopLeftStatUnits = (TextView) view.findViewById(R.id.tvTopLeftUnits);		
		bottomLeftSection = (LinearLayout) view.findViewById(R.id.bottomLeftSection);
		tvBottomLeftStatLabel = (TextView) view.findViewById(R.id.tvBottomLeftStatLabel);
		tvBottomLeftStat = (TextView) view.findViewById(R.id.tvBottomLeftStat);
		tvBottomLeftStatUnits = (TextView) view.findViewById(R.id.tvBottomLeftStatUnits);
		bottomRightSection = (LinearLayout) view.findViewById(R.id.bottomRightSection);
		tvTopRightStat = (TextView) view.findViewById(R.id.tvTopRightStat);
		tvTopRightStatLabel = (TextView) view.findViewById(R.id.tvTopRightStatLabel);
		tvTopRightStatUnits = (TextView) view.findViewById(R.id.tvTopRightStatUnits);		
		tvBottomRightStat = (TextView) view.findViewById(R.id.tvBottomRightStat);
		tvBottomRightStatLabel = (TextView) view.findViewById(R.id.tvBottomRightStatLabel);
		tvBottomRightStatUnits = (TextView) view.findViewById(R.id.tvBottomRightStatUnits);
		workoutNote = (LinearLayout) view.findViewById(R.id.workoutNote);
		btnShare = (ImageButton) view.findViewById(R.id.btnShare);
		ivUser = (ImageView) view.findViewById(R.id.ivUser);

		courseLoadingSpinner = view.findViewById(R.id.loadingSpinner);
		courseList = (LinearLayout) view.findViewById(R.id.lvCourseList);
		courseLayout = view.findViewById(R.id.courseLayout);
		splitsLayout = view.findViewById(R.id.splitsLayout);
		emptyCoursesView = (TextView) view.findViewById(R.id.emptyCoursesView);
		loadingView = view.findViewById(R.id.progressBar);

		commentsView = (CommentsView) view.findViewById(R.id.commentView);
		// Long clicks on comments go to MyCommentOnLongClickListener, which offers delete options
		// only to the comment's author.
		commentsView.setCommentOnLongClickListener(new MyCommentOnLongClickListener());

		likes = (TextView) view.findViewById(R.id.likes);
		likeButton = (RaisedImageButton) view.findViewById(R.id.likeButton);
		likeButton.setOnClickListener(new MyLikeButtonClickListener());
		likeLoadingSpinner = (ProgressBar) view.findViewById(R.id.likeLoadingSpinner);
		commentPostButton = (RaisedButton) view.findViewById(R.id.postCommentButton);
		commentPostButton.setOnClickListener(new MyCommentPostClickListener());
		commentField = (EditText) view.findViewById(R.id.commentField);
		scrollView = (ScrollView) view.findViewById(R.id.scrollView);
		likesRow = view.findViewById(R.id.likeRow);
		postCommentRow = view.findViewById(R.id.postCommentRow);

		return view;
	}

	/**
	 * Reads the arguments, decides on ads, restores the graph type and prepares the pager. The
	 * pager adapter is built here but only attached once an activity type is known.
	 */
	@Override
	public void onViewCreatedSafe(View view, Bundle savedInstanceState) {
		courseListener = new MyOnCourseClickListener();
		uiHandler = new Handler();

		// POI markers start hidden and are shown only while the map is full screen; see
		// MyMapFullScreenModeListener.
		poiPlugin.hideAllMarkers();

		// A new MapFragment on each view creation. The pager adapter serves it as page 0.
		// createBinder may later replace this reference with the instance that actually binds.
		mapFragment = new MapFragment();
		mapFragment.setErrorText(getString(com.velvadex.android.R.string.noMapDataTitle), getString(com.velvadex.android.R.string.noMapDataDescription), true);

		Bundle args = getArguments();
		workoutInfo = (WorkoutInfo) args.getSerializable("workoutInfo");
		workout = args.getParcelable("workout");
		workoutRef = args.getParcelable("workoutRef");

		// onSaveInstanceStateSafe always writes seenInterstitialAd as true, and the default here
		// is also true. So the ad branch runs only on first creation, when savedInstanceState is
		// null. After a rotation the saved flag is true, so !true is false and the else branch
		// runs with a showNow argument of false.
		AdType adType = AdType.values()[args.getInt("adType", 0)];
		if (adType != AdType.NONE && (savedInstanceState == null || !savedInstanceState.getBoolean("seenInterstitialAd", true))) {
			// AUDIO tries a recorded-audio ad on a worker task. INTERSTITIAL, and any other value,
			// shows the interstitial at once.
			switch (adType) {
				case AUDIO:
					MyRecordAudioAdLoader task = new MyRecordAudioAdLoader();
					task.execute();
					break;
				case INTERSTITIAL:
				default:
					showDfpInterstitial();
					break;
			}
		}
		else {
			// With no ad requested, or on recreation, a variable interstitial is registered
			// instead. The savedInstanceState == null argument tells the host whether this is a
			// first creation.
			AdExtras extras = new AdExtras.Builder().setWorkout(workout).build();
			getHostActivity().setVariableInterstitialAd(AdsPlacement.WORKOUT_INT, AdsPlacement.WORKOUT_DETAILS, "workoutDetail", 4, savedInstanceState == null, extras);
		}

		// The graph type from before recreation, so that updateWorkoutActivity shows the same
		// page's stats again.
		if (savedInstanceState != null && savedInstanceState.containsKey("currentGraphType")) {
			currentGraphType = (LineGraphHelper.GraphDataType) savedInstanceState.get("currentGraphType");
		}

		// The registration is handed to every ShareDialog opened from this fragment.
		socialActivityRegistration = socialManager.registerActivityForSocial(getHostActivity());

		// Keeps up to four pages on each side of the current one alive, so the map and graphs are
		// not rebuilt while the user swipes.
		viewPager.setOffscreenPageLimit(4);
		// The adapter's constructor registers itself as the pager's page-change listener. The
		// adapter is not set on the pager until updateWorkoutActivity.
		pagerAdapter = new MyFragmentPagerAdapter(getChildFragmentManager(), viewPager);
        indicator = (CirclePageIndicator)getView().findViewById(R.id.indicator);

		// Add the splits fragment only on first creation. After recreation the child
		// FragmentManager restores it, and it rebinds through createBinder.
		if (savedInstanceState == null) {
			getChildFragmentManager().beginTransaction().add(R.id.splits, new SplitsGraphFragment()).commit();
		}
	}

	@Override
	public void onStartSafe() {
		eventBus.register(this);
	}

	/**
	 * Runs on every resume, including returns from the edit and share screens, so the data is
	 * reloaded each time. The inputs are tried in a fixed order: workout, then workoutRef, then
	 * workoutInfo.
	 */
	@Override
	public void onResumeSafe() {
		// Update the UI with whatever we have, then refresh
		if (workout != null) {
			handleWorkout();
		}
		else if (workoutRef != null) {
			workoutManager.fetchWorkout(workoutRef, true, new MyFetchWorkoutCallBack());
			fetchActivityStory();
		}
		else if (workoutInfo != null) {
			// Converts the legacy record at once so the header can render. The lookup by local id
			// then reloads it, and its callback renders again and loads the time series.
			convertOrUpdateWorkout(workoutInfo);
			getWorkoutInfoByLocalId(workoutInfo.getLocalId());
			updateWorkout();
			updateSyncNotification();
		}
		else {
			MmfLogger.error("Workout detail fragment was not supplied a workoutInfo or workoutId.");
			Toast.makeText(getContext(), com.velvadex.android.R.string.workoutDetailError, Toast.LENGTH_SHORT).show();
		}
		
		// A share that was requested while the host was inactive, or before recreation, is retried
		// now.
		if(shareDialogModel !=  null && shareDialogModel.isInProgress()){
			openShareDialog(shareDialogModel.getNetwork());
		}
	}

	/**
	 * A non-null server id means the workout is synced. It is rendered, workoutRef is taken from
	 * it, the server copy is fetched only when a time series is expected but not attached, and
	 * likes and comments are refreshed. An unsynced workout is looked up locally, using its
	 * reference key as the local id.
	 */
	private void handleWorkout() {
		if (workout.getRef().getId() != null) {
			updateWorkout();
			workoutRef = (WorkoutRef) workout.getRef();

			// Fetch the workout to get the time series
			if (workout.hasTimeSeries() && workout.getTimeSeriesData() == null) {
				workoutManager.fetchWorkout(workoutRef, true, new MyFetchWorkoutCallBack());
			}

			if (story == null) {
				fetchActivityStory();
			}
			else {
				updateStory();
			}
		}
		// if workout does not have a workoutId, look up the stored workout by its localId.
		else if (workout.getReferenceKey() != null) {
			getWorkoutInfoByLocalId(workout.getReferenceKey());
		}
	}

	/**
	 * Builds a WORKOUT-type story list ref keyed by the workout's server id. This needs workoutRef
	 * to be set. The result goes to MyActivityStoryCallback.
	 */
	private void fetchActivityStory() {
		ActivityStoryListRef ref = ActivityStoryListRef.getBuilder().setActivityStoryType(ActivityStoryType.WORKOUT).setId(workoutRef.getId()).build();
		activityStoryManager.fetchActivityStoryList(ref, new MyActivityStoryCallback());
	}

	/**
	 * Comments hang off the story's own comments ref, so nothing is fetched until a story is
	 * loaded.
	 */
	private void fetchComments() {
		if (story != null) {
			activityStoryManager.fetchActivityStoryList(story.getCommentsRef(), new MyCommentsCallback());
		}
	}

	/**
	 * Stops and drops the audio ad companion. It also removes any queued 15-second course re-poll;
	 * the next resume path re-requests courses through updateWorkoutActivity when a time series is
	 * present.
	 */
	@Override
	public void onPauseSafe() {
		if (recordAudioAdCompanion != null) {
			recordAudioAdCompanion.cancel();
			recordAudioAdCompanion = null;
		}
		if (courseRequestRunnable != null) {
			uiHandler.removeCallbacks(courseRequestRunnable);
			courseRequestRunnable = null;
		}
	}

	/**
	 * Cancels an unfinished local lookup so its callback does not run after stop, then leaves the
	 * event bus.
	 */
	@Override
	public void onStopSafe() {
		if (workoutInfoRetriever != null) {
			workoutInfoRetriever.cancel();
			workoutInfoRetriever = null;
		}
		eventBus.unregister(this);
	}

	/**
	 * Stops any time-series parse still running in the shared graph helper.
	 */
	@Override
	public void onDestroySafe() {
		super.onDestroySafe();
		if (graphHelper != null) {
			graphHelper.cancelParse();
		}
	}

	@Override
	public void onSaveInstanceStateSafe(Bundle outState) {
		//TO KEEP TRACK THAT THE AD WAS SHOWN
		//LIKE THIS, UPON RETURNING TO THIS PAGE HAS PREVENTED SELF FROM SHOWING ANOTHER AD
		outState.putBoolean("seenInterstitialAd", true);

		// Saves the current graph type, and the share request, which may be null.
		outState.putSerializable("currentGraphType", currentGraphType);
		outState.putSerializable("shareDialogExtra", shareDialogModel);	
	}

	/**
	 * Back always consumes the press. From a full-screen map it returns to the normal layout.
	 * Otherwise it reports RESULT_OK only if an edit succeeded, and closes the screen.
	 */
	@Override
	public boolean onBackPressed() {
		// If map is full screen, hitting back puts it back to normal
		if (mapLayoutHelper != null && !mapLayoutHelper.isUsingMainLayout()) {
			mapLayoutHelper.switchToMainLayout();
			return true;
		}
		else {
			getActivity().setResult(workoutModified ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
			finish();
			return true;
		}
	}

	/**
	 * EDIT_CODE with RESULT_OK and a returned WorkoutInfo merges the edit and re-renders. Result
	 * code 1 is passed on to the host activity and the screen closes. For SHARE_CODE, RESULT_OK
	 * opens the dialog with Twitter auto-share. Codes 8 and 9 show a login error toast and then
	 * fall through to default, which drops the pending share request.
	 */
	@Override
	public void onActivityResultSafe(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case EDIT_CODE:
				if (resultCode == Activity.RESULT_OK && data.getSerializableExtra("workoutInfo") != null) {
					workoutInfo = (WorkoutInfo) data.getSerializableExtra("workoutInfo");
					convertOrUpdateWorkout(workoutInfo);
					updateWorkout();
					workoutModified = true;
				}
				else if (resultCode == 1) {
					getActivity().setResult(1);
					finish();
				}
				break;
			case SHARE_CODE:
				// If successfully logged in, open share dialog.
				// Otherwise remove share dialog model so we don't open during onResume.
				switch(resultCode) {
					case Activity.RESULT_OK:
						openShareDialog(SocialNetwork.TWITTER);
						break;
					case 8:
					case 9:
						Toast.makeText(getContext(), com.velvadex.android.R.string.errorLoggingIntoTwitter, Toast.LENGTH_SHORT).show();
					default:
						shareDialogModel = null;
				}
				break;
		}
	}

	/**
	 * Only the workout's owner gets the edit menu. invalidateOptionsMenu is called after each load
	 * so this check runs again with the new workout.
	 */
	@Override
	public void onCreateOptionsMenuSafe(Menu menu, MenuInflater inflater) {
		if (workout != null && workout.getUserRef() != null && workout.getUserRef().getId().equals(userManager.getCurrentUserRef().getId())) {
			inflater.inflate(R.menu.workout_details_menu, menu);
		}
	}

	@Override
	public boolean onOptionsItemSelectedSafe(MenuItem item) {
		boolean result = true;
		// Handle item selection
		switch (item.getItemId()) {
			case R.id.menu_edit:
				// Rebuilds workoutInfo from the current workout and route so that the edit screen
				// gets the latest data. Its result comes back through EDIT_CODE.
				workoutInfo = workoutConverter.fromUaSdkWorkout(workout, route);
				getHostActivity().show(WorkoutEditFragment.class, WorkoutEditFragment.createArgs(workoutInfo, activityType, false), this, EDIT_CODE);
				break;
			default:
				result = false;
		}
		return result;
	}

	/**
	 * Called by the child SplitsGraphFragment. The reference kept here is what populateTimeSeries
	 * and the route and time-series callbacks use.
	 */
	@Override
	public SplitsGraphFragment.Binder createBinder(SplitsGraphFragment splitsGraphFragment) {
		this.splitsGraphFragment = splitsGraphFragment;
		return new MySplitsGraphBinder();
	}

	private class MySplitsGraphBinder implements SplitsGraphFragment.Binder {
	}

	@Override
	public LineGraphHelper getGraphHelper() {
		return graphHelper;
	}

	/**
	 * Called by the child MapFragment. It replaces the reference so that later calls reach the
	 * instance that actually bound.
	 */
	@Override
	public MapFragment.Binder createBinder(MapFragment mapFragment) {
		this.mapFragment = mapFragment;
		return new MyMapFragmentBinder();
	}

	protected class MyMapFragmentBinder implements MapFragment.Binder {

		@Override
		public void onInit() {
			// The helper moves the map between the pager and mapFullLayout. onBackPressed uses it
			// to leave full screen.
			mapLayoutHelper = mapFragment.initFullScreen(viewPager, mapFullLayout);
			mapFragment.addMapActionListener(new MyMapFullScreenModeListener());
			mapFragment.addMapFragmentPlugin(routePlugin);
			mapFragment.addMapFragmentPlugin(poiPlugin);
		}

	}

	/**
	 * Markers are shown only in full screen. On leaving full screen the camera is fitted back to
	 * the route bounds.
	 */
	protected class MyMapFullScreenModeListener implements MapFragment.MapActionListener {
		@Override
		public void onTouchEvent(MotionEvent motionEvent) {
			// Do nothing...
		}

		@Override
		public void onEnterFullScreen() {
			poiPlugin.showAllMarkers();
		}

		@Override
		public void willExitFullScreen() {
			poiPlugin.hideAllMarkers();
		}

		@Override
		public void onExitFullScreen() {
			routePlugin.animateCameraToBounds();
		}
	}

	/**
	 * Route sources are tried in order: the cached route, the workout's route ref, then the legacy
	 * workoutInfo route id. With none of them, the route is drawn later from the time series. It
	 * does nothing unless the fragment is attached and a workout is set.
	 */
	public void getRoute() {
		if (route != null) {
			loadRoutePoints(route);
		}
		else if (isAdded() && workout != null) {
			String routeId = null;

			// get the routeId from the workout or the workout info
			if (workout.getRouteRef() != null && workout.getRouteRef().getId() != null) {
				routeId = workout.getRouteRef().getId();
			}

			if (routeId == null && workoutInfo != null && workoutInfo.getRouteId() != null) {
				routeId = workoutInfo.getRouteId().toString();
			}

			if (routeId != null) {
				mapFragment.setInProgress(true);
				// Fetches with the "detailed" field set and shows map progress until
				// MyRouteFetchCallback runs.
				RouteRef ref = RouteRef.getBuilder().setId(routeId).setFieldSet("detailed").build();
				routeManager.fetchRoute(ref, new MyRouteFetchCallback());
			}
			else {
				shouldCreateRouteFromTimeSeries = true;
			}
		}
	}

	/**
	 * Shows the stats that belong to the given graph type
	 */
	private void updateStats(LineGraphHelper.GraphDataType graphDataType, Fragment fragment) {
		if (!isAdded()) {
			MmfLogger.info("WorkoutDetailFragment is not attached to HostActivity!");
			return;
		}

		// Pace and speed share one layout. The default branch covers NONE (the map page or no
		// graph) and other types: location-aware activities get route stats, others get basic
		// stats.
		switch (graphDataType) {
			case ELEVATION:
				showElevationStats(fragment);
				break;
			case PACE:
			case SPEED:
				showPaceSpeedStats(fragment);
				break;
			case HEART_RATE:
				showHeartRateStats(fragment);
				break;
			case CADENCE:
				showCadenceStats(fragment);
				break;
			case POWER:
				showPowerStats(fragment);
				break;
			default:
				if (activityType != null && activityType.isLocationAware()) {
					showForRouteStats();
				}
				else {
					showBasicStats();
				}
				break;
		}
	}

	/**
	 * Swaps the progress bar for the pager. It is called once the activity type is known.
	 */
	private void showContent() {
		loadingView.setVisibility(View.GONE);
		viewPager.setVisibility(View.VISIBLE);
	}

	/**
	 * Fills all four cells: distance, calories, duration and pace or speed. A null, NaN or
	 * infinite distance shows dashes.
	 */
	private void showForRouteStats() {
		bottomLeftSection.setVisibility(View.VISIBLE);
		bottomRightSection.setVisibility(View.VISIBLE);
		WorkoutAggregates aggregates = workout.getAggregates();
		Double distance = aggregates.getDistanceTotal();
		String formatted = getString(com.velvadex.android.R.string.dashes);
		if (distance != null && !Double.isInfinite(distance) && !Double.isNaN(distance)) {
			formatted = distanceFormat.formatLong(distance, false);
		}
		tvTopLeftStatLabel.setText(getString(com.velvadex.android.R.string.distance).toUpperCase());
		tvTopLeftStat.setText(formatted);
		tvTopLeftStatUnits.setText(distanceFormat.getUnits());

		Double calories = aggregates.getMetabolicEnergyTotal();
		formatted = getString(com.velvadex.android.R.string.dashes);
		if (calories != null) {
			// The aggregate is passed to formatFromJoules as a long, so it is truncated first.
			// Units are cleared when no value is known, so dashes show without "kcal".
			formatted = caloriesFormat.formatFromJoules(calories.longValue(), false, false);
			tvBottomLeftStatUnits.setText(com.velvadex.android.R.string.kcal);
		}
		else {
			tvBottomLeftStatUnits.setText("");
		}
		tvBottomLeftStatLabel.setText(getString(com.velvadex.android.R.string.calories).toUpperCase());
		tvBottomLeftStat.setText(formatted);

		double time = 0;
		if (aggregates.getActiveTimeTotal() != null) {
			time = aggregates.getActiveTimeTotal();
		}
		tvTopRightStatLabel.setText(getString(com.velvadex.android.R.string.duration).toUpperCase());
		tvTopRightStat.setText(durationFormat.formatShort((int) time));
		tvTopRightStatUnits.setText("");

		// The bottom-right value is the reciprocal of the average speed. For example, speedAvg 2.5
		// gives 0.4. A zero average gives infinity, and that, NaN or a non-positive result shows
		// dashes.
		double speedMeters = 0;
		tvBottomRightStatLabel.setText(paceSpeedFormat.getPaceOrSpeedLabel(getContext(), activityType).toUpperCase());
		if (aggregates.getSpeedAvg() != null) {
			speedMeters = 1.0 / aggregates.getSpeedAvg();
		}
		if (speedMeters > 0 && !Double.isInfinite(speedMeters) && !Double.isNaN(speedMeters)) {
			tvBottomRightStat.setText(paceSpeedFormat.getPaceOrSpeed(speedMeters, activityType, true));
		}
		else {
			tvBottomRightStat.setText(com.velvadex.android.R.string.dashes);
		}
		tvBottomRightStatUnits.setText(paceSpeedFormat.getPaceOrSpeedUnits(activityType));
	}

	/**
	 * The three elevation values come from the loaded route, not from the graph. Before the route
	 * arrives all three are null and formatSafe receives null, with empty units. The bottom-left
	 * cell is hidden.
	 */
	private void showElevationStats(Fragment fragment) {
		LineGraphFragment elevGraph = (LineGraphFragment) fragment;
		Double elevGain = null;
		Double maxElev = null;
		Double minElev = null;
		String units = "";
		if (route != null) {
			elevGain = route.getTotalAscent();
			maxElev = route.getMaxElevation();
			minElev = route.getMinElevation();
			units = elevationFormat.getUnits();
		}
		tvTopLeftStatLabel.setText(getString(com.velvadex.android.R.string.routeElevationGain).toUpperCase());
		tvTopRightStatLabel.setText(getString(com.velvadex.android.R.string.maximum).toUpperCase());
		tvBottomRightStatLabel.setText(getString(com.velvadex.android.R.string.minimum).toUpperCase());

		bottomRightSection.setVisibility(View.VISIBLE);

		tvTopLeftStat.setText(elevationFormat.formatSafe(elevGain, false));
		tvTopLeftStatUnits.setText(units);
		tvTopRightStat.setText(elevationFormat.formatSafe(maxElev, false));
		tvTopRightStatUnits.setText(units);
		tvBottomRightStat.setText(elevationFormat.formatSafe(minElev, false));
		tvBottomRightStatUnits.setText(units);

		bottomLeftSection.setVisibility(View.GONE);
	}

	/**
	 * Maximum and minimum come from the visible graph, and the average is the reciprocal of the
	 * aggregate speed. For example, speedAvg 4.0 gives 0.25. A zero, NaN or infinite average is
	 * shown as 0.
	 */
	private void showPaceSpeedStats(Fragment fragment) {
		LineGraphFragment paceGraph = (LineGraphFragment) fragment;

		double max = paceGraph.getMaxValue();
		double min = paceGraph.getMinValue();

		WorkoutAggregates aggregates = workout.getAggregates();
		double avg = 0;
		if (aggregates.getSpeedAvg() != null) {
			avg = 1.0 / aggregates.getSpeedAvg();
		}
		String units = paceSpeedFormat.getPaceOrSpeedUnits(activityType);

		tvTopLeftStatLabel.setText(getString(com.velvadex.android.R.string.avg).toUpperCase());
		if (avg == 0 || Double.isInfinite(avg) || Double.isNaN(avg)) {
			avg = 0;
		}
		tvTopLeftStat.setText(paceSpeedFormat.getPaceOrSpeed(avg, activityType, true));
		tvTopLeftStatUnits.setText(units);
		bottomLeftSection.setVisibility(View.GONE);
		
		tvTopRightStatLabel.setText(getString(com.velvadex.android.R.string.maximum).toUpperCase());
		tvTopRightStat.setText(paceSpeedFormat.getPaceOrSpeed(max, activityType, true));
		tvTopRightStatUnits.setText(units);
		tvBottomRightStatLabel.setText(getString(com.velvadex.android.R.string.minimum).toUpperCase());
		tvBottomRightStat.setText(paceSpeedFormat.getPaceOrSpeed(min, activityType, true));
		tvBottomRightStatUnits.setText(units);
		bottomRightSection.setVisibility(View.VISIBLE);
	}

	private void showCadenceStats(Fragment fragment) {
		LineGraphFragment cadenceGraph = (LineGraphFragment) fragment;
		WorkoutAggregates aggregates = workout.getAggregates();
		// The average is truncated to an int and then widened to float, so 85.7 is shown as
		// "85.0". The maximum comes from the graph.
		float avg = aggregates.getCadenceAvg() != null ? aggregates.getCadenceAvg().intValue() : 0.0F;
		float max = (float) cadenceGraph.getMaxValue();

		tvTopLeftStatLabel.setText(getString(com.velvadex.android.R.string.avg).toUpperCase());
		tvTopLeftStat.setText(String.valueOf(avg));
		tvTopLeftStatUnits.setText(com.velvadex.android.R.string.revolutionsPerMinute);
		bottomLeftSection.setVisibility(View.GONE);
		
		tvTopRightStatLabel.setText(getString(com.velvadex.android.R.string.maximum).toUpperCase());
		tvTopRightStat.setText(String.valueOf(max));
		tvTopRightStatUnits.setText(com.velvadex.android.R.string.revolutionsPerMinute);
		bottomRightSection.setVisibility(View.GONE);
	}

	private void showHeartRateStats(Fragment fragment) {
		WorkoutAggregates aggregates = workout.getAggregates();
		// Both values come from the aggregates. A missing value is shown as 0.
		Integer avg = aggregates.getHeartRateAvg() != null ? aggregates.getHeartRateAvg().intValue() : 0;
		Integer max = aggregates.getHeartRateMax() != null ? aggregates.getHeartRateMax().intValue() : 0;

		tvTopLeftStatLabel.setText(getString(com.velvadex.android.R.string.avg).toUpperCase());
		tvTopLeftStat.setText(avg.toString());
		tvTopLeftStatUnits.setText(com.velvadex.android.R.string.beatsPerMinute);
		bottomLeftSection.setVisibility(View.GONE);

		tvTopRightStatLabel.setText(getString(com.velvadex.android.R.string.maximum).toUpperCase());
		tvTopRightStat.setText(max.toString());
		tvTopRightStatUnits.setText(com.velvadex.android.R.string.beatsPerMinute);
		bottomRightSection.setVisibility(View.GONE);
	}

	private void showPowerStats(Fragment fragment) {
		LineGraphFragment graph = (LineGraphFragment) fragment;
		WorkoutAggregates aggregates = workout.getAggregates();
		// The average comes from the aggregates (0.0 when missing) and the maximum from the graph,
		// as a float.
		double avg = aggregates.getPowerAvg() != null ? aggregates.getPowerAvg().doubleValue() : 0.0;
		float max = (float) graph.getMaxValue();

		tvTopLeftStatLabel.setText(getString(com.velvadex.android.R.string.avg).toUpperCase());
		tvTopLeftStat.setText(String.valueOf(avg));
		tvTopLeftStatUnits.setText(com.velvadex.android.R.string.watts);
		bottomLeftSection.setVisibility(View.GONE);

		tvTopRightStatLabel.setText(getString(com.velvadex.android.R.string.maximum).toUpperCase());
		tvTopRightStat.setText(String.valueOf(max));
		tvTopRightStatUnits.setText(com.velvadex.android.R.string.watts);
		bottomRightSection.setVisibility(View.GONE);
	}

	/**
	 * Duration is set only when positive; otherwise the top-left value keeps its earlier text. The
	 * calories label is set only when calories are known, and a value that is not positive shows
	 * dashes. Both bottom cells are hidden.
	 */
	private void showBasicStats() {
		WorkoutAggregates aggregates = workout.getAggregates();
		double time = 0;
		if (aggregates.getActiveTimeTotal() != null) {
			time = aggregates.getActiveTimeTotal();
		}
		tvTopLeftStatLabel.setText(getString(com.velvadex.android.R.string.duration).toUpperCase());
		if (time > 0) {
			tvTopLeftStat.setText(durationFormat.formatShort((int) time));
		}
		tvTopLeftStatUnits.setText("");
		bottomLeftSection.setVisibility(View.GONE);
		
		Double calories = aggregates.getMetabolicEnergyTotal();
		if (calories != null) {
			tvTopRightStatLabel.setText(getString(com.velvadex.android.R.string.calories).toUpperCase());
			if (calories > 0) {
				tvTopRightStat.setText(caloriesFormat.formatFromJoules(calories.longValue(), false, false));
				tvTopRightStatUnits.setText(com.velvadex.android.R.string.kcal);
			}
			else {
				tvTopRightStat.setText(com.velvadex.android.R.string.dashes);
				tvTopRightStatUnits.setText("");
			}
		}
		//TO KEEP IT CONSISTENT, WE REMOVE THE UNSED SECTION
		bottomRightSection.setVisibility(View.GONE);
	}

	/**
	 * Refreshes the header from workout and then starts the activity-type lookup that drives the
	 * rest of the screen. Every load path calls this, so the steps run again on each fetch.
	 */
	private void updateWorkout() {
		// Show the share button only on the current user's own workout.
		if (workout.getUserRef() != null) {
			if (!workout.getUserRef().getId().equals(userManager.getCurrentUserRef().getId())) {
				// For another user's workout, the owner's profile photo is loaded into ivUser and
				// sharing is hidden.
				userManager.fetchUser(workout.getUserRef(), new MyUserFetchCallback());
				ivUser.setVisibility(View.VISIBLE);
				btnShare.setVisibility(View.GONE);
			}
			else {
				ivUser.setVisibility(View.GONE);
				btnShare.setVisibility(View.VISIBLE);
				btnShare.setEnabled(true);
				btnShare.setOnClickListener(new MyShareButtonClickListener());
			}
		}
		if (tvWorkoutName != null) {
			// A null or empty name falls back to a past-tense name built from the workout.
			if (workout.getName() != null && !workout.getName().equals("")) {
				tvWorkoutName.setText(workout.getName());
			}
			else {
				tvWorkoutName.setText(workoutNameFormat.getNamePastTense(workout));
			}
		}
		if (workout.getNotes() != null && !workout.getNotes().equals("")) {
			workoutNote.setVisibility(View.VISIBLE);
			TextView noteText = (TextView) workoutNote.findViewById(R.id.noteText);
			noteText.setText(workout.getNotes());
		}
		else {
			workoutNote.setVisibility(View.GONE);
		}

		DateTime date;
		// The date shown is the start time if set, otherwise the created time.
		if (workout.getStartTime() == null) {
			date = new DateTime(workout.getCreatedTime());
		}
		else {
			date = new DateTime(workout.getStartTime());
		}
		tvDate.setText(date.getDisplayDate(getContext()));

		requestWorkoutActivity();
	}
	
	/**
	 * splitsGraphFragment must already be bound. With data, the splits get the series directly,
	 * and graphHelper parses it and reports the graph pages to MyGraphHelperListener. Without
	 * data, the splits are turned off and their layout is hidden.
	 */
	private void populateTimeSeries(){
		TimeSeriesData timeSeries = workout.getTimeSeriesData();
		if (timeSeries != null) {
			splitsGraphFragment.setTimeSeries(timeSeries, type);
			splitsLayout.setVisibility(View.VISIBLE);

			graphHelper.setTimeSeries(timeSeries, type, new MyGraphHelperListener());
		}
		else {
			splitsGraphFragment.disableSplits();
			splitsLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Runs on the UI thread after MyWorkoutActivityRequestTask. It does nothing beyond hiding the
	 * type label until an activity type is known.
	 */
	private void updateWorkoutActivity(){
		if(tvType !=  null && activityType != null) {
			tvType.setText(ActivityTypeUtil.getNameLocale(activityType, getContext()));
			tvType.setVisibility(View.VISIBLE);
		} else if(tvType != null) {
			tvType.setVisibility(View.GONE);
		}

		if (activityType != null) {
			// The adapter and indicator are wired only once; later calls reuse them.
			if (viewPager.getAdapter() == null) {
				viewPager.setAdapter(pagerAdapter);
		        indicator.setViewPager(viewPager);
		        indicator.setOnPageChangeListener(pagerAdapter);
		        indicator.setSnap(true);
		        statsSection.setOnTouchListener(new MyStatsOnTouchListener());
			}

			// Determine the default graph type - pace or speed
			if (activityTypeManagerHelper.isBike(activityType) || UserInfo.getUserInfoDataBoolean("speedOverride")) {
				type = GraphType.SPEED;
			}
			else {
				type = GraphType.PACE;
			}

			if (activityType.isLocationAware()) {
				getRoute();
				// When a series is expected but not loaded yet, nothing happens here. The server
				// fetch reaches this method again with data, and the legacy local load populates
				// graphs through handleTimeSeriesCallback.
				if (workout.hasTimeSeries()) {
					if(workout.getTimeSeriesData() != null){
						populateTimeSeries();
						requestCourses();
					}
				}
				else {
					// If we don't have any time series, don't do anything. Just don't show the map.
					mapFragment.setInProgress(false);
					splitsLayout.setVisibility(View.GONE);
					courseLayout.setVisibility(View.GONE);
				}
			}
			else {
				// Non-location activities get no map, splits or courses. Graphs are still built
				// from any time series.
				mapFragment.disableMap();
				splitsLayout.setVisibility(View.GONE);
				courseLayout.setVisibility(View.GONE);
				showBasicStats();
				populateTimeSeries();
			}

			showContent();
			// Shows stats for the remembered page. getGraph returns null before the graphs are
			// parsed.
			updateStats(currentGraphType, pagerAdapter.getGraph(currentGraphType));
		}
	}

	/**
	 * Refreshes the like row from the stored story, falls back to a default label when the helper
	 * returns null, and re-enables the like button that a click disabled. It then reloads
	 * comments.
	 */
	private void updateStory() {

		likesRow.setVisibility(View.VISIBLE);
		likedByUser = story.isLikedByCurrentUser();

		String likeString = likeCommentHelper.getLikeString(story);
		if (likeString == null) {
			likeString = getString(com.velvadex.android.R.string.like_workout);
		}
		likes.setText(likeString);
		if (likedByUser) {
			showUnlike();
		}
		else {
			showLike();
		}

		likeButton.setClickable(true);

		fetchComments();
	}

	private void updateSyncNotification() {
		// A workout with no server id is unsynced. The note says it is syncing while saveManager
		// is saving it; otherwise it says pending and becomes clickable to start a save.
		final boolean shouldSync = workout.getRef().getId() == null;
		if (shouldSync) {
			if (saveManager.isCurrentlySaving(workout.getReferenceKey())) {
				String text = getString(com.velvadex.android.R.string.workoutSyncing, appConfig.getBrandLink());
				syncNote.setText(text);
				syncNote.show();
			}
			else {
				syncNote.setText(com.velvadex.android.R.string.workoutPending);
				syncNote.setOnClickListener(new SyncNoteClickListener());
				syncNote.show();
			}
		}
		else {
			syncNote.hide();
		}
	}

	/**
	 * Receives the parsed graph pages. Because the map is page 0, index 1 is the first graph; it
	 * is shown when the map is disabled. With no graphs, a non-location workout hides the whole
	 * centre area and the page indicator.
	 */
	protected class MyGraphHelperListener implements LineGraphHelper.GraphHelperParseListener {

		@Override
		public void onGraphParsingFinished(List<LineGraphFragment> fragments) {
			pagerAdapter.setGraphFragments(fragments);
			if (fragments.size() > 0) {
				// If the map is disabled, show the first analysis graph
				if (mapFragment.isDisabled() && pagerAdapter.getCount() > 0) {
					viewPager.setCurrentItem(1);
				}
			}
			else {
				// there are no time series to show, we can hide the reading and lower half of the activity detail screen
				if (activityType.isLocationAware()) {
					MmfLogger.warn("WorkoutDetailFragment - no graph fragments found for time series...");
				}
				else {
					centerContentLayout.setVisibility(View.GONE);
					indicator.setVisibility(View.GONE);
				}
			}
		}

	}

	/**
	 * The text is the completed-workout status message, a newline, then a web link built from the
	 * current user's id and the workout's server id (empty when there is no ref). Fallback strings
	 * are used when the activity type or its verbs are unknown.
	 */
	private Intent createShareIntent() {
		StringBuilder body = new StringBuilder();
		
		body.append(socialRecordManager.getWorkoutStatusMessage(Utils.WorkoutStatus.COMPLETED, SocialNetwork.NONE,
				activityType != null ? ActivityTypeUtil.getNameLocale(activityType, getContext()) : getString(com.velvadex.android.R.string.workout),
				workout.getAggregates().getDistanceTotal() != null ? workout.getAggregates().getDistanceTotal().doubleValue() : 0.0,
				workout.getAggregates().getActiveTimeTotal() != null ? workout.getAggregates().getActiveTimeTotal().intValue() : 0, 
				activityType != null && activityType.getTemplate().getUserActionPresent() != null ? actionToVerbFormat.getPresentTenseVerb(activityType) : getString(com.velvadex.android.R.string.doingWorkout),
				activityType != null && activityType.getTemplate().getUserActionPast() != null ?  actionToVerbFormat.getPastTenseVerb(activityType) : getString(com.velvadex.android.R.string.didWorkout), ""
				))
				.append("\n")
				 .append(Utils.getWebLink(userManager.getCurrentUserRef().getId(), (workout.getRef() != null ?
                 workout.getRef().getId() : "") ));
		
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_TEXT, body.toString());
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(com.velvadex.android.R.string.myWorkout));

		return shareIntent;
	}
	
	/**
	 * Lets a horizontal swipe on the stats grid move the pager through a fake drag, so the stats
	 * area swipes between graph pages. It returns true, consuming every touch on the grid.
	 */
	private class MyStatsOnTouchListener implements View.OnTouchListener {

		float lastX = 0;
		float startX = 0;
		float startY = 0;
		float initDx = 0;
		float initDy = 0;
		boolean isHorizontal;

		@Override
		public boolean onTouch(View view, MotionEvent motionEvent) {
			if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
				startX = motionEvent.getX();
				startY = motionEvent.getY();
				lastX = motionEvent.getX();
			} else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
				float x = motionEvent.getX();

				float dx = x - lastX;
				// the direction of the first move decides whether this gesture is horizontal
				if (initDx == 0f && initDy == 0f) {
					initDx = Math.abs(startX - motionEvent.getX());
					initDy = Math.abs(startY - motionEvent.getY());
					isHorizontal = initDx > initDy;
				}

				lastX = x;

				if (isHorizontal) {
					// Keep the parent from intercepting touches while we're scrolling
					view.getParent().requestDisallowInterceptTouchEvent(true);

					// Attempt to fake drag the viewPager while trying no to interrupt its touch listener
					if (viewPager.beginFakeDrag()) {
						viewPager.fakeDragBy(dx);
					}
				}
			} else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
				if (viewPager.isFakeDragging()) {
					viewPager.endFakeDrag();
				}

				// Resetting these lets the next gesture choose its direction again.
				startX = 0;
				startY = 0;
				initDx = 0;
				initDy = 0;
			}
		
			return true;
		}
	}
	
	/**
	 * Checks for a local id, from workoutInfo or else the workout's reference key. The id decides
	 * only which ad runs: with one, the recorded-audio ad plays; without one, the interstitial is
	 * shown. Both run on the UI thread.
	 */
	private class MyRecordAudioAdLoader extends ExecutorTask<Void, Void, Void> {
		@Override
		protected Void onExecute(Void... params) {
			String localId = null;

			if (workoutInfo != null) {
				localId = workoutInfo.getLocalId();
			}
			else if (workout != null && workout.getReferenceKey() != null) {
				localId = workout.getReferenceKey();
			}

			if (localId != null) {
				runOnUiThreadSafe(new Runnable() {
					@Override
					public void run() {
						recordAudioAdCompanion.play(getFragmentManager());
					}
				});
			}
			else {
				runOnUiThreadSafe(new Runnable() {
					@Override
					public void run() {
						showDfpInterstitial();
					}
				});
			}
			return null;
		}
	}

	/**
	 * Fills the list and reveals the post-comment row. The scroll is posted so it runs after the
	 * new comment views are laid out, and scrollToEnd is used up once.
	 */
	private class MyCommentsCallback implements FetchCallback<EntityList<ActivityStory>> {
		@Override
		public void onFetched(EntityList<ActivityStory> entity, UaException e) {
			if (e == null) {
				commentsView.populateComments(entity.getAll());
				postCommentRow.setVisibility(View.VISIBLE);
				if (scrollToEnd) {
					scrollView.post(new Runnable() {
						@Override
						public void run() {
							scrollView.fullScroll(ScrollView.FOCUS_DOWN);
						}
					});
					scrollToEnd = false;
				}
			}
			else {
				MmfLogger.error("Failed to load comments", e);
			}
		}
	}

	/**
	 * The first entry of the WORKOUT story list is taken as this workout's story, and the like row
	 * and comments are then refreshed.
	 */
	private class MyActivityStoryCallback implements FetchCallback<EntityList<ActivityStory>> {
		@Override
		public void onFetched(EntityList<ActivityStory> entity, UaException e) {
			if (e == null) {
				story = entity.get(0);
				updateStory();
			}
			else {
				MmfLogger.error("Failed to get story", e);
			}
		}
	}

	/**
	 * updateStory starts a comments reload. scrollToEnd is set right after, so MyCommentsCallback
	 * scrolls to the new comment.
	 */
	private class MyCommentCreateCallback implements CreateCallback<ActivityStory> {
		@Override
		public void onCreated(ActivityStory entity, UaException error) {
			if (error == null) {
				updateStory();
				scrollToEnd = true;
			}
		}
	}

	/**
	 * Hides the button behind a spinner and blocks repeat clicks until the story is reloaded.
	 * likedByUser decides between removing and adding the like, and the action is recorded in
	 * analytics.
	 */
	private class MyLikeButtonClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {

			likeButton.setClickable(false);

			likeButton.setVisibility(View.GONE);
			likeLoadingSpinner.setVisibility(View.VISIBLE);
			if (likedByUser) {
				likeCommentHelper.deleteLike(story, new MyLikeDeleteCallback());
				analytics.trackGenericEvent(AnalyticsManager.EventCategory.WORKOUT, "Unlike", story.getId(), WorkoutDetailFragment.class.getName());
			}
			else {
				likeCommentHelper.createLike(story, new MyLikeCreateCallback());
				analytics.trackGenericEvent(AnalyticsManager.EventCategory.WORKOUT, "Like", story.getId(), WorkoutDetailFragment.class.getName());
			}
		}		
	}

	/**
	 * On success the flag is flipped. On either outcome the story is fetched again, which resets
	 * likedByUser from the server and restores the button through updateStory.
	 */
	private class MyLikeCreateCallback implements CreateCallback<ActivityStory> {

		@Override
		public void onCreated(ActivityStory entity, UaException e) {
			if (e != null) {
				MmfLogger.error("Failed to like story.", e);
			}
			else {
				likedByUser = true;
			}
			fetchActivityStory();
		}

	}

	/**
	 * Same as the create callback: flip on success, then reload the story either way so the button
	 * comes back.
	 */
	private class MyLikeDeleteCallback implements DeleteCallback<EntityRef<ActivityStory>> {

		@Override
		public void onDeleted(EntityRef<ActivityStory> entityRef, UaException e) {
			if (e != null) {
				MmfLogger.error("Failed to unlike story.", e);
			}
			else {
				likedByUser = false;
			}
			fetchActivityStory();

		}

	}

	/**
	 * Hides the keyboard, clears the field and shows loading before the comment is sent on the
	 * loaded story.
	 */
	private class MyCommentPostClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(commentField.getWindowToken(), 0);

			String commentText = commentField.getText().toString();
			commentField.setText("");
			commentsView.showLoading(true);

			likeCommentHelper.createComment(commentText, story, new MyCommentCreateCallback());
		}

	}

	/**
	 * Only the comment's author, read from the ActivityStory in the view's tag, gets the options
	 * dialog. Returning false leaves the long click unconsumed.
	 */
	private class MyCommentOnLongClickListener implements View.OnLongClickListener {

		@Override
		public boolean onLongClick(View v) {
			ActivityStory commentStory = (ActivityStory) v.getTag();
			if (commentStory.getActor().getId().equals(userManager.getCurrentUserRef().getId())) {
				showCommentDialog(v);
			}
			return false;
		}

	}

	private class MyCommentOptionsListener implements CommentOptionsDialog.CommentOptionListener {

		@Override
		public void onResult(int option, View commentView) {
			switch (option) {
				// Delete removes the comment view at once, before the server confirms the
				// delete.
				case CommentOptionsDialog.OPTION_DELETE:
					commentsView.removeComment(commentView);
					likeCommentHelper.deleteComment((ActivityStory) commentView.getTag(), new MyCommentDeleteCallback());
					break;
			}
		}

	}

	/**
	 * On success the stored story is shown again, which reloads its comments.
	 */
	private class MyCommentDeleteCallback implements DeleteCallback<EntityRef<ActivityStory>> {

		@Override
		public void onDeleted(EntityRef<ActivityStory> entityRef, UaException e) {
			if (e == null) {
				MmfLogger.debug("Comment deleted");
				updateStory();
			}
			else {
				MmfLogger.error("Failed to delete comment.", e);
			}
		}

	}

	/**
	 * A graph's data change updates the grid only when that graph is the current page. The index
	 * it is matched by is assigned in onPageSelected.
	 */
	private class MyGraphDataChangedListener implements LineGraphFragment.OnDataChangedListener {

		@Override
		public void onDataChanged(LineGraphFragment fragment) {
			if (viewPager.getCurrentItem() == fragment.getIndex()) {
				updateStats(fragment.getGraphType(), fragment);
			}
		}
	}

	/**
	 * Page 0 is the map when one exists, and graph pages follow it shifted by one. For example,
	 * graphs [ELEVATION, PACE] give a count of 3, and position 2 maps to graphFragments.get(1),
	 * the PACE graph.
	 */
	private class MyFragmentPagerAdapter extends FragmentPagerAdapter implements  ViewPager.OnPageChangeListener {
		private List<LineGraphFragment> graphFragments;

		public MyFragmentPagerAdapter(FragmentManager fm, ViewPager viewPager) {
			super(fm);
			viewPager.setOnPageChangeListener(this);
		}

		@Override
		public Fragment getItem(int position) {
			if (mapFragment != null) {
				return position == 0 ? mapFragment : graphFragments.get(position - 1);
			}
			else {
				return graphFragments.get(position);
			}
		}

		/**
		 * The data listener is attached before notifyDataSetChanged, so the pager's new pages
		 * already report changes.
		 */
		public void setGraphFragments(List<LineGraphFragment> graphFragments) {
			this.graphFragments = graphFragments;

			if(graphFragments !=  null){
				for (LineGraphFragment graph:graphFragments) {
					graph.setOnDataChangedListener(graphDataChangedListener);
				}
			}

			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			int count = 0;
			if (mapFragment != null) {
				count++;
			}
			if (graphFragments !=  null) {
				count += graphFragments.size();
			}
			return count;
		}

		/**
		 * Returns the first graph of the given type, or null when the graphs are not parsed yet or
		 * none matches.
		 */
		public LineGraphFragment getGraph(LineGraphHelper.GraphDataType graphType) {
			if (graphFragments != null) {
				for (LineGraphFragment graph : graphFragments) {
					if (graph.getGraphType() == graphType) {
						return graph;
					}
				}
			}
			return null;
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// Intentionally blank
		}

		@Override
		public void onPageSelected(int position) {
			// The type is reset to NONE and then taken from the page if it is a graph. The graph
			// also records its position for MyGraphDataChangedListener. An enabled map page gets
			// the time-series locations again.
			Fragment currentFragment = getItem(position);
			currentGraphType = LineGraphHelper.GraphDataType.NONE;
			if (currentFragment instanceof LineGraphFragment) {
				LineGraphFragment graph = (LineGraphFragment) currentFragment;
				currentGraphType = graph.getGraphType();
				graph.setIndex(position);
			}
			else if (currentFragment == mapFragment && mapFragment.isEnabled()) {
				routePlugin.setLocations(locations);
			}
			
			updateStats(currentGraphType, currentFragment);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// Intentionally blank
		}

	}

	private class MyShareButtonClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			// A null network opens the dialog with no auto-share.
			openShareDialog(null);
		}
	}

	/**
	 * Fetches courses that match this workout's route. The spinner shows before the request, the
	 * request runs blocking on a worker thread, and the rows are built on completion.
	 */
	private class MyCoursesRequestTask extends ExecutorTask<Void, Void, ApiRequest.MMFAPIResponse> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			courseLoadingSpinner.setVisibility(View.VISIBLE);
			emptyCoursesView.setVisibility(View.GONE);
			courseList.setVisibility(View.GONE);
		}

		@Override
		protected ApiRequest.MMFAPIResponse onExecute(Void... params) {
			MMFAPICourses.RouteCoursesRequest routeCoursesRequest = coursesProvider.get();
			// Both ids are parsed as numbers. A non-numeric id makes Long.valueOf throw on the
			// worker thread. requestCourses checks that the workout id and the route ref are non-null.
			routeCoursesRequest.setWorkoutId(Long.valueOf(workout.getRef().getId()));
			routeCoursesRequest.setRouteId(Long.valueOf(workout.getRouteRef().getId()));
			// Thumbnails are requested at 60 pixels.
			routeCoursesRequest.setThumbnailPixelSize(60);
			return routeCoursesRequest.execute();
		}

		@Override
		protected void onPostExecute(ApiRequest.MMFAPIResponse response) {
			if (response.isSuccess()) {
				Object data = response.getData();
				if (data instanceof RouteCourses) {
					routeCourses = (RouteCourses) data;
					// A "pending" status means the server has not finished matching courses. The
					// same runnable is re-posted after 15000 ms until another status arrives, and
					// then the rows are built.
					if (routeCourses.getStatus() != null && routeCourses.getStatus().equals("pending")) {
						// if we don't have the courses yet... ask again in 15 seconds
						if (courseRequestRunnable==null) {
							courseRequestRunnable = new MyCourseRequestRunnable();
						}
						uiHandler.postDelayed(courseRequestRunnable, 15000);
					}
					else {
						populateCourses();
					}
				}
			}
		}
	}

	/**
	 * Skips the re-poll if the fragment was detached during the 15-second delay.
	 */
	private class MyCourseRequestRunnable implements Runnable {
		@Override
		public void run() {
			if (isAdded()) {
				requestCourses();
			}
		}
	}

	private class MyOnCourseClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Opens course details for the row's CourseInfo, stored as its tag in populateCourses,
			// together with the workout owner and activity type.
			getHostActivity().show(CourseDetailsFragment.class, CourseDetailsFragment.createArgs(workout.getUserRef(), (CourseInfo) v.getTag(), activityType));
		}
	}

	private class SyncNoteClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Acts only while the note shows the pending text, compared with the displayed string.
			// It starts saving all pending workouts and switches the note to the syncing text.
			if (syncNote.getText().toString().equals(getString(com.velvadex.android.R.string.workoutPending))) {
				saveManager.saveAllCompletePendingSave(null);
				String text = getString(com.velvadex.android.R.string.workoutSyncing, appConfig.getBrandLink());
				syncNote.setText(text);
			}
		}
	}

	/**
	 * Clears the retriever and merges any returned record into workout, then re-renders. It then
	 * loads the recorded time series by workoutInfo's local id to build graphs and the route, and
	 * re-checks the menu.
	 */
	private class MyWorkoutInfoCallback implements WorkoutManager.WorkoutInfoCallback {
		@Override
		public void onDataReceived(WorkoutInfo data) {
			workoutInfoRetriever = null;
			if (data != null) {
				workoutInfo = data;
				convertOrUpdateWorkout(workoutInfo);
			}

			if (workout != null) {
				updateWorkout();
				updateSyncNotification();
			}
			// fetch the locally stored time series to populate the graphs and the route
			legacyWorkoutManager.getRecordTimeSeries(workoutInfo.getLocalId(), new MyRecordTimeSeriesListCallback());
			invalidateOptionsMenu();
		}

		@Override
		public void onDataError(int response) {
			// On a lookup error only the sync note is hidden; the screen keeps what it already
			// rendered.
			workoutInfoRetriever = null;
			syncNote.hide();
		}
	}

	private class MyRecordTimeSeriesListCallback implements WorkoutManager.RecordTimeSeriesListCallback {
		@Override
		public void onDataReceived(TimeSeriesResponse data) {
			handleTimeSeriesCallback(data);
		}

		@Override
		public void onDataError(int response) {
			// A failed time-series load shows an alert saying the route cannot be loaded.
			Utils.getAlertWindow(getString(com.velvadex.android.R.string.error), getString(com.velvadex.android.R.string.cantLoadRoute), getActivity()).show();

		}
	}

	private class MyUserFetchCallback implements FetchCallback<User> {
		@Override
		public void onFetched(User entity, UaException e) {
			if (e == null) {
				// The profile photo is requested square at 60 dp, converted to pixels for this
				// screen.
				int profileImageSize = Utils.calculateDpiPixels(60);
				ImageCache.getInstance(getActivity()).loadImage(ivUser, entity.getUserProfilePhoto().getCustom(profileImageSize, profileImageSize));
			}
			else {
				MmfLogger.error("Failed to fetch user");
			}
		}
	}

	private class MyRouteFetchCallback implements FetchCallback<Route> {
		@Override
		public void onFetched(Route entity, UaException e) {
			if (e == null) {
				route = entity;
				// A route with zero distance has nothing to draw, so the map and splits are turned
				// off. A failed fetch stops progress and also disables the map.
				if (entity.getDistanceMeters() == 0) {
					mapFragment.disableMap();
					splitsGraphFragment.disableSplits();
				}
				else {
					loadRoutePoints(entity);
				}
			}
			else {
				MmfLogger.error("Failed to fetch route", e);
				mapFragment.setInProgress(false);
				mapFragment.disableMap();
			}
		}
	}

	/**
	 * Caches the route and gives it to the route plugin. At least two points are needed to draw a
	 * line; then a disabled map is enabled and the pager jumps back to page 0. One point or none
	 * disables the map.
	 */
	protected void loadRoutePoints(Route route) {
		if (route != null) {
			this.route = route;
			routePlugin.setRoute(route);
			mapFragment.setInProgress(false);
			if (route.getTotalPoints() > 1) {
				if (mapFragment.isDisabled()) {
					mapFragment.enableMap();
					viewPager.setCurrentItem(0);
				}
			}
			else {
				mapFragment.disableMap();
			}
		}
	}

	private void populateCourses() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Rows are rebuilt from scratch, so repeated polls do not add duplicates. With no courses
		// the whole section is hidden.
		if (routeCourses.getCoursesSize() > 0) {
			courseLoadingSpinner.setVisibility(View.GONE);
			emptyCoursesView.setVisibility(View.GONE);
			courseList.setVisibility(View.VISIBLE);
			courseList.removeAllViews();

			for (int i = 0; i < routeCourses.getCoursesSize(); i++) {
				CourseInfo courseInfo = routeCourses.getCourse(i);

				View rowView = inflater.inflate(R.layout.course_list_item, null);

				TextView tvCourseName = (TextView) rowView.findViewById(R.id.tvCourseTitle);
				TextView tvDistance = (TextView) rowView.findViewById(R.id.tvDistance);
				TextView tvDistanceUnits = (TextView) rowView.findViewById(R.id.tvDistanceUnits);

				TextView tvGain = (TextView) rowView.findViewById(R.id.tvGain);
				TextView tvGainUnits = (TextView) rowView.findViewById(R.id.tvGainUnits);

				ImageView ivCourseImage = (ImageView) rowView.findViewById(R.id.ivCourseImage);

				tvCourseName.setText(courseInfo.getCourseName());

				String distance = distanceFormat.formatLong(courseInfo.getDistance(), false);
				tvDistance.setText(distance);
				tvDistanceUnits.setText(distanceFormat.getUnits());

				// The gain label, value and units are hidden for courses whose elevation
				// difference is not positive.
				if (courseInfo.getElevationDiff() > 0) {
					String gain = elevationFormat.format(courseInfo.getElevationDiff(), false);
					tvGain.setText(gain);
					tvGainUnits.setText(elevationFormat.getUnits());
				}
				else {
					tvGain.setVisibility(View.GONE);
					rowView.findViewById(R.id.tvGainUnits).setVisibility(View.GONE);
					rowView.findViewById(R.id.tvGainLabel).setVisibility(View.GONE);
				}

				if (courseInfo.getCourseThumbnail() != null) {
					ImageCache.getInstance(getContext()).loadImage(ivCourseImage, courseInfo.getCourseThumbnail());
				}
				// The tag carries the CourseInfo for MyOnCourseClickListener.
				rowView.setTag(courseInfo);
				rowView.setOnClickListener(courseListener);

				courseList.addView(rowView);
			}
		}
		else {
			courseLoadingSpinner.setVisibility(View.GONE);
			courseLayout.setVisibility(View.GONE);
		}

	}
	
	/**
	 * Shows the dialog now only if the host activity is active, and then drops any pending
	 * request. Otherwise the request is stored for onResumeSafe and for saved state.
	 */
	private void openShareDialog(SocialNetwork network){
		if(getHostActivity() !=  null && getHostActivity().isActive()) {
			ShareDialog shareDialog = new ShareDialog();
			shareDialog.setSocialActivityRegistration(socialActivityRegistration);
			shareDialog.setWorkout(workout);
			shareDialog.setShareIntent(createShareIntent());

			if(network != null) {
				shareDialog.setAutoShare(network);
			}

			shareDialog.show(getChildFragmentManager(), "ShareDialog");
			shareDialogModel = null;
		}
		else {
			shareDialogModel = new ShareDialogModel();
			shareDialogModel.setInProgress(true);		
			shareDialogModel.setNetwork(network);
		}
	}
	
    /**
     * Serializable so that onSaveInstanceStateSafe can put it in the Bundle.
     */
    private static class ShareDialogModel implements Serializable{

		private boolean isInProgress;
		private SocialNetwork network;
		
		public ShareDialogModel(){}
    	public boolean isInProgress() {
			return isInProgress;
		}
		public void setInProgress(boolean isInProgress) {
			this.isInProgress = isInProgress;
		}
		public SocialNetwork getNetwork() {
			return network;
		}
		public void setNetwork(SocialNetwork network) {
			this.network = network;
		}
    	
    }
	
	/**
	 * Merges the recorded series into the SDK workout, rebuilds splits and graphs, and draws the
	 * route from the series when getRoute found no route id. A null response or a server error
	 * only turns off the splits.
	 */
	private void handleTimeSeriesCallback(TimeSeriesResponse response) {
		if (response != null && !response.hasServerError()) {
			workout = workoutConverter.toUaSdkWorkout(workout, null, null, response.getTimeSeries());

			populateTimeSeries();
			if(shouldCreateRouteFromTimeSeries) {
				createRouteFromTimeSeries(response.getTimeSeries());
			}
		}
		else {
			splitsGraphFragment.disableSplits();
		}
	}

	private void createRouteFromTimeSeries(List<TimeSeries> timeSeries) {
		mapFragment.setInProgress(false);
		// Kept so onPageSelected can give the same locations to the route plugin again.
		locations = TimeSeries.convertTimeSeriesToLocations(timeSeries);
		routePlugin.setLocations(locations);
	}

	/**
	 * Cancels any earlier courses task. A new one starts only with a server id and a route ref,
	 * both of which the task parses as numbers.
	 */
	private void requestCourses() {
		if (coursesRequest != null) {
			coursesRequest.cancel();
		}

		if (workout.getRef().getId() != null && workout.getRouteRef() != null) {
			coursesRequest = new MyCoursesRequestTask();
			coursesRequest.execute();
		}
	}

	/**
	 * Cancels any earlier activity-type task before starting a new one.
	 */
	private void requestWorkoutActivity() {
		if (workoutActivityRequest != null) {
			workoutActivityRequest.cancel();
		}
		workoutActivityRequest = new MyWorkoutActivityRequestTask();
		workoutActivityRequest.execute();
	}

	@Subscribe
	public void handleWorkoutUpdatedEvent(final WorkoutUpdatedEvent event) {
		// Matches by reference key, the local id, since an unsynced workout has no server id yet.
		// The event's workout is adopted and then fetched again by its ref.
		if (workout != null && workout.getReferenceKey() != null && workout.getReferenceKey().equals(event.getWorkout().getReferenceKey())) {
			workout = event.getWorkout();
			updateSyncNotification();
			invalidateOptionsMenu();
			workoutManager.fetchWorkout((WorkoutRef) workout.getRef(), true, new MyFetchWorkoutCallBack());
		}
	}

	/**
	 * Only one local lookup runs at a time; a new call cancels the one before.
	 */
	private void getWorkoutInfoByLocalId(String localId) {
		if (workoutInfoRetriever != null) {
			workoutInfoRetriever.cancel();
			workoutInfoRetriever = null;
		}

		workoutInfoRetriever = legacyWorkoutManager.getWorkoutInfoByLocalId(localId, new MyWorkoutInfoCallback());
	}

	@Subscribe
	public void onShowDfpInterstitial(final ShowInterstitialEvent event) {
		showDfpInterstitial();
	}

	/**
	 * Builds a new SDK workout from the legacy record, or merges the record into the existing
	 * workout so fields that only the SDK form carries are kept.
	 */
	private void convertOrUpdateWorkout(WorkoutInfo workoutInfo) {
		if (workout == null) {
			workout = workoutConverter.toUaSdkWorkout(workoutInfo, null, null);
		}
		else {
			workout = workoutConverter.toUaSdkWorkout(workout, workoutInfo, null, null);
		}
	}

	/**
	 * The server copy replaces workout, and workoutInfo is rebuilt from it before the screen
	 * renders again. On failure the screen is left as it was and only the sync note is hidden.
	 */
	private class MyFetchWorkoutCallBack implements FetchCallback<Workout> {
		@Override
		public void onFetched(Workout entity, UaException e) {
			if (e == null) {
				workout = entity;
				workoutInfo = workoutConverter.fromUaSdkWorkout(workout);

				updateWorkout();
				updateSyncNotification();
				invalidateOptionsMenu();
			}
			else {
				MmfLogger.error("Failed to fetch workout.", e);
				syncNote.hide();
			}
		}
	}

	private class MyWorkoutActivityRequestTask extends ExecutorTask<Void,Void,Void>{

		@Override
		protected Void onExecute(Void... params) {
			try {
				// The lookup is synchronous and throws UaException, so it runs on the worker
				// thread. It is redone only when no type is known or the workout's type id
				// differs. On error activityType keeps its old value, and onPostExecute still
				// runs.
				if (activityType == null || !activityType.getRef().getId().equals(workout.getActivityTypeRef().getId())) {
					activityType = activityTypeManager.fetchActivityType(workout.getActivityTypeRef());
				}
			} catch (UaException e) {
				MmfLogger.error("error fetching activity type", e);
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			updateWorkoutActivity();
		}		
	}

	/**
	 * The dialog gets the comment view, so its listener can remove that view and read the
	 * ActivityStory in its tag.
	 */
	private void showCommentDialog(View v) {
		CommentOptionsDialog dialog = new CommentOptionsDialog();
		dialog.init(new MyCommentOptionsListener(), v);
		dialog.show(getFragmentManager(), "CommentOptionsDialog");
	}

	/**
	 * Gray heart: not liked. It also replaces the spinner shown during a like request.
	 */
	public void showLike() {
		likeLoadingSpinner.setVisibility(View.GONE);
		likeButton.setVisibility(View.VISIBLE);
		likeButton.setImageResource(R.drawable.heart_gray);
	}

	/**
	 * Red heart: liked by the current user.
	 */
	public void showUnlike() {
		likeLoadingSpinner.setVisibility(View.GONE);
		likeButton.setVisibility(View.VISIBLE);
		likeButton.setImageResource(R.drawable.heart_red);
	}

	/**
	 * Reached from onViewCreatedSafe, from the audio ad fallback and from the bus event. It does
	 * nothing when the fragment is not attached.
	 */
	private void showDfpInterstitial() {
		if (isAdded()) {
			HostActivity host = getHostActivity();
			AdExtras extras = new AdExtras.Builder().setWorkout(workout).build();
			host.setInterstitialAd(AdsPlacement.FINISH_INTERSTITIAL, extras);
		}
	}

	
}
