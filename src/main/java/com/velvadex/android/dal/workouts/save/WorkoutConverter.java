/*
 * Maps workouts in both directions between the app's WorkoutInfo, PendingSave and TimeSeries
 * records and the SDK Workout. Going out, the two toUaSdkWorkout overloads get a builder from the
 * injected WorkoutManager: one updates an existing workout and the other creates a new one. Both
 * hand the builder to buildWorkout, which fills the fields, adds photo attachments, adds either
 * per-sample events or averages, and then builds. Coming back, fromUaSdkWorkout fills a new
 * WorkoutInfo with each value that is present, converting joules to calories and metres per second
 * to miles per hour and minutes per mile, and can add route details. Small protected helpers map
 * privacy levels and wrap ids into SDK ref objects.
 */
package com.velvadex.android.dal.workouts.save;

import com.velvadex.android.api.data.WorkoutPrivacy;
import com.velvadex.android.dal.workouts.PendingSave;
import com.velvadex.android.dal.workouts.TimeSeries;
import com.velvadex.android.dal.workouts.WorkoutInfo;
import com.ua.zenvenix.activitystory.Attachment;
import com.ua.zenvenix.activitytype.ActivityTypeRef;
import com.ua.zenvenix.gear.user.UserGearRef;
import com.ua.zenvenix.privacy.Privacy;
import com.ua.zenvenix.route.Route;
import com.ua.zenvenix.route.RouteRef;
import com.ua.zenvenix.util.Convert;
import com.ua.zenvenix.workout.Workout;
import com.ua.zenvenix.workout.WorkoutBuilder;
import com.ua.zenvenix.workout.WorkoutManager;

import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import javax.inject.Inject;

/**
 * Converts a workout from our DAL format to one supported by UA-SDK and vice versa, matching what
 * the WorkoutManager expects. Does not save the workout, just converts it.
 */
public class WorkoutConverter {

    /**
     * Must be injected before either toUaSdkWorkout overload is called, because both take their
     * builder from it; fromUaSdkWorkout does not use it.
     */
    @Inject WorkoutManager workoutManager;

    /**
     * Converts our DAL workout (and it's related data) to a UA-SDK workout.
     *
     * @param uaWorkout      UA Workout to update
     * @param workoutInfo    Workout to convert
     * @param pendingSave      Pending Save Entity to get photos from
     * @param timeSeriesList Time Series related to the workout
     * @return An updated UA-SDK Workout.
     */
    public Workout toUaSdkWorkout(final Workout uaWorkout, final WorkoutInfo workoutInfo, final PendingSave pendingSave, final List<TimeSeries> timeSeriesList) {
        // The flag is true only when at least one time series sample exists, so a null list and an
        // empty list both pass false.
        final WorkoutBuilder workout = workoutManager.getWorkoutBuilderUpdate(uaWorkout, timeSeriesList != null && !timeSeriesList.isEmpty());

        return buildWorkout(workout, workoutInfo, pendingSave, timeSeriesList);
    }

    /**
     * See {@link WorkoutConverter#toUaSdkWorkout(Workout, WorkoutInfo, PendingSave, List)}
     */
    public Workout toUaSdkWorkout(WorkoutInfo workoutInfo, PendingSave pendingSave, List<TimeSeries> timeSeriesList) {
        // Uses a builder for a new workout instead of one based on an existing workout, then
        // follows the same filling path.
        final WorkoutBuilder workout = workoutManager.getWorkoutBuilderCreate();

        return buildWorkout(workout, workoutInfo, pendingSave, timeSeriesList);
    }

