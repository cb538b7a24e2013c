/*
 * Dagger binding that creates and injects SaveManager. attach resolves one binding per injected
 * field, getDependencies lists all six as members-injection dependencies, and get constructs a
 * SaveManager and then assigns each resolved value to its package-private fields. The three task
 * dependencies are bound as Provider types, so SaveManager receives factories and can call get
 * each time it needs a task.
 */
package com.velvadex.android.dal.workouts.save;

import android.content.Context;

import com.velvadex.android.dal.workouts.WorkoutDatabase;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binder} of {@code .workouts.save.SaveManager}.
 */
public final class SaveManager$$InjectAdapter extends Binding<SaveManager> implements MembersInjector<SaveManager>, Provider<SaveManager> {
  private Binding<Context> appContext;
  private Binding<Provider<CreateAndSavePendingSave>> createAndSavePendingSaveProvider;
  private Binding<Provider<CreatePendingSave>> createPendingSaveProvider;
  private Binding<Provider<SaveAllCompletePendingSave>> saveAllCompletePendingSaveProvider;
  private Binding<SaveProcess> saveProcess;
  private Binding<WorkoutDatabase> workoutDatabase;

  public SaveManager$$InjectAdapter() {
    // false registers SaveManager as not a singleton at this level, so each get here returns a new
    // manager.
    super("com.velvadex.android.dal.workouts.save.SaveManager", "members/com.velvadex.android.dal.workouts.save.SaveManager", false, SaveManager.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    // Only a Context bound under the ForApplication qualifier matches this key.
    appContext = (Binding<Context>) linker.requestBinding("@com.velvadex.android.config.qualifier.ForApplication()/android.content.Context", SaveManager.class, getClass().getClassLoader());
    // Requesting the Provider<...> key yields a binding whose get returns a Provider, which
    // injectMembers stores as it is.
    createAndSavePendingSaveProvider = (Binding<Provider<CreateAndSavePendingSave>>) linker.requestBinding("javax.inject.Provider<com.velvadex.android.dal.workouts.save.CreateAndSavePendingSave>", SaveManager.class, getClass().getClassLoader());
    createPendingSaveProvider = (Binding<Provider<CreatePendingSave>>) linker.requestBinding("javax.inject.Provider<com.velvadex.android.dal.workouts.save.CreatePendingSave>", SaveManager.class, getClass().getClassLoader());
    saveAllCompletePendingSaveProvider = (Binding<Provider<SaveAllCompletePendingSave>>) linker.requestBinding("javax.inject.Provider<com.velvadex.android.dal.workouts.save.SaveAllCompletePendingSave>", SaveManager.class, getClass().getClassLoader());
    saveProcess = (Binding<SaveProcess>) linker.requestBinding("com.velvadex.android.dal.workouts.save.SaveProcess", SaveManager.class, getClass().getClassLoader());
    workoutDatabase = (Binding<WorkoutDatabase>) linker.requestBinding("com.velvadex.android.dal.workouts.WorkoutDatabase", SaveManager.class, getClass().getClassLoader());
  }

  /**
   * Used internally to obtain dependencies.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All six go into the members-injection set and none into getBindings, because the constructor
    // takes no arguments and only the fields need values.
    injectMembersBindings.add(appContext);
    injectMembersBindings.add(createAndSavePendingSaveProvider);
    injectMembersBindings.add(createPendingSaveProvider);
    injectMembersBindings.add(saveAllCompletePendingSaveProvider);
    injectMembersBindings.add(saveProcess);
    injectMembersBindings.add(workoutDatabase);
  }

  @Override
  public SaveManager get() {
    // Relies on attach having already run; before that, every binding field is null.
    SaveManager result = new SaveManager();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(SaveManager object) {
    object.appContext = appContext.get();
    object.createAndSavePendingSaveProvider = createAndSavePendingSaveProvider.get();
    object.createPendingSaveProvider = createPendingSaveProvider.get();
    object.saveAllCompletePendingSaveProvider = saveAllCompletePendingSaveProvider.get();
    object.saveProcess = saveProcess.get();
    object.workoutDatabase = workoutDatabase.get();
  }

}
