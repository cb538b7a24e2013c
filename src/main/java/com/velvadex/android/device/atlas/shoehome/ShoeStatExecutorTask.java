/*
 * Looks up the stored gear entry for a shoe in the background, then reports lifetime steps and
 * distances to a callback on completion. onExecute fetches the user's gear list and keeps the
 * entry whose id matches the shoe's gear id. onPostExecute reads the userGear and exception fields
 * that onExecute set. For an AtlasDevice shoe the figures come from that gear entry. For an
 * AtlasV2Device shoe they come from the life stats and distance given to the constructor.
 */
package com.velvadex.android.device.atlas.shoehome;

import com.velvadex.android.common.MmfLogger;
import com.velvadex.android.dal.ExecutorTask;
import com.ua.qualevel.common.AtlasDevice;
import com.ua.qualevel.control.shoehome.AtlasShoe;
import com.ua.qualevel.control.shoehome.AtlasShoeWorkoutCallback;
import com.ua.qualevel.core.deviceinfo.AtlasLifeStats;
import com.ua.atlasv2.common.AtlasV2Device;
import com.ua.zenvenix.EntityList;
import com.ua.zenvenix.UaException;
import com.ua.zenvenix.gear.user.UserGear;
import com.ua.zenvenix.gear.user.UserGearListRef;
import com.ua.zenvenix.gear.user.UserGearManager;
import com.ua.zenvenix.user.Gender;
import com.ua.zenvenix.user.User;

public class ShoeStatExecutorTask extends ExecutorTask<AtlasShoe, Void, Void> {
    private static final String TAG = ShoeStatExecutorTask.class.getSimpleName();

    private AtlasShoe atlasShoe;
    private UserGearManager userGearManager;
    private User user;
    private EntityList<UserGear> userGearList;
    private UserGear userGear;
    /**
     * Set only when the gear fetch fails and stays null otherwise; it is passed to the callback
     * next to the figures.
     */
    private UaException exception;

    private AtlasLifeStats atlasLifeStats;
    /**
     * Reported as the distance only for AtlasV2Device shoes.
     */
    private double totalDistance;
    private AtlasShoeWorkoutCallback callback;

    public ShoeStatExecutorTask(AtlasShoe atlasShoe, UserGearManager userGearManager, User user,
            AtlasLifeStats atlasLifeStats, double totalDistance, AtlasShoeWorkoutCallback callback) {
        this.atlasShoe = atlasShoe;
        this.userGearManager = userGearManager;
        this.user = user;
        this.atlasLifeStats = atlasLifeStats;
        this.totalDistance = totalDistance;
        this.callback = callback;
    }

    @Override
    protected Void onExecute(AtlasShoe... atlasShoes) {
        // Only the first argument is used for gear matching, while onPostExecute reads the shoe
        // given to the constructor.
        AtlasShoe atlasShoe = atlasShoes[0];

        try {
            userGearList = userGearManager.fetchUserGear(UserGearListRef.getBuilder().setUser(user.getRef()).build());
        } catch (UaException e) {
            MmfLogger.error(TAG + ": Error fetching UserGear " + e.getMessage());
            exception = e;
            // Returning here leaves userGear null, so an AtlasDevice shoe reports zeros together
            // with the exception.
            return null;
        }
        for (UserGear gear : userGearList.getAll()) {
            // The first matching entry wins; if none matches, userGear stays null.
            if (atlasShoe.getUserGearId().equals(gear.getRef().getId())){
                this.userGear = gear;
                break;
            }
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);


        Gender gender = user.getGender();
        // A missing height becomes 0 before it goes into the distance calculation.
        double height = user.getHeight() != null ? user.getHeight() : 0;

        double newDistance = 0;
        double currentDistance = 0;
        int totalSteps = 0;

        // A null device, or one of neither type, leaves steps and both distances at 0.
        if (atlasShoe.getDevice() != null && atlasShoe.getDevice() instanceof AtlasDevice) {
            // userGear stays null when the fetch failed or no gear matched the shoe
            if (userGear != null) {
                // The distance is recomputed from the gear's stored step count, using a female
                // flag and the height, while currentDistance keeps the gear's own stored value.
                newDistance = AtlasShoeHomeDistanceUtil.getDistanceFromSteps(userGear.getTotalSteps(), 0, gender == Gender.FEMALE, height);
                currentDistance =  userGear.getCurrentDistance();
                totalSteps=  userGear.getTotalSteps();
            }
        } else if (atlasShoe.getDevice() != null && atlasShoe.getDevice() instanceof AtlasV2Device) {
            if (atlasLifeStats != null) {
                totalSteps = atlasLifeStats.getLifetimeSteps();
            }
            // For this device type currentDistance stays 0.
            newDistance = totalDistance;
        }

        // Runs on every path, including a failed fetch.
        callback.onShoeStatsRetrieved(totalSteps, newDistance, currentDistance, exception);
    }
}
