/*
 * Dagger binding that creates TimeSeriesRetriever instances and injects their fields. attach
 * requests bindings for the WorkoutDatabase, the CustomUrlBuilder and the Retriever members
 * injector, and getDependencies lists all three as members-injection dependencies. get calls the
 * public constructor and then injectMembers. injectMembers assigns both fields before handing the
 * object to the Retriever binding for its own fields. The bindings must be attached before any
 * instance is built.
 */
package com.velvadex.android.dal.workouts;

import com.velvadex.android.api.CustomUrlBuilder;
import com.velvadex.android.dal.Retriever;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class TimeSeriesRetriever$$InjectAdapter extends Binding<TimeSeriesRetriever> implements MembersInjector<TimeSeriesRetriever>, Provider<TimeSeriesRetriever> {
  private Binding<WorkoutDatabase> workoutDatabase;
  private Binding<CustomUrlBuilder> customUrlBuilder;
  private Binding<Retriever> supertype;

  public TimeSeriesRetriever$$InjectAdapter() {
    // False keeps this non-singleton, so each request gets a new retriever.
    super("com.velvadex.android.dal.workouts.TimeSeriesRetriever", "members/com.velvadex.android.dal.workouts.TimeSeriesRetriever", false, TimeSeriesRetriever.class);
  }

  @Override
  public void attach(Linker linker) {
    workoutDatabase = (Binding<WorkoutDatabase>) linker.requestBinding("com.velvadex.android.dal.workouts.WorkoutDatabase", TimeSeriesRetriever.class, getClass().getClassLoader());
    customUrlBuilder = (Binding<CustomUrlBuilder>) linker.requestBinding("com.velvadex.android.api.CustomUrlBuilder", TimeSeriesRetriever.class, getClass().getClassLoader());
    supertype = (Binding<Retriever>) linker.requestBinding("members/com.velvadex.android.dal.Retriever", TimeSeriesRetriever.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(workoutDatabase);
    injectMembersBindings.add(customUrlBuilder);
    injectMembersBindings.add(supertype);
  }

  @Override
  public TimeSeriesRetriever get() {
    TimeSeriesRetriever result = new TimeSeriesRetriever();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(TimeSeriesRetriever object) {
    object.workoutDatabase = workoutDatabase.get();
    object.customUrlBuilder = customUrlBuilder.get();
    // Base-class injection runs last, after both subclass fields are set.
    supertype.injectMembers(object);
  }

}
