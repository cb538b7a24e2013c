package com.velvadex.android.dal.workouts.save;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.velvadex.android.activity.workout.WorkoutPhotoUploadIntentService;
import com.velvadex.android.analytics.AnalyticsManager;
import com.velvadex.android.common.MmfLogger;
import com.velvadex.android.common.Utils;
import com.velvadex.android.config.AppConfig;
import com.velvadex.android.dal.workouts.PendingSave;
import com.velvadex.android.dal.workouts.TimeSeries;
import com.velvadex.android.dal.workouts.WorkoutDatabase;
import com.velvadex.android.dal.workouts.WorkoutInfo;
import com.velvadex.android.dal.workouts.save.SaveManager.Result;
import com.velvadex.android.dal.workouts.save.SaveManager.SaveResponse;
import com.velvadex.android.event.EventBus;
import com.velvadex.android.event.type.WorkoutUpdatedEvent;
import com.velvadex.android.googlefit.GoogleFitManager;
import com.velvadex.android.social.SocialManager;
import com.velvadex.android.social.SocialNetwork;
import com.velvadex.android.storage.UserInfo;
import com.velvadex.android.sync.SyncRetryIntentService;
import com.ua.zenvenix.NetworkError;
import com.ua.zenvenix.UaException;
import com.ua.zenvenix.activitytype.ActivityTypeManager;
import com.ua.zenvenix.internal.workoutrating.RatingBadgeRef;
import com.ua.zenvenix.internal.workoutrating.WorkoutRating;
import com.ua.zenvenix.internal.workoutrating.WorkoutRatingImpl;
import com.ua.zenvenix.internal.workoutrating.WorkoutRatingManager;
import com.ua.zenvenix.premium.user.UserManager;
import com.ua.zenvenix.privacy.Privacy;
import com.ua.zenvenix.user.User;
import com.ua.zenvenix.workout.Workout;
import com.ua.zenvenix.workout.WorkoutManager;
import com.ua.zenvenix.workout.WorkoutRef;

import java.io.UnsupportedEncodingException;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Handles the process of actually saving a workout to the server.
 *
 */
@Singleton
public class SaveProcess {

    @Inject
    Context appContext;
    @Inject
    SocialManager socialManager;
    @Inject
    AnalyticsManager analytics;
    @Inject
    EventBus eventBus;
    @Inject
    AppConfig appConfig;

    @Inject
    WorkoutManager workoutManager;
    @Inject
    WorkoutConverter workoutConverter;
    @Inject
    GoogleFitManager fitManager;
    @Inject
    WorkoutRatingManager workoutRatingManager;
    @Inject
    UserManager userManager;
    @Inject
    ActivityTypeManager activityTypeManager;
    @Inject
    WorkoutDatabase workoutDatabase;

    /**
     * Names the step a save had reached. It is logged by name when a save ends without SAVED.
     */
    private enum FailureLocation {
        UNKNOWN               (0),
        CREATE_ROUTE          (1),
        CREATE_WORKOUT        (2),
        SAVE_RUN_RATING       (3),
        ADD_TIME_SERIES       (4),
        CREATE_FIT            (5),
        ADD_PHOTOS_TO_WORKOUT (6),
        SOCIAL_POSTING        (7),
        CLEAN_UP              (8),
        ;

        private int locationId;

        private FailureLocation(int locationId) {
            this.locationId = locationId;
        }

        public int getLocationId() {
            return locationId;
        }
    };

    public SaveProcess() {
        // This is our constructor for Dagger
    }

    /**
     * Static, so the guard holds across every SaveProcess instance. The list is also the lock for
     * every read and write of it, and holds one entry per localId while that save runs.
     */
    private static List<String> currentlySaving = new ArrayList<String>();

    /**
     * This is a snapshot only, and the answer can change as soon as the lock is released.
     */
    public boolean isCurrentlySaving(String localId) {
        boolean result = false;
        if (currentlySaving != null) {
            synchronized (currentlySaving) {
                result = currentlySaving.contains(localId);
            }
        }
        return result;
    }

