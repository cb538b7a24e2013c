/*
 * Points at one workout by server id and derives its API href from that id. The ref is parcelled
 * as only the id, and the Builder offers public construction since the constructor is
 * package-private.
 */
package com.ua.zenvenix.workout;

import android.os.Parcel;
import android.os.Parcelable;

import com.ua.zenvenix.EntityRef;
import com.ua.zenvenix.internal.net.UrlBuilderInternal;

/**
 * Reference to one workout by its server id (null for a workout the server has not stored).
 */
public class WorkoutRef implements EntityRef<Workout>
{
    private final String id;

    WorkoutRef(String id)
    {
        this.id = id;
    }

    public static Builder getBuilder()
    {
        return new Builder();
    }

    @Override
    public String getId()
    {
        return id;
    }

    @Override
    public String getHref()
    {
        // Without an id there is no path to build, so a ref taken from an unsaved workout has a
        // null href.
        return id == null ? null : UrlBuilderInternal.getWorkoutHref(id);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Only the id is written; createFromParcel reads it back, and a null id comes back as
        // null.
        dest.writeString(id);
    }

    public static final Parcelable.Creator<WorkoutRef> CREATOR = new Parcelable.Creator<WorkoutRef>()
    {
        @Override
        public WorkoutRef createFromParcel(Parcel source)
        {
            return new WorkoutRef(source.readString());
        }

        @Override
        public WorkoutRef[] newArray(int size)
        {
            return new WorkoutRef[size];
        }
    };

    public static class Builder
    {
        private String id;

        public Builder setId(String id)
        {
            this.id = id;
            return this;
        }

        public WorkoutRef build()
        {
            return new WorkoutRef(id);
        }
    }
}
