/*
 * Tells the sync base class which resources this app syncs, which handler serves each, and the
 * order in which imports run. The notification resource and its import mode appear only when the
 * feature checker reports the notification inbox feature. The synced_write resource and the
 * data-series import are always included.
 */
package com.velvadex.android.sync.engine;

import android.content.SharedPreferences;

import com.velvadex.android.checker.FeatureChecker;
import com.uacf.core.util.Strings;
import com.uacf.sync.provider.internal.model.SyncV2OpDelegateBase;
import com.uacf.sync.provider.sdk.model.SyncV2ItemHandler;
import com.uacf.sync.provider.sdk.model.SyncV2Mode;

import io.uacf.dataseries.sdk.UacfDataseriesStore;
import io.uacf.inbox.sdk.UacfNotificationSdkFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MmfSyncV2OpDelegate extends SyncV2OpDelegateBase {
    private final FeatureChecker featureChecker;
    private final SharedPreferences prefs;

    public UacfDataseriesStore uacfDataseriesStore;
    /**
     * Handlers are built on first request and then reused for later requests.
     */
    private SyncV2ItemHandler notificationSdk;
    private SyncV2ItemHandler dataSeriesSdk;

    public MmfSyncV2OpDelegate(FeatureChecker featureChecker, SharedPreferences prefs, UacfDataseriesStore uacfDataseriesStore) {
        this.uacfDataseriesStore = uacfDataseriesStore;
        this.featureChecker = featureChecker;
        this.prefs = prefs;
    }

    @Override
    public Collection<String> getSupportedResourceNames() {
        List<String> resourceNames = new ArrayList<>();

        if(featureChecker.hasNotificationInboxFeature()){
            resourceNames.add("notification");
        }

        resourceNames.add("synced_write");

        return resourceNames;
    }

    @Override
    public SyncV2ItemHandler getHandlerForResource(String resourceName) {
        // A null or empty name, or any name other than the two cases below, falls through to the
        // null return.
        if (Strings.notEmpty(resourceName)) {
            switch (resourceName) {
                case "notification":
                    if (notificationSdk == null) {
                        notificationSdk = new UacfNotificationSdkFactory().newSdkInstance();
                    }
                    return notificationSdk;
                case "synced_write":
                    if (dataSeriesSdk == null) {
                        // The data-series handler is the store given to the constructor, not a new
                        // instance.
                        dataSeriesSdk = uacfDataseriesStore;
                    }
                    return dataSeriesSdk;
            }
        }

        return null;
    }

    @Override
    public SharedPreferences getPrefs() {
        return prefs;
    }

    @Override
    public Collection<SyncV2Mode> getOrderedListOfImportModes() {
        List<SyncV2Mode> list = new ArrayList<>();

        if (featureChecker.hasNotificationInboxFeature()) {
            list.add(MmfSyncModes.ImportNotification);
        }

        // Order matters here: with the feature on, the list is [ImportNotification,
        // ImportDataSeries]; with it off, the list is just [ImportDataSeries].
        list.add(MmfSyncModes.ImportDataSeries);

        return list;
    }
}