    public SaveResponse saveWorkout(Context context, PendingSave pendingSave) {
        SaveResponse saveResponse = null;
        WorkoutInfo workoutInfo = pendingSave.getWorkoutInfo();
        String localId = workoutInfo.getLocalId();

        // The check and the add happen under one lock, so two threads with the same localId cannot
        // both pass. A duplicate returns ALREADY_IN_PROGRESS before the try, so it neither removes
        // the other caller's entry nor schedules a retry.
        synchronized (currentlySaving) {
            if (currentlySaving.contains(localId)) {
                // Already saving so just return that we're already working on this workout
                return new SaveResponse(workoutInfo, Result.ALREADY_IN_PROGRESS);
            }

            // Not already saving so add this localId to the list and start saving the workout
            currentlySaving.add(localId);
        }

        try {
            if ( (pendingSave == null) || (workoutInfo == null) ) {
                saveResponse = new SaveResponse(workoutInfo, Result.FAILED_CAN_NOT_ADD_RECORD_TO_DATABASE);
            }
            else {
                if (!Utils.isNetworkConnected(context)) {
                    // No network so don't bother trying to save the workout
                    saveResponse = new SaveResponse(workoutInfo, Result.FAILED_NO_NETWORK);
                } else {
                    saveResponse = saveWorkoutProcess(context, pendingSave, workoutInfo, workoutDatabase);
                }
            }
        } finally {
            // Runs even when saveWorkoutProcess throws, so a localId is never left blocking later
            // saves.
            synchronized (currentlySaving) {
                currentlySaving.remove(localId);
            }

            // Schedule a retry if the save did not succeed
            if (saveResponse == null || !saveResponse.isSuccess()) {
                // A null response means an exception escaped. That case and every non-success
                // result, including no network, send a retry broadcast.
                Intent intent = SyncRetryIntentService.createScheduleIntent(appContext);
                appContext.sendBroadcast(intent);
            }
        }

        return saveResponse;
    }

