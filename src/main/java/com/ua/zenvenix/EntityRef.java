package com.ua.zenvenix;

import android.os.Parcelable;

/**
 * Reference to one entity of type T. Parcelable so screens can pass it in their arguments.
 */
public interface EntityRef<T> extends Reference, Parcelable
{
}