    /**
     * Each group of fields is guarded separately, so a null workoutInfo still yields a workout
     * holding only photos and time series events. A non-null but empty timeSeriesList takes the
     * time series branch, so it adds no events and also skips the averages.
     */
    private Workout buildWorkout(WorkoutBuilder workout, WorkoutInfo workoutInfo, PendingSave pendingSave, List<TimeSeries> timeSeriesList) {
        if (workoutInfo != null) {
            // A null name is sent as an empty string.
            workout.setName(workoutInfo.getName() == null ? "" : workoutInfo.getName());

            // A missing privacy value falls back to PRIVATE.
            workout.setPrivacy(workoutInfo.getPrivacy() != null
                    ? toUaSdkPrivacy(workoutInfo.getPrivacy())
                    : Privacy.Level.PRIVATE);

            // A missing activity type falls back to the id "1".
            workout.setActivityType(workoutInfo.getActivityTypeId() != null
                    ? toUaSdkActivityTypeRef(workoutInfo.getActivityTypeId())
                    : toUaSdkActivityTypeRef("1"));

            // The start is picked in order: the start date, then the server create date, then the
            // current time. It is kept in a local because the total time below is measured from
            // it.
            Date start;
            if (workoutInfo.getStartDateTime() != null) {
                start = workoutInfo.getStartDateTime();
                workout.setStartTime(workoutInfo.getStartDateTime());
                workout.setCreateTime(workoutInfo.getStartDateTime()); //Created by us, so same as start
            } else if (workoutInfo.getServerCreateDate() != null) {
                start = workoutInfo.getServerCreateDate();
                workout.setStartTime(workoutInfo.getServerCreateDate());
                workout.setCreateTime(workoutInfo.getServerCreateDate());
            } else {
                start = new java.util.Date();
                workout.setStartTime(start);
                // This second Date is created separately, so the create time can be a few
                // milliseconds later than the start time.
                workout.setCreateTime(new java.util.Date());
            }

            // Both times stay zero when time taken is null. Otherwise time taken seeds both active
            // and total time.
            double active = 0;
            double total = 0;
            if (workoutInfo.getTimeTaken() != null) {
                total = workoutInfo.getTimeTaken();
                active = workoutInfo.getTimeTaken();
            }

            if (workoutInfo.getEndDateTime() != null) {
                // Total time is the wall-clock span from the start set above to end, overriding the
                // time taken. Integer division truncates to whole seconds: 10:00:00.000 to
                // 10:30:45.900 is 1845900 ms, so 1845 s.
                total = (workoutInfo.getEndDateTime().getTime() - start.getTime()) / 1000;
            }

            // The total time is never shorter than the active time
            if (active > total) {
                // For example, a time taken of 1800 s with a start-to-end span of 1500 s raises
                // total to 1800. An end before the start gives a negative span, which is raised to
                // the active time in the same way, or to 0 when time taken is null.
                total = active;
            }

            workout.setTotalTime(active, total);
            // The time zone always comes from the device default, not from workoutInfo.
            workout.setTimeZone(TimeZone.getDefault());
            // fromUaSdkWorkout reads this reference key back into the local id, which links both
            // directions to the same local record.
            workout.setReferenceKey(workoutInfo.getLocalId());

            // Optional values are only passed to the builder when they are present, so null fields
            // are never written.
            if (workoutInfo.getDistanceMeters() != null) {
                workout.setTotalDistance(workoutInfo.getDistanceMeters());
            }
            if (workoutInfo.getCaloriesBurned() != null) {
                workout.setMetabolicEnergyTotal(Convert.caloriesToJoules(workoutInfo.getCaloriesBurned().doubleValue()));     // Stored as calories. API says send joules.
            }
            if (workoutInfo.getNotes() != null) {
                workout.setNotes(workoutInfo.getNotes());
            }
            if (workoutInfo.getWillpower() != null) {
                workout.setWillPower(workoutInfo.getWillpower().doubleValue());
            }
            if (workoutInfo.getUserGearId() != null) {
                workout.setUserGear(toUaSdkUserGearRef(workoutInfo.getUserGearId()));
            }
            if (workoutInfo.getRouteId() != null) {
                workout.setRouteRef(toUaSdkRouteRef(workoutInfo.getRouteId()));
            }
        }

        // Photos
        if (pendingSave != null && pendingSave.getPhotoInfo() != null && !pendingSave.getPhotoInfo().isEmpty()) {
            // Only the number of comma-separated entries matters; each entry adds one PHOTO
            // attachment, and the strings themselves are not passed on. String.split drops
            // trailing empty pieces, so "a,b," gives two attachments but "a,,b" gives three.
            String[] photoUrls = pendingSave.getPhotoInfo().split(",");
            for (String s : photoUrls) {
                workout.addAttachment(Attachment.Type.PHOTO);
            }
        }

        //Time Series
        if (timeSeriesList != null) {
            for (TimeSeries timeSeries : timeSeriesList) {
                // The offset is in milliseconds and becomes seconds with a fractional part, for
                // example 2500 becomes 2.5.
                double time = timeSeries.getTimeOffset() / 1000.0d;
                if (timeSeries.getDistance() != null) {
                    // Each sample adds only the events whose fields are non-null, so one sample
                    // yields between zero and seven events.
                    workout.addDistanceEvent(time, timeSeries.getDistance());
                }
                if (timeSeries.getSpeed() != null) {
                    workout.addSpeedEvent(time, timeSeries.getSpeed());
                }

                // A position event needs both latitude and longitude; altitude may be null
                if (timeSeries.getLatitude() != null && timeSeries.getLongitude() != null) {
                    workout.addPositionEvent(time, timeSeries.getAltitude(), timeSeries.getLatitude(), timeSeries.getLongitude());
                }

                if (timeSeries.getHeartRate() != null) {
                    workout.addHeartRateEvent(time, timeSeries.getHeartRate());
                }

                if (timeSeries.getSteps() != null) {
                    workout.addStepsEvent(time, timeSeries.getSteps());
                }

                if (timeSeries.getPower() != null) {
                    workout.addPowerEvent(time, timeSeries.getPower());
                }

                if (timeSeries.getCadence() != null) {
                    workout.addCadenceEvent(time, timeSeries.getCadence());
                }
            }
        } else {
            // Aggregates from WorkoutInfo. These are the ones for speed, cadence and power, etc that we don't have time series recording for
            // If we don't have time series then we need these
            if (workoutInfo != null) {
                // Average speed is stored in miles per hour and converted to metres per second.
                // Min and max are passed as null because only the average is known.
                if (workoutInfo.getAvgSpeed() != null) {
                    workout.setSpeedAggregates(null, null, Convert.milePerHourToMeterPerSecond(workoutInfo.getAvgSpeed().doubleValue()));
                }
                if (workoutInfo.getAvgHr() != null) {
                    workout.setHeartRateAggregates(null, null, workoutInfo.getAvgHr());
                }
                if (workoutInfo.getAvgCadence() != null) {
                    // Average cadence is cut to a whole number by intValue, so 87.9 is sent as 87.
                    workout.setCadenceAggregates(null, null, workoutInfo.getAvgCadence().intValue());
                }
                if (workoutInfo.getAvgPower() != null) {
                    workout.setPowerAggregates(null, null, workoutInfo.getAvgPower().doubleValue());
                }
            }
        }

        // Builds the workout only; the result is returned without being saved.
        return workout.build();
    }