    /**
     * Steps to save a workout
     */
    protected SaveResponse saveWorkoutProcess(Context context, PendingSave pendingSave, WorkoutInfo workoutInfo, WorkoutDatabase workoutDatabase) {

        // UNKNOWN means no step has failed yet. Each step below runs only while result is still
        // UNKNOWN, so the first failure skips every later step and leaves the pending save stored
        // for a retry.
        Result result = Result.UNKNOWN;
        // Set as each step starts, so the final log names the step that was running when result
        // left UNKNOWN.
        FailureLocation failureLocation = FailureLocation.UNKNOWN;

        WorkoutUpdatedEvent event = new WorkoutUpdatedEvent();
        try {

            User sdkUser = userManager.getCurrentUser();
            // A mismatch still lets the workout be built and stored locally below. No server step
            // runs, because result is no longer UNKNOWN.
            if(sdkUser == null || !sdkUser.getUsername().equals(pendingSave.getSaveUser())) {
                // User doesn't match fail it
                MmfLogger.error("SaveProcess current user does not match. Fail.");
                result = Result.FAILED_SERVER_ERROR;
                failureLocation = FailureLocation.UNKNOWN;
            }

            List<TimeSeries> timeSeriesList = workoutDatabase.getTimeSeries(workoutInfo.getLocalId());
            Workout workout;

            // A workout already created on the server is fetched and merged with the local data,
            // so the upload builds on the server copy.
            if(workoutInfo.isServerSaved()) {

                String uuid = workoutInfo.getWorkoutId();

                // Build workoutRef
                WorkoutRef workoutRef = WorkoutRef.getBuilder().setId(uuid).build();

                // Fetch the workout
                Workout workoutFromServer =  workoutManager.fetchWorkout(workoutRef, true);

                workout = workoutConverter.toUaSdkWorkout(workoutFromServer, workoutInfo, pendingSave, timeSeriesList);
            } else {
                workout = workoutConverter.toUaSdkWorkout(workoutInfo, pendingSave, timeSeriesList);
            }
            event.setWorkout(workout);

            if (result == Result.UNKNOWN) {
                failureLocation = FailureLocation.CREATE_WORKOUT;
                // saveWorkout may replace the event's workout with the server response. It is read
                // back so later steps use the server ref.
                result = saveWorkout(event, workoutInfo, workoutDatabase);
                workout = event.getWorkout();
            }

            if (result == Result.UNKNOWN && pendingSave.getRatingBadgeRef() != null) {
                failureLocation = FailureLocation.SAVE_RUN_RATING;
                // saveRating returns UNKNOWN on success, so the chain goes on.
                result = saveRating(pendingSave, workout);
            }

            // Step 4: If GoogleFit is enabled, then write the workout data to the fit api
            if (result == Result.UNKNOWN && fitManager.isEnabled()) {
                failureLocation = FailureLocation.CREATE_FIT;
                // A false from Fit stops photos, social posting and cleanup.
                result = saveFitData(workout);
            }

            // Update photos if there are any
            if ( (result == Result.UNKNOWN) && !Utils.isEmpty(pendingSave.getPhotoInfo()) ) {
                failureLocation = FailureLocation.ADD_PHOTOS_TO_WORKOUT;
                // Uploads run in a separate service, and this step returns UNKNOWN, so it never
                // stops the chain.
                result = savePhotos(workout, pendingSave, workoutDatabase);
            }

            // Step 6: If post to social settings are set and workout not private - perform post
            if (result == Result.UNKNOWN) {
                failureLocation = FailureLocation.SOCIAL_POSTING;
                // The share outcome comes back through the callback and never changes result.
                sendSocialShare(workout, pendingSave);
            }

            // Step 7: Perform post save clean up

            if (result == Result.UNKNOWN) {
                failureLocation = FailureLocation.CLEAN_UP;

                // We've completed the save so delete the pendingSave
                workoutDatabase.deletePendingSave(pendingSave);
                // Cleared so the finally block does not write the deleted pending save back.
                pendingSave = null;
                result = Result.SAVED;

            }
        } catch (UaException uae) {
            // NOT_CONNECTED is kept apart from NETWORK so a lost connection is reported as
            // FAILED_NO_NETWORK, not as an HTTP failure.
            if (uae.getCode() == UaException.Code.NOT_CONNECTED) {
                result = Result.FAILED_NO_NETWORK;
                MmfLogger.warn("SaveProcess no network failure.", uae);
            } else if(uae.getCode() == UaException.Code.NETWORK) {
                result = Result.FAILED_HTTP_ERROR;
                MmfLogger.warn("SaveProcess unhandled network failure.", uae);
            } else {
                result = Result.FAILED_EXCEPTION;
                MmfLogger.reportError("SaveProcess unhandled failure.", uae);
            }
        } catch (Exception e) {
            // Some other type of error occurred.
            result = Result.FAILED_EXCEPTION;
            // Also catches runtime errors, for example a NumberFormatException from a non-numeric
            // route id in saveWorkout.
            MmfLogger.reportError("SaveProcess unhandled failure.", e);
        } finally {

            // Still non-null on every path that did not reach cleanup, including exceptions, so
            // the pending save is kept.
            if (pendingSave != null) {
                // Make note of the latest failure
                workoutDatabase.savePendingSave(pendingSave);
            }

            // The workout is set before the first server call. The local record and the event are
            // therefore updated even when the user check or a later step failed.
            if (event.getWorkout() != null) {
                // Regardless of failure to save we do update our local database
                // but we do it now to make sure changes are not lost.
                workoutDatabase.updateWorkoutInfo(workoutConverter.fromUaSdkWorkout(event.getWorkout()));

                // Notify everyone of the workout update!
                eventBus.postAsync(event);
            }
        }

        if(result != Result.SAVED) {
            //make mention of it
            MmfLogger.warn("SaveProcess failed to reach SAVED. result=" + result + " step=" + failureLocation);
        }

        return new SaveResponse(workoutInfo, result);
    }

