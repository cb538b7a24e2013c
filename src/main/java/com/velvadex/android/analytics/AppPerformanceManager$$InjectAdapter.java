/*
 * Hands AppPerformanceManager to Dagger's object graph, building it with its no-argument
 * constructor.
 */
package com.velvadex.android.analytics;

import dagger.internal.Binding;

import javax.inject.Provider;

@SuppressWarnings("unchecked")
public final class AppPerformanceManager$$InjectAdapter extends Binding<AppPerformanceManager> implements Provider<AppPerformanceManager> {



  public AppPerformanceManager$$InjectAdapter() {
    // The true argument marks the binding singleton, so the graph shares one instance, matching
    // @Singleton.
    super("com.velvadex.android.analytics.AppPerformanceManager", "members/com.velvadex.android.analytics.AppPerformanceManager", true, AppPerformanceManager.class);
  }
 
  @Override
  public AppPerformanceManager get() {
    AppPerformanceManager result = new AppPerformanceManager();
    return result;
  }

}
