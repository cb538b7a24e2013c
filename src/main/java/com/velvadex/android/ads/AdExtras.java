package com.velvadex.android.ads;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.ua.zenvenix.workout.Workout;

/**
 * Extra targeting for an ad request: key/value pairs PublisherAdController passes to the ad server
 * as custom targeting. Built with AdExtras.Builder.
 */
public class AdExtras implements Parcelable
{
    private final Bundle targeting;

    private AdExtras(Bundle targeting)
    {
        this.targeting = targeting;
    }

    /**
     * The targeting pairs; values are Strings.
     */
    public Bundle getTargeting()
    {
        return targeting;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeBundle(targeting);
    }

    public static final Creator<AdExtras> CREATOR = new Creator<AdExtras>()
    {
        @Override
        public AdExtras createFromParcel(Parcel source)
        {
            return new AdExtras(source.readBundle(AdExtras.class.getClassLoader()));
        }

        @Override
        public AdExtras[] newArray(int size)
        {
            return new AdExtras[size];
        }
    };

    public static class Builder
    {
        private final Bundle targeting = new Bundle();

        /**
         * Targets the ad at the workout's activity type.
         */
        public Builder setWorkout(Workout workout)
        {
            if (workout != null && workout.getActivityTypeRef() != null)
            {
                targeting.putString("activity_type", workout.getActivityTypeRef().getId());
            }
            return this;
        }

        public AdExtras build()
        {
            return new AdExtras(new Bundle(targeting));
        }
    }
}