    /**
     * Starts an upload of each photo listed in the pending save for the given workout.
     */
    protected Result savePhotos(Workout workout, PendingSave pendingSave, WorkoutDatabase workoutDatabase)
            throws InvalidParameterException, UnsupportedEncodingException {

        Result result = Result.UNKNOWN;

        if ( (pendingSave.getPhotoInfo() != null) && !pendingSave.getPhotoInfo().isEmpty() ) {
            // Photo info is a comma-separated list of URIs, so "a,b" starts two uploads.
            String[] photos = pendingSave.getPhotoInfo().split(",");
            for (String photo : photos) {
                Intent postIntent = new Intent(appContext, WorkoutPhotoUploadIntentService.class);
                postIntent.putExtra("workout", workout);
                postIntent.putExtra("uri", Uri.parse(photo));
                appContext.startService(postIntent);
            }
            // Cleared and stored at once so a later retry of the same pending save does not upload
            // the photos again.
            pendingSave.setPhotoInfo(null);
            workoutDatabase.savePendingSave(pendingSave);
        }
        return result;
    }

    /**
     * Attempts to save the given workout.  If it works we update the workoutInfo object with the
     * server data. Errors are reported back via the returned Result.
     */
    protected Result saveWorkout(WorkoutUpdatedEvent event, WorkoutInfo workoutInfo, WorkoutDatabase workoutDatabase) {

        // Stays UNKNOWN on success, which tells saveWorkoutProcess to go on.
        Result result = Result.UNKNOWN;

        // Assume we'll be successful
        Workout workout = event.getWorkout();

        try {
            // Only UaException is caught here. Other exceptions reach saveWorkoutProcess.
            workout = workoutManager.createWorkout(workout);
            // A first save records the server id and create date. A resave only sets the update
            // date.
            if(!workoutInfo.isServerSaved()) {
                workoutInfo.setWorkoutId(workout.getRef().getId());
                workoutInfo.setServerCreateDate(new Date());
            } else {
                workoutInfo.setUpdateDate(new Date());
            }
            if(workout.getRouteRef() != null) {
                // The route id must be numeric, or this throws before the info is stored.
                workoutInfo.setRouteId(Long.parseLong(workout.getRouteRef().getId()));
            }

            // No error here!  Let's save down these changes so we don't create the workout again if we're all done!

            workoutDatabase.updateWorkoutInfo(workoutInfo);

            // update the event in case subsequent steps need the information
            event.setWorkout(workout);

        } catch (UaException uae) {
            // Step failed
            MmfLogger.error("SaveProcess.saveWorkout failed.", uae);
            result = convertUaException(uae);
        }

        return result;
    }

    /**
     * Convert a UaException to its appropriate Result hard coded code.
     *
     * @param uae the exception thrown from the SDK
     * @return the Result appropriate to the exception that was thrown
     */
    private Result convertUaException(UaException uae) {
        Result result;

        // Only a NetworkError carries an HTTP status and response text to inspect.
        if (uae instanceof NetworkError) {
            // We have something specific to deal with
            NetworkError ne = (NetworkError)uae;

            String response = ne.toString();
            // The integrity text check wins over the status code, so a 500 whose text contains
            // "integrity" gives FAILED_INTEGRITY. Otherwise a 503 gives FAILED_SERVER_ERROR and a
            // 404 gives FAILED_HTTP_ERROR.
            if(response.contains("\"integrity\"")) {

                // Handle integrity error

                // NOTE: This is a hard coded error response check. The SDK
                //       does not provide us with enough information to properly
                //       response to the error.
                result = Result.FAILED_INTEGRITY;
            } else if(ne.getResponseCode() >= 500) {
                // Most likely a server error
                result = Result.FAILED_SERVER_ERROR;
            } else {
                // Not sure what this is!
                result = Result.FAILED_HTTP_ERROR;
            }
        } else {
            // Other generic non recoverable error. The SDK reports a server it can't reach as
            // UNKNOWN, so that counts as no network too.
            if (uae.getCode() == UaException.Code.UNKNOWN || uae.getCode() == UaException.Code.NOT_CONNECTED) {
                result = Result.FAILED_NO_NETWORK;
            } else if(uae.getCode() == UaException.Code.NOT_AUTHENTICATED) {
                // Here we have a handle-able situation be we don't handle it.
                result = Result.FAILED_NOT_AUTHENTICATED;
            } else {
                result = Result.FAILED_EXCEPTION;
            }
        }
        return result;
    }


