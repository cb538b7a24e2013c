/*
 * A plain id and href pair that implements EntityRef and can be passed through an Android Parcel.
 * writeToParcel and CREATOR use the same field order, so a reference survives the round trip
 * unchanged.
 */
package com.ua.zenvenix.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.ua.zenvenix.EntityRef;

/**
 * An EntityRef made of an id and an href.
 */
public class EntityRefImpl<T> implements EntityRef<T>
{
    private final String id;
    private final String href;

    public EntityRefImpl(String id, String href)
    {
        this.id = id;
        this.href = href;
    }

    @Override
    public String getId()
    {
        return id;
    }

    @Override
    public String getHref()
    {
        return href;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The id must be written before the href, because createFromParcel reads them back in that
        // order.
        dest.writeString(id);
        dest.writeString(href);
    }

    /**
     * Android looks up this static field named CREATOR to rebuild the object from a Parcel.
     */
    public static final Parcelable.Creator<EntityRefImpl> CREATOR = new Parcelable.Creator<EntityRefImpl>()
    {
        @Override
        public EntityRefImpl createFromParcel(Parcel source)
        {
            // Java evaluates arguments left to right, so the first readString gives the id and the
            // second the href.
            return new EntityRefImpl(source.readString(), source.readString());
        }

        @Override
        public EntityRefImpl[] newArray(int size)
        {
            return new EntityRefImpl[size];
        }
    };
}