    /**
     * Converts a UA SDK Workout to our DAL workout
     *
     * @param workout UA-SDK Workout Object
     * @return DAL Workout with values taken from the Workout.
     */
    public WorkoutInfo fromUaSdkWorkout(final Workout workout) {
        // Same conversion without route details.
        return fromUaSdkWorkout(workout, null);
    }

    /**
     * Converts a UA SDK Workout to our DAL workout
     *
     * @param workout UA-SDK Workout Object
     * @param route   UA-SDK Route Object
     * @return DAL Workout with values taken from the Workout and Route.
     */
    public WorkoutInfo fromUaSdkWorkout(final Workout workout, final Route route) {
        // A new WorkoutInfo is created on each call, and fields whose source is null keep the
        // object's own defaults.
        final WorkoutInfo workoutInfo = new WorkoutInfo();

        if (workout.getReferenceKey() != null) {
            workoutInfo.setLocalId(workout.getReferenceKey());
        } else {
            // A workout without a reference key gets a newly created manual local id, so
            // converting the same workout twice can give two different local ids.
            workoutInfo.setLocalId(SaveManager.createManualLocalId());
        }

        if (workout.getUserRef() != null) {
            workoutInfo.setUserId(workout.getUserRef().getId());
        }

        // The server workout id is only set when both the ref and its id exist.
        if (workout.getRef() != null && workout.getRef().getId() != null) {
            workoutInfo.setWorkoutId(workout.getRef().getId());
        }

        if (workout.getName() != null) {
            workoutInfo.setName(workout.getName());
        }

        if (workout.getPrivacy() != null) {
            workoutInfo.setPrivacy(fromUaSdkPrivacy(workout.getPrivacy().getLevel()));
        }

        if (workout.getCreatedTime() != null) {
            workoutInfo.setServerCreateDate(workout.getCreatedTime());
        }

        if (workout.getActivityTypeRef() != null) {
            workoutInfo.setActivityTypeId(workout.getActivityTypeRef().getId());
        }

        if (workout.getStartTime() != null) {
            workoutInfo.setStartDateTime(workout.getStartTime());
        }

        //end date time needs to be start time + elapsedTime
        if (workout.getAggregates().getElapsedTimeTotal() != null && workout.getStartTime() != null) {
            long startTime = workout.getStartTime().getTime();
            // The elapsed total is in seconds and longValue drops the fraction, so a start of
            // 10:00:00 with 1845.9 s gives an end of 10:30:45.
            long elapsedTime = workout.getAggregates().getElapsedTimeTotal().longValue() * 1000;
            workoutInfo.setEndDateTime(new Date(startTime + elapsedTime));
        }

        if (workout.getRouteRef() != null && workout.getRouteRef().getId() != null) {
            // The route ref id string is parsed as a long. A route passed to this method overrides
            // it further down.
            workoutInfo.setRouteId(Long.parseLong(workout.getRouteRef().getId()));
        }

        if (workout.getAggregates().getActiveTimeTotal() != null) {
            // The active time is truncated to whole seconds. toUaSdkWorkout later uses it as the
            // active time again.
            workoutInfo.setTimeTaken(workout.getAggregates().getActiveTimeTotal().intValue());
        }

        // Copied without a null check, so a missing distance total sets the distance to null.
        workoutInfo.setDistanceMeters(workout.getAggregates().getDistanceTotal());

        if (workout.getAggregates().getMetabolicEnergyTotal() != null) {
            // The joules total is converted to calories and then truncated by intValue.
            workoutInfo.setCaloriesBurned(Convert.joulesToCalories(workout.getAggregates().getMetabolicEnergyTotal()).intValue());
        }

        if (workout.getNotes() != null) {
            workoutInfo.setNotes(workout.getNotes());
        }

        if (workout.getAggregates().getHeartRateAvg() != null) {
            workoutInfo.setAvgHr(workout.getAggregates().getHeartRateAvg());
        }
        if (workout.getAggregates().getHeartRateMin() != null) {
            workoutInfo.setMinHr(workout.getAggregates().getHeartRateMin());
        }
        if (workout.getAggregates().getHeartRateMax() != null) {
            workoutInfo.setMaxHr(workout.getAggregates().getHeartRateMax());
        }

        if (workout.getAggregates().getSpeedAvg() != null) {
            // Inverting metres per second gives seconds per metre before the conversion to minutes
            // per mile, for example 4 m/s becomes 0.25 s/m. Max pace is taken from max speed and
            // min pace from min speed in the same way.
            workoutInfo.setAvgPace(Convert.secondsPerMeterToMinPerMile(1 / workout.getAggregates().getSpeedAvg()));
        }
        if (workout.getAggregates().getSpeedMax() != null) {
            workoutInfo.setMaxPace(Convert.secondsPerMeterToMinPerMile(1 / workout.getAggregates().getSpeedMax()).floatValue());
        }
        if (workout.getAggregates().getSpeedMin() != null) {
            workoutInfo.setMinPace(Convert.secondsPerMeterToMinPerMile(1 / workout.getAggregates().getSpeedMin()).floatValue());
        }
        if (workout.getAggregates().getSpeedAvg() != null) {
            // Average speed keeps the converted value's type, while min and max are narrowed to
            // float.
            workoutInfo.setAvgSpeed(Convert.meterPerSecToMilePerHour(workout.getAggregates().getSpeedAvg()));
        }
        if (workout.getAggregates().getSpeedMin() != null) {
            workoutInfo.setMinSpeed(Convert.meterPerSecToMilePerHour(workout.getAggregates().getSpeedMin()).floatValue());
        }
        if (workout.getAggregates().getSpeedMax() != null) {
            workoutInfo.setMaxSpeed(Convert.meterPerSecToMilePerHour(workout.getAggregates().getSpeedMax()).floatValue());
        }

        if (workout.getAggregates().getPowerAvg() != null) {
            workoutInfo.setAvgPower(workout.getAggregates().getPowerAvg().floatValue());
        }
        if (workout.getAggregates().getPowerMax() != null) {
            workoutInfo.setMaxPower(workout.getAggregates().getPowerMax().floatValue());
        }
        if (workout.getAggregates().getPowerMin() != null) {
            workoutInfo.setMinPower(workout.getAggregates().getPowerMin().floatValue());
        }

        if (workout.getAggregates().getCadenceAvg() != null) {
            workoutInfo.setAvgCadence(workout.getAggregates().getCadenceAvg().floatValue());
        }

        // Willpower is only copied when it is present, and it is stored as a float.
        if (workout.getAggregates().getWillPower() != null) {
            workoutInfo.setWillpower(workout.getAggregates().getWillPower().floatValue());
        }

        if (workout.getUserGearRef() != null) {
            workoutInfo.setUserGearId(workout.getUserGearRef().getId());
        }

        // Route info if provided
        if (route != null) {
            if (route.getName() != null) {
                workoutInfo.setRouteName(route.getName());
            }
            if (route.getRef() != null) {
                // Replaces any route id taken from the workout's route ref, because this runs
                // later.
                workoutInfo.setRouteId(Long.parseLong(route.getRef().getId()));
            }
        }

        return workoutInfo;
    }

