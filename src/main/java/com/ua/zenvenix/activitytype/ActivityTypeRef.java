/*
 * Holds only the id. getHref derives the path from the id on each call, and a parcel carries just
 * the id string, so createFromParcel rebuilds a ref with the same id and href. Refs come either
 * from the Builder, which refuses a null id, or from a parcel, which skips that check.
 */
package com.ua.zenvenix.activitytype;

import android.os.Parcel;
import android.os.Parcelable;

import com.ua.zenvenix.EntityRef;
import com.ua.zenvenix.internal.net.UrlBuilderInternal;

/**
 * Reference to one activity type by its server id.
 */
public class ActivityTypeRef implements EntityRef<ActivityType>
{
    private final String id;

    /**
     * Private, so outside this class only the Builder and CREATOR make refs.
     */
    private ActivityTypeRef(String id)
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
        return UrlBuilderInternal.getActivityTypeHref(id);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Only the id is written; it must stay the single string that createFromParcel reads back.
        dest.writeString(id);
    }

    public static final Parcelable.Creator<ActivityTypeRef> CREATOR = new Parcelable.Creator<ActivityTypeRef>()
    {
        @Override
        public ActivityTypeRef createFromParcel(Parcel source)
        {
            return new ActivityTypeRef(source.readString());
        }

        @Override
        public ActivityTypeRef[] newArray(int size)
        {
            return new ActivityTypeRef[size];
        }
    };

    public static class Builder
    {
        private String id;

        public Builder setActivityTypeId(String id)
        {
            this.id = id;
            return this;
        }

        public ActivityTypeRef build()
        {
            // Only null is refused; an empty id passes.
            if (id == null)
            {
                throw new IllegalStateException("ActivityTypeRef needs an id");
            }
            return new ActivityTypeRef(id);
        }
    }
}
