/*
 * Shows one user's profile in an Android fragment: name, join year, hometown, photo, and totals
 * and weekly averages of distance, time, workouts and calories. `onCreateSafe` reads the user
 * reference placed by `createArgs`, and `onCreateViewSafe` binds the views. Each `onResumeSafe`
 * fetches the user from the network. `MyUserCallBack` stores that user, fills the header, starts
 * the photo task and, when a join date exists, requests weekly stats from that date.
 * `MyUserStatsCallback` then stores the stats and fills the totals. Progress keys "user" and
 * "userStats" are each begun before a fetch and ended in its callback.
 */
package com.velvadex.android.activity;

import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvadex.android.activity.format.CaloriesFormat;
import com.velvadex.android.activity.format.DistanceFormat;
import com.velvadex.android.activity.format.DurationFormat;
import com.velvadex.android.activity.format.WorkoutFormat;
import com.velvadex.android.ads.AdsPlacement;
import com.velvadex.android.common.DateTime;
import com.velvadex.android.common.ImageCache;
import com.velvadex.android.common.MmfLogger;
import com.velvadex.android.common.Utils;
import com.velvadex.android.config.BaseFragment;
import com.velvadex.android.dal.ExecutorTask;
import com.velvadex.android.user.UserProfilePhotoHack;
import com.mapmyrideplus.android2.R;
import com.ua.zenvenix.EntityRef;
import com.ua.zenvenix.FetchCallback;
import com.ua.zenvenix.ImageUrl;
import com.ua.zenvenix.LocalDate;
import com.ua.zenvenix.MeasurementSystem;
import com.ua.zenvenix.UaException;
import com.ua.zenvenix.cache.CachePolicy;
import com.ua.zenvenix.premium.user.UserManager;
import com.ua.zenvenix.user.User;
import com.ua.zenvenix.user.stats.Stats;
import com.ua.zenvenix.user.stats.UserStats;
import com.ua.zenvenix.user.stats.UserStatsManager;
import com.ua.zenvenix.user.stats.UserStatsRef;

import java.util.List;

import javax.inject.Inject;

public class Profile extends BaseFragment {

	private User user;
	private UserStats userStatsByWeek;
	private ImageCache imageCache;
	private TextView memberSince;
	private TextView hometown;
	private TextView distanceLabel;
	private TextView headerDistance;
	private TextView profileAllCaloriesLabel;
	private TextView profileCaloriesLabel;
	private TextView allTimeDistance;
	private ImageView profilePic;
	private TextView name;
	private TextView totalTime;
	private TextView totalWorkouts;
	private TextView calLabel;
	private TextView headerCalories;
	private TextView allTimeCalories;
	private TextView avgDistance;
	private TextView avgTime;
	private TextView avgWorkouts;
	private TextView avgCalories;
	private EntityRef<User> userRef = null;

	@Inject UserManager userManager;
	@Inject UserStatsManager userStatsManager;
	@Inject WorkoutFormat workoutFormat;
	@Inject DistanceFormat distanceFormat;
	@Inject CaloriesFormat caloriesFormat;
	@Inject DurationFormat durationFormat;
	@Inject UserProfilePhotoHack userProfilePhotoHack;

	/**
	 * The "userRef" key must match the one read in `onCreateSafe`.
	 */
	public static Bundle createArgs(EntityRef userRef) {
		Bundle args = new Bundle();
		args.putParcelable("userRef", userRef);
		return args;
	}

	public Profile() {}

	@Override
	public String getAnalyticsKey() {
		return "User_Profile";
	}

	@Override
	public void onCreateSafe(Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		// `onResumeSafe` and `onCreateOptionsMenuSafe` both dereference `userRef`, so this must
		// run before them.
		userRef = getArguments().getParcelable("userRef");
	}

	@Override
	public View onCreateViewSafe(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.profile, container, false);

		profilePic = (ImageView) view.findViewById(R.id.profile_image);
		name = (TextView) view.findViewById(R.id.profile_name);
		distanceLabel = (TextView) view.findViewById(R.id.user_miles_label);
		headerDistance = (TextView) view.findViewById(R.id.user_miles);
		allTimeDistance = (TextView) view.findViewById(R.id.profileAllDistance);
		totalTime = (TextView) view.findViewById(R.id.profileAllTime);
		totalWorkouts = (TextView) view.findViewById(R.id.profileAllWorkouts);
		memberSince = (TextView) view.findViewById(R.id.member_since);
		hometown = (TextView) view.findViewById(R.id.user_location);
		calLabel = (TextView) view.findViewById(R.id.user_cal_label);
		headerCalories = (TextView) view.findViewById(R.id.user_cal);
		allTimeCalories = (TextView) view.findViewById(R.id.profileAllCalories);
		avgDistance = (TextView) view.findViewById(R.id.profileDistance);
		avgTime = (TextView) view.findViewById(R.id.profileTime);
		avgWorkouts = (TextView) view.findViewById(R.id.profileWorkouts);
		avgCalories = (TextView) view.findViewById(R.id.profileCalories);
		profileAllCaloriesLabel = (TextView) view.findViewById(R.id.profileAllCaloriesLabel);
		profileCaloriesLabel = (TextView) view.findViewById(R.id.profileCaloriesLabel);

