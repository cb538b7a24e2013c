/*
 * Dagger binding that creates AddTimeSeries tasks and fills their injected fields. The linker
 * calls attach first, which looks up bindings for the application-qualified Context, the
 * WorkoutDatabase and the ExecutorTask members injector. getDependencies then reports all three as
 * members-injection dependencies. get builds a task with the no-argument constructor and passes it
 * to injectMembers, so attach must have run before either is used.
 */
package com.velvadex.android.dal.workouts;

import android.content.Context;

import com.velvadex.android.dal.ExecutorTask;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class AddTimeSeries$$InjectAdapter extends Binding<AddTimeSeries> implements MembersInjector<AddTimeSeries>, Provider<AddTimeSeries> {
  private Binding<Context> appContext;
  private Binding<WorkoutDatabase> workoutDatabase;
  private Binding<ExecutorTask> supertype;

  public AddTimeSeries$$InjectAdapter() {
    // The provide key and the members key both name AddTimeSeries, and false means the binding is
    // not a singleton, so every get call returns a fresh task.
    super("com.velvadex.android.dal.workouts.AddTimeSeries", "members/com.velvadex.android.dal.workouts.AddTimeSeries", false, AddTimeSeries.class);
  }

  @Override
  public void attach(Linker linker) {
    appContext = (Binding<Context>) linker.requestBinding("@com.velvadex.android.config.qualifier.ForApplication()/android.content.Context", AddTimeSeries.class, getClass().getClassLoader());
    workoutDatabase = (Binding<WorkoutDatabase>) linker.requestBinding("com.velvadex.android.dal.workouts.WorkoutDatabase", AddTimeSeries.class, getClass().getClassLoader());
    supertype = (Binding<ExecutorTask>) linker.requestBinding("members/com.velvadex.android.dal.ExecutorTask", AddTimeSeries.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(appContext);
    injectMembersBindings.add(workoutDatabase);
    injectMembersBindings.add(supertype);
  }

  @Override
  public AddTimeSeries get() {
    AddTimeSeries result = new AddTimeSeries();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(AddTimeSeries object) {
    object.appContext = appContext.get();
    object.workoutDatabase = workoutDatabase.get();
    // The subclass fields are set first, then the supertype binding fills any injected fields
    // declared on ExecutorTask.
    supertype.injectMembers(object);
  }

}