    /**
     * Posts the pending save's rating badge against the workout's ref, so it runs only after
     * saveWorkout. It returns UNKNOWN on success.
     */
    public Result saveRating(PendingSave pendingSave, Workout workout) throws UnsupportedEncodingException {
        Result result = Result.UNKNOWN;
        RatingBadgeRef ratingBadgeRef = new RatingBadgeRef(pendingSave.getRatingBadgeRef());
        WorkoutRating workoutRating = new WorkoutRatingImpl(workout.getRef(), ratingBadgeRef);
        try {
            workoutRatingManager.createRating(workoutRating);
        } catch (UaException uae) {
            result = convertUaException(uae);
        }
        return result;
    }

    /**
     * Shares this workout on the selected social networks unless the workout is private.
     */
    protected void sendSocialShare(Workout workout, PendingSave pendingSave) {
        Privacy privacy = workout.getPrivacy();

        // A missing choice counts as not sharing.
        boolean shouldFacebook = pendingSave.getShareFacebook() != null ? pendingSave.getShareFacebook() : false;
        boolean shouldTwitter = pendingSave.getShareTwitter() != null ? pendingSave.getShareTwitter() : false;

        // Private workouts are never shared, whatever the flags say.
        if(privacy.getLevel() != Privacy.Level.PRIVATE && (shouldFacebook || shouldTwitter)){
            socialManager.shareWorkout(workout, shouldFacebook, shouldTwitter, workout.getNotes(), new MyShareWorkoutCallback());

            if (shouldFacebook) {
                // Sends one analytics event per chosen network when the share is started, not when
                // it succeeds.
                analytics.trackGenericEvent(AnalyticsManager.EventCategory.SOCIAL, "Share Workout", SocialNetwork.FACEBOOK.name(), getClass().getName());
            }
            if (shouldTwitter) {
                analytics.trackGenericEvent(AnalyticsManager.EventCategory.SOCIAL, "Share Workout", SocialNetwork.TWITTER.name(), getClass().getName());
            }
        }
    }

    /**
     * Add workout data to Google Fit
     *
     * @param workout      details about the workout - distance, location, start time, calories, etc...
     * @return the result of the save process
     */
    protected Result saveFitData(Workout workout) {
        Result result = Result.UNKNOWN;

        // insertData reports failure by its return value, not by an exception.
        boolean success = fitManager.insertData(workout);
        if(!success) {
            result = Result.FAILED_EXCEPTION;
        } else {
            MmfLogger.debug("Google Fit - Successfully added data to fit");
        }

        return result;
    }


    /**
     * Success is ignored, and only a 405 error changes state.
     */
    protected static class MyShareWorkoutCallback implements SocialManager.ShareWorkoutCallback {
        @Override
        public void onDataReceived(Boolean data) {
        }

        @Override
        public void onDataError(int httpStatus) {
            // On a 405 response, disable post to facebook
            if(httpStatus == 405) {
                // Turns off posting to Facebook on finish, so later saves stop trying it. Other
                // statuses are ignored.
                UserInfo.setSocialPostOnFinish(SocialNetwork.FACEBOOK, false);
            }
        }
    }


}
