/*
 * Gson maps these constants to the JSON strings male and female.
 */
package com.ua.zenvenix.user;

import com.google.gson.annotations.SerializedName;

public enum Gender
{
    @SerializedName("male")
    MALE,
    @SerializedName("female")
    FEMALE
}