    /**
     * Only PUBLIC, PRIVATE and FRIENDS are mapped, so any other constant returns null. A null
     * argument makes the switch throw NullPointerException, and buildWorkout only calls this with
     * a non-null value.
     */
    protected Privacy.Level toUaSdkPrivacy(final WorkoutPrivacy workoutPrivacy) {
        Privacy.Level ret = null;

        switch (workoutPrivacy) {
            case PUBLIC:
                ret = Privacy.Level.PUBLIC;
                break;
            case PRIVATE:
                ret = Privacy.Level.PRIVATE;
                break;
            case FRIENDS:
                ret = Privacy.Level.FRIENDS;
                break;
        }

        return ret;
    }

    protected ActivityTypeRef toUaSdkActivityTypeRef(final String activityTypeId) {
        // Wraps the id string into a ref that holds only the activity type id.
        return ActivityTypeRef.getBuilder().setActivityTypeId(activityTypeId).build();
    }

    /**
     * Wraps the gear id string into a ref for setUserGear.
     */
    protected UserGearRef toUaSdkUserGearRef(final String userGearId) {
        return UserGearRef.getBuilder().setGearId(userGearId).build();
    }

    protected RouteRef toUaSdkRouteRef(final Long routeId) {
        // Calls toString on the boxed Long. buildWorkout only calls this when the route id is
        // non-null.
        final String id = routeId.toString();
        return RouteRef.getBuilder().setId(id).build();
    }

    /**
     * This is the inverse of toUaSdkPrivacy, with the same three constants. Any other level
     * returns null, and a null level makes the switch throw.
     */
    protected WorkoutPrivacy fromUaSdkPrivacy(final Privacy.Level privacy) {
        WorkoutPrivacy ret = null;

        switch (privacy) {
            case PUBLIC:
                ret = WorkoutPrivacy.PUBLIC;
                break;
            case PRIVATE:
                ret = WorkoutPrivacy.PRIVATE;
                break;
            case FRIENDS:
                ret = WorkoutPrivacy.FRIENDS;
                break;
        }

        return ret;
    }
}
