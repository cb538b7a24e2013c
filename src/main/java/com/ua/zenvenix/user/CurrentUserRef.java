/*
 * Reference that always names the user as "self" instead of a real id, and parcels with no data
 * because it has no state.
 */
package com.ua.zenvenix.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.ua.zenvenix.EntityRef;
import com.ua.zenvenix.internal.net.UrlBuilderInternal;

/**
 * Stands for whoever is signed in; the server resolves it from the token.
 */
public class CurrentUserRef implements EntityRef<User>
{
    private static final String SELF = "self";

    public CurrentUserRef()
    {
    }

    @Override
    public String getId()
    {
        return SELF;
    }

    @Override
    public String getHref()
    {
        // The href is the user href built for the id "self".
        return UrlBuilderInternal.getUserHref(SELF);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Writes nothing, so createFromParcel reads nothing and just makes a new instance; adding a
     * field would mean changing both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
    }

    public static final Parcelable.Creator<CurrentUserRef> CREATOR = new Parcelable.Creator<CurrentUserRef>()
    {
        @Override
        public CurrentUserRef createFromParcel(Parcel source)
        {
            return new CurrentUserRef();
        }

        @Override
        public CurrentUserRef[] newArray(int size)
        {
            return new CurrentUserRef[size];
        }
    };
}
