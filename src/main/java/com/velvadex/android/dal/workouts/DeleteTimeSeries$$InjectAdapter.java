/*
 * Dagger binding that creates DeleteTimeSeries tasks and fills their injected fields. attach asks
 * the linker for the application-qualified Context, the WorkoutDatabase and the ExecutorTask
 * members injector, and getDependencies lists all three as members-injection dependencies. get
 * constructs a task directly and routes it through injectMembers. injectMembers sets the two
 * fields and then delegates to the supertype binding. The binding fields are null until attach
 * runs.
 */
package com.velvadex.android.dal.workouts;

import android.content.Context;

import com.velvadex.android.dal.ExecutorTask;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class DeleteTimeSeries$$InjectAdapter extends Binding<DeleteTimeSeries> implements MembersInjector<DeleteTimeSeries>, Provider<DeleteTimeSeries> {
  private Binding<Context> appContext;
  private Binding<WorkoutDatabase> workoutDatabase;
  private Binding<ExecutorTask> supertype;

  public DeleteTimeSeries$$InjectAdapter() {
    // False marks the binding as non-singleton, so each get produces a new task.
    super("com.velvadex.android.dal.workouts.DeleteTimeSeries", "members/com.velvadex.android.dal.workouts.DeleteTimeSeries", false, DeleteTimeSeries.class);
  }

  @Override
  public void attach(Linker linker) {
    appContext = (Binding<Context>) linker.requestBinding("@com.velvadex.android.config.qualifier.ForApplication()/android.content.Context", DeleteTimeSeries.class, getClass().getClassLoader());
    workoutDatabase = (Binding<WorkoutDatabase>) linker.requestBinding("com.velvadex.android.dal.workouts.WorkoutDatabase", DeleteTimeSeries.class, getClass().getClassLoader());
    supertype = (Binding<ExecutorTask>) linker.requestBinding("members/com.velvadex.android.dal.ExecutorTask", DeleteTimeSeries.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(appContext);
    injectMembersBindings.add(workoutDatabase);
    injectMembersBindings.add(supertype);
  }

  @Override
  public DeleteTimeSeries get() {
    DeleteTimeSeries result = new DeleteTimeSeries();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(DeleteTimeSeries object) {
    object.appContext = appContext.get();
    object.workoutDatabase = workoutDatabase.get();
    // Runs after the subclass fields are set, so the ExecutorTask part is injected last.
    supertype.injectMembers(object);
  }

}
