/*
 * Maps the build flavor to the matching app identifier enum of the core SDK.
 */
package com.velvadex.android.auth;

import com.velvadex.android.BuildConfig;

public class UacfAppId {

    public static io.uacf.core.app.UacfAppId getUacfAppId() {
        // hey future you, if you're adding a new app (mapmy___) you'll need to update this code
        switch (BuildConfig.FLAVOR) {
            case "velvadex":
                return io.uacf.core.app.UacfAppId.VELVADEX;
            case "mapmyfitnessplus":
                return io.uacf.core.app.UacfAppId.VELVADEX_PLUS;
            case "mapmywalk":
                return io.uacf.core.app.UacfAppId.MAPMYWALK;
            case "mapmywalkplus":
                return io.uacf.core.app.UacfAppId.MAPMYWALK_PLUS;
            case "mapmyrun":
                return io.uacf.core.app.UacfAppId.MAPMYRUN;
            case "mapmyrunplus":
                return io.uacf.core.app.UacfAppId.MAPMYRUN_PLUS;
            case "mapmyride":
                return io.uacf.core.app.UacfAppId.MAPMYRIDE;
            case "mapmyrideplus":
                return io.uacf.core.app.UacfAppId.MAPMYRIDE_PLUS;
            case "mapmyhike":
                return io.uacf.core.app.UacfAppId.MAPMYHIKE;
            case "mapmyhikeplus":
                return io.uacf.core.app.UacfAppId.MAPMYHIKE_PLUS;
            default:
                throw new IllegalStateException("UacfAppId unknown product flavor. fail.");
        }
    }
}
