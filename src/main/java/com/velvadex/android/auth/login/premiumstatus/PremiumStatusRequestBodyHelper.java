/*
 * Builds the request body for the premium-status call from three parts: client, device and
 * location. Location fields are filled only when location permission is granted and a current
 * location can be built. Otherwise an empty location object is still attached. Device and client
 * describe the app build, store, carrier, locale, hardware and install id.
 */
package com.velvadex.android.auth.login.premiumstatus;

import android.content.Context;
import android.os.Build;

import com.velvadex.android.BuildConfig;
import com.velvadex.android.activity.login.CurrentLocationBuilder;
import com.velvadex.android.api.LocaleUtils;
import com.velvadex.android.common.Device;
import com.velvadex.android.common.PermissionsManager;
import com.velvadex.android.config.AppStoreHelper;
import com.velvadex.android.config.UacfSdkConfig;
import com.velvadex.android.config.qualifier.ForApplication;
import com.ua.zenvenix.location.Location;

import javax.inject.Inject;

public class PremiumStatusRequestBodyHelper {

    @ForApplication
    @Inject
    Context context;

    @Inject
    UacfSdkConfig uacfSdkConfig;

    @Inject
    AppStoreHelper appStoreHelper;

    @Inject
    PermissionsManager permissionManager;

    private static final String DEVICE_PLATFORM = "android";

    public PremiumStatusRequestBody generateRequestBody() {
        PremiumStatusRequestBody requestBody = new PremiumStatusRequestBody();

        PremiumStatusRequestBody.Location premiumStatusLocation = new PremiumStatusRequestBody.Location();

        // If permission is missing or the location cannot be built, the body still carries a
        // Location object, just with unset fields.
        if (permissionManager.areLocationPermissionsGranted()) {
            CurrentLocationBuilder locationBuilder = new CurrentLocationBuilder(context);
            Location location = locationBuilder.build();

            if (location != null) {
                premiumStatusLocation.setRegion(location.getRegion());
                premiumStatusLocation.setCountryCode(location.getCountry());
                // Coordinates are cut to two decimals before sending, so less precision leaves the
                // device.
                premiumStatusLocation.setLatitude(formatLocation(location.getLatitude()));
                premiumStatusLocation.setLongitude(formatLocation(location.getLongitude()));
                premiumStatusLocation.setLocality(location.getLocality());
                premiumStatusLocation.setPostalCode(location.getPostalCode());
            }
        }

        PremiumStatusRequestBody.Device premiumStatusDevice = new PremiumStatusRequestBody.Device();
        premiumStatusDevice.setAppStore(appStoreHelper.getAppStoreName());
        premiumStatusDevice.setAppVersion(BuildConfig.VERSION_NAME);
        premiumStatusDevice.setCarrier(Device.getCarrier(context));
        premiumStatusDevice.setLocale(LocaleUtils.getDefaultLocaleToIsoLanguageCode());
        premiumStatusDevice.setMake(Device.getManufacturer());
        premiumStatusDevice.setModel(Device.getModel());
        premiumStatusDevice.setPlatform(DEVICE_PLATFORM);
        premiumStatusDevice.setPlatformVersion(Build.VERSION.RELEASE);

        // Client repeats platform, version and store name from the device part and adds the flavor
        // name and install id.
        PremiumStatusRequestBody.Client premiumStatusClient = new PremiumStatusRequestBody.Client();
        premiumStatusClient.setPlatform(DEVICE_PLATFORM);
        premiumStatusClient.setVersion(BuildConfig.VERSION_NAME);
        premiumStatusClient.setSource(appStoreHelper.getAppStoreName());
        premiumStatusClient.setName(BuildConfig.FLAVOR);
        // Install id comes from the SDK config's device-id provider, evaluated on every call to
        // generateRequestBody.
        premiumStatusClient.setInstallId(uacfSdkConfig.getDeviceIdProvider().get());

        requestBody.setClient(premiumStatusClient);
        requestBody.setDevice(premiumStatusDevice);
        requestBody.setLocation(premiumStatusLocation);

        return requestBody;
    }

    // Truncates toward zero to two decimal places
    private double formatLocation(Double value) {
        // Ceil for negatives and floor for positives both move toward zero. For example, 12.3456
        // becomes 1234.56, then floor gives 1234, then 12.34. Likewise -12.3456 becomes -1234.56,
        // then ceil gives -1234, then -12.34. The Double is unboxed here, so it must not be null.
        return (value < 0 ? Math.ceil(value * 100.0) : Math.floor(value * 100.0)) / 100.0;
    }
}
