package com.velvadex.android.dal.settings.ads.triton;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Bindings implements Serializable {

    @SerializedName("AdBannerBinding")
    private String adBannerBinding;

    @SerializedName("AdBannerHREFBinding")
    private String adBannerHrefBinding;

    @SerializedName("AdBinding_128")
    private String adBinding128;

    @SerializedName("AdBinding_192")
    private String adBinding192;

    @SerializedName("AdBinding_32")
    private String adBinding32;

    @SerializedName("AdBinding_64")
    private String adBinding64;

    /**
     * @return the adBannerBinding
     */
    public String getAdBannerBinding() {
        return adBannerBinding;
    }

    /**
     * @param adBannerBinding the adBannerBinding to set
     */
    public void setAdBannerBinding(String adBannerBinding) {
        this.adBannerBinding = adBannerBinding;
    }

    /**
     * @return the adBannerHrefBinding
     */
    public String getAdBannerHrefBinding() {
        return adBannerHrefBinding;
    }

    /**
     * @param adBannerHrefBinding the adBannerHrefBinding to set
     */
    public void setAdBannerHrefBinding(String adBannerHrefBinding) {
        this.adBannerHrefBinding = adBannerHrefBinding;
    }

    /**
     * @return the adBinding128
     */
    public String getAdBinding128() {
        return adBinding128;
    }

    /**
     * @param adBinding128 the adBinding128 to set
     */
    public void setAdBinding128(String adBinding128) {
        this.adBinding128 = adBinding128;
    }

    /**
     * @return the adBinding192
     */
    public String getAdBinding192() {
        return adBinding192;
    }

    /**
     * @param adBinding192 the adBinding192 to set
     */
    public void setAdBinding192(String adBinding192) {
        this.adBinding192 = adBinding192;
    }

    /**
     * @return the adBinding32
     */
    public String getAdBinding32() {
        return adBinding32;
    }

    /**
     * @param adBinding32 the adBinding32 to set
     */
    public void setAdBinding32(String adBinding32) {
        this.adBinding32 = adBinding32;
    }

    /**
     * @return the adBinding64
     */
    public String getAdBinding64() {
        return adBinding64;
    }

    /**
     * @param adBinding64 the adBinding64 to set
     */
    public void setAdBinding64(String adBinding64) {
        this.adBinding64 = adBinding64;
    }

    /**
     * @return the first available ad binding, preferring the smallest size
     */
    public String getOptimalBinding() {
        // Checks sizes in ascending order 32, 64, 128, 192 and returns the first non-null one.
        // With only AdBinding_128 and AdBinding_192 present it returns the 128 value; with none
        // present it returns null. The banner bindings are never considered.
        return adBinding32 != null ? adBinding32 : adBinding64 != null ? adBinding64 : adBinding128 != null ? adBinding128
                : adBinding192 != null ? adBinding192 : null;
    }

    @Override
    public String toString() {
        // Prints every field, null ones as "null".
        return "Bindings [adBannerBinding=" + adBannerBinding + ", adBannerHrefBinding=" + adBannerHrefBinding + ", adBinding128="
                + adBinding128 + ", adBinding192=" + adBinding192 + ", adBinding32=" + adBinding32 + ", adBinding64=" + adBinding64 + "]";
    }

}