		// Kept in a field so the photo task can load the image later, after the view exists.
		imageCache = ImageCache.getInstance();

		return view;
	}

	public void onActivityCreatedSafe(Bundle savedInstanceState) {

		getHostActivity().setContentTitle(com.velvadex.android.R.string.profile);
		getHostActivity().setBannerAd(AdsPlacement.SENSORS);
	}

	public void onResumeSafe() {

		// Ended in `MyUserCallBack` on both success and failure. `NETWORK_ONLY` makes every resume
		// fetch fresh data rather than reuse a cached user.
		progressController.beginProgress("user");
		userManager.fetchUser(userRef, CachePolicy.NETWORK_ONLY, new MyUserCallBack());
	}

	public void onCreateOptionsMenuSafe(Menu menu, MenuInflater inflater) {
		
		// Ids are compared, so the edit action appears only when the shown profile is the
		// signed-in user's.
		if (userRef.getId().equals(userManager.getCurrentUserRef().getId())) {
			// 64007 is the id matched in `onOptionsItemSelectedSafe`.
			menu.add(Menu.NONE, 64007, 0, com.velvadex.android.R.string.edit).setIcon(R.drawable.ic_action_edit);
			
			//Always show the edit button in the action bar
			MenuItemCompat.setShowAsAction(menu.getItem(0), MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
	}

	public boolean onOptionsItemSelectedSafe(MenuItem item) {
		boolean isHandled = true;
		
		switch (item.getItemId()) {
		case 64007:
			// Passes the `User` stored by `MyUserCallBack` along with the reference used to fetch
			// it.
			getHostActivity().show(ProfileEdit.class, ProfileEdit.createArgs(user, userRef));
			break;

		default:
			// Any other item falls through to the base class, whose result is returned.
			isHandled = super.onOptionsItemSelectedSafe(item);
			break;
		}
		return isHandled;
	}

	private void populateUser() {
		
		// The fetch callback can arrive after the fragment is detached. `getString` needs an
		// attached fragment, and the text is pointless without one, so the whole fill is skipped
		// then.
		if (isAdded() && user != null) {
			name.setText(user.getDisplayName());
			if (user.getDisplayMeasurementSystem() == MeasurementSystem.IMPERIAL) {
				distanceLabel.setText(getString(com.velvadex.android.R.string.totalMiles));
			} else {
				distanceLabel.setText(getString(com.velvadex.android.R.string.totalKM));
			}

			if (user.getDateJoined() != null) {
				final DateTime dateJoined = new DateTime(user.getDateJoined());
				// Only the year of the join date is shown in the member-since text.
				memberSince.setText(getString(com.velvadex.android.R.string.profileMemberSince, dateJoined.getYear()));
			} else {
				MmfLogger.warn("User's activation date is NULL.");
			}

			if (user.getLocation() != null) {
				hometown.setText(user.getLocation().getLocality());
			} else {
				MmfLogger.warn("User's hometown is NULL.");
			}
			// 60 dp converted to pixels, later used as both width and height of the requested
			// image.
			int profileImageSize = Utils.calculateDpiPixels(60);
			// The photo URL is prepared in the task's `onExecute` and loaded into the view in
			// `onPostExecute`.
			new AppendTimestampExecutorTask(profileImageSize).execute();
		}
	}

	private void populateUserStats() {
		// Requiring at least one summary keeps `weeks` above zero, so the averages below never
		// divide by zero.
		if (isAdded() && userStatsByWeek.hasSummaryStats() && userStatsByWeek.getSummaryStats().size() > 0) {
			List<Stats> statsByWeek = userStatsByWeek.getSummaryStats();

			Double totalDistance = 0.0;
			Double totalDuration = 0.0;
			int totalActivities = 0;
			Double totalEnergyBurned = 0.0;
			
			for (Stats stats : statsByWeek) {
				totalDistance += stats.getDistance();
				totalDuration += stats.getDuration();
				totalActivities += stats.getActivityCount();
				totalEnergyBurned += stats.getEnergy();
			}

			// Each summary entry is one week, so averages are totals over the entry count. For
			// example, 30 distance units across 3 entries gives an average of 10.
			int weeks = statsByWeek.size();

			// The zero branch formats `0d` and passes `false` where the nonzero branch passes
			// `true`.
			if (totalDistance > 0){
				headerDistance.setText(distanceFormat.formatShort(totalDistance, false));
				allTimeDistance.setText(distanceFormat.formatLong(totalDistance, true, false));
				avgDistance.setText(distanceFormat.formatLong(totalDistance / weeks, true, false));
			}else{
				headerDistance.setText(distanceFormat.formatShort(0d, false));
				allTimeDistance.setText(distanceFormat.formatLong(0d, false, false));
				avgDistance.setText(distanceFormat.formatLong(0d, false, false));
			}
			
			if (totalDuration > 0){
				totalTime.setText(durationFormat.formatText(totalDuration.intValue()));
				// The total is truncated before dividing and the division is integer. For example,
				// 7265.9 becomes 7265, and over 2 weeks gives 3632.
				avgTime.setText(durationFormat.formatText(totalDuration.intValue() / weeks));
			}else{
				totalTime.setText(durationFormat.formatText(0));
				avgTime.setText(durationFormat.formatText(0));
			}
			
			totalWorkouts.setText(workoutFormat.formatLong(totalActivities));
			// Integer division drops the remainder: 7 workouts over 2 weeks shows 3.
			avgWorkouts.setText(workoutFormat.formatLong(totalActivities / weeks));
			// Energy is summed as a double, then truncated to a long before formatting. The
			// average uses long division by `weeks`.
			headerCalories.setText(caloriesFormat.formatFromJoules(totalEnergyBurned.longValue(), true,false));
			allTimeCalories.setText(caloriesFormat.formatFromJoules(totalEnergyBurned.longValue(), false, false));
			avgCalories.setText(caloriesFormat.formatFromJoules(totalEnergyBurned.longValue() / weeks, false, false));

		}
	}
	
	/**
	 * The photo URL is computed in the task and then loaded into `profilePic` with the size given
	 * at construction.
	 */
	private class AppendTimestampExecutorTask extends ExecutorTask<Void, Void, ImageUrl> {
		private final int profileImageSize;
		public AppendTimestampExecutorTask(int profileImageSize) {
			this.profileImageSize = profileImageSize;
		}

		@Override
		protected ImageUrl onExecute(Void ... params) {
			// Reads the `user` field, which `MyUserCallBack` sets before `populateUser` starts
			// this task.
			return userProfilePhotoHack.appendTimestampToBreakCache(user.getUserProfilePhoto());
		}
		
		@Override
		protected void onPostExecute(ImageUrl imageUrl) {
			// Requests a square image of `profileImageSize` pixels on each side.
			imageCache.loadImage(profilePic, imageUrl.getCustom(profileImageSize, profileImageSize));
		}
	}

	private class MyUserCallBack implements FetchCallback<User> {

		@Override
		public void onFetched(User entity, UaException ex) {

			if (ex == null) {
				// Stored before `populateUser`, which reads the field rather than a parameter.
				user = entity;
				populateUser();

				// The join date is the start of the stats range. Without it no stats are
				// requested, and "userStats" progress is never begun.
				if (user.getDateJoined() != null) {

					progressController.beginProgress("userStats");
					DateTime startDate = new DateTime(user.getDateJoined());

					// get user weekly stats
					UserStatsRef weekStatsRef = UserStatsRef.getBuilder().setUser(user.getRef())
							.setAggregatePeriodUserStats(UserStatsRef.AggregatePeriodUserStats.WEEK)
							.setIncludeSummaries(true)
							.setStartDate(new LocalDate(startDate.getYear(), startDate.getMonth(), startDate.getDay()))
							.build();

					// The stats result arrives in `MyUserStatsCallback`, which ends the
					// "userStats" progress.
					userStatsManager.fetchUserStats(weekStatsRef, new MyUserStatsCallback());

				}
			} else {
				MmfLogger.error("Failed to load user", ex);
			}
			// Reached on both success and failure, so "user" progress always ends once the fetch
			// answers.
			progressController.endProgress("user");
		}
	}

	private class MyUserStatsCallback implements FetchCallback<UserStats> {

		@Override
		public void onFetched(UserStats entity, UaException ex) {
			if (ex == null) {
				// `populateUserStats` reads this field without a null check, so it must be set
				// before the call.
				userStatsByWeek = entity;
				populateUserStats();
			} else {
				MmfLogger.error("Failed to load user stats", ex);
			}
			// Ends the progress begun in `MyUserCallBack`, whether the stats fetch failed or not.
			progressController.endProgress("userStats");
		}
	}

}
