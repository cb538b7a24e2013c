/*
 * Dagger binding that creates RecordTimeSeriesRetriever instances and injects them. attach
 * requests bindings for the application-qualified Context, the WorkoutDatabase and the Retriever
 * members injector, and getDependencies reports all three as members-injection dependencies. get
 * constructs the retriever with its default constructor and hands it to injectMembers.
 * injectMembers sets the subclass fields and then lets the Retriever binding fill the base-class
 * fields. attach has to run before get or injectMembers, because the binding fields are null until
 * then.
 */
package com.velvadex.android.dal.workouts;

import android.content.Context;

import com.velvadex.android.dal.Retriever;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class RecordTimeSeriesRetriever$$InjectAdapter extends Binding<RecordTimeSeriesRetriever> implements MembersInjector<RecordTimeSeriesRetriever>, Provider<RecordTimeSeriesRetriever> {
  private Binding<Context> appContext;
  private Binding<WorkoutDatabase> workoutDatabase;
  private Binding<Retriever> supertype;

  public RecordTimeSeriesRetriever$$InjectAdapter() {
    // Not a singleton, so each get yields a retriever whose time range has not been set.
    super("com.velvadex.android.dal.workouts.RecordTimeSeriesRetriever", "members/com.velvadex.android.dal.workouts.RecordTimeSeriesRetriever", false, RecordTimeSeriesRetriever.class);
  }

  @Override
  public void attach(Linker linker) {
    appContext = (Binding<Context>) linker.requestBinding("@com.velvadex.android.config.qualifier.ForApplication()/android.content.Context", RecordTimeSeriesRetriever.class, getClass().getClassLoader());
    workoutDatabase = (Binding<WorkoutDatabase>) linker.requestBinding("com.velvadex.android.dal.workouts.WorkoutDatabase", RecordTimeSeriesRetriever.class, getClass().getClassLoader());
    supertype = (Binding<Retriever>) linker.requestBinding("members/com.velvadex.android.dal.Retriever", RecordTimeSeriesRetriever.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(appContext);
    injectMembersBindings.add(workoutDatabase);
    injectMembersBindings.add(supertype);
  }

  @Override
  public RecordTimeSeriesRetriever get() {
    RecordTimeSeriesRetriever result = new RecordTimeSeriesRetriever();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(RecordTimeSeriesRetriever object) {
    object.appContext = appContext.get();
    object.workoutDatabase = workoutDatabase.get();
    // Retriever fields are injected after the subclass fields.
    supertype.injectMembers(object);
  }

}
