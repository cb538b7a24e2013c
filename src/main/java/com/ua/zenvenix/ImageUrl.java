package com.ua.zenvenix;

import com.google.gson.annotations.SerializedName;

/**
 * Links to one picture in three fixed sizes and a custom-size template holding the placeholders
 * {width} and {height}. Any of them may be null.
 */
public class ImageUrl
{
    @SerializedName("small")
    private String small;
    @SerializedName("medium")
    private String medium;
    @SerializedName("large")
    private String large;
    @SerializedName("custom")
    private String customTemplate;

    public ImageUrl(String small, String medium, String large, String customTemplate)
    {
        this.small = small;
        this.medium = medium;
        this.large = large;
        this.customTemplate = customTemplate;
    }

    public String getSmall()
    {
        return small;
    }

    public String getMedium()
    {
        return medium;
    }

    public String getLarge()
    {
        return large;
    }

    public String getCustomTemplate()
    {
        return customTemplate;
    }

    /**
     * @return the template with the size filled in, or null when there is no template
     */
    public String getCustom(int width, int height)
    {
        if (customTemplate == null)
        {
            return null;
        }
        return customTemplate.replace("{width}", String.valueOf(width)).replace("{height}", String.valueOf(height));
    }
}
