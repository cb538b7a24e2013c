/*
 * Dagger binding that builds and field-injects SaveAllCompletePendingSave. attach asks the linker
 * for bindings of the three injected fields and of the Retriever superclass members, and
 * getDependencies reports all four as members-injection dependencies. get constructs the object
 * with its no-argument constructor, then injectMembers fills the fields. attach must run before
 * get or injectMembers, because the binding fields stay null until then.
 */
package com.velvadex.android.dal.workouts.save;

import android.content.Context;

import com.velvadex.android.dal.Retriever;
import com.velvadex.android.dal.workouts.WorkoutDatabase;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binder} of {@code .workouts.save.SaveAllCompletePendingSave}.
 */
public final class SaveAllCompletePendingSave$$InjectAdapter extends Binding<SaveAllCompletePendingSave> implements MembersInjector<SaveAllCompletePendingSave>, Provider<SaveAllCompletePendingSave> {
  private Binding<SaveProcess> saveProcess;
  private Binding<Context> appContext;
  private Binding<WorkoutDatabase> workoutDatabase;
  private Binding<Retriever> supertype;

  public SaveAllCompletePendingSave$$InjectAdapter() {
    // Registers both the provide key and the members key for the class; false marks it as not a
    // singleton, so each get builds a new instance.
    super("com.velvadex.android.dal.workouts.save.SaveAllCompletePendingSave", "members/com.velvadex.android.dal.workouts.save.SaveAllCompletePendingSave", false, SaveAllCompletePendingSave.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    saveProcess = (Binding<SaveProcess>) linker.requestBinding("com.velvadex.android.dal.workouts.save.SaveProcess", SaveAllCompletePendingSave.class, getClass().getClassLoader());
    // The key carries the ForApplication qualifier, so only a Context bound under that qualifier
    // satisfies this field.
    appContext = (Binding<Context>) linker.requestBinding("@com.velvadex.android.config.qualifier.ForApplication()/android.content.Context", SaveAllCompletePendingSave.class, getClass().getClassLoader());
    workoutDatabase = (Binding<WorkoutDatabase>) linker.requestBinding("com.velvadex.android.dal.workouts.WorkoutDatabase", SaveAllCompletePendingSave.class, getClass().getClassLoader());
    // The members/ key requests Retriever's own member injection, and the false flag means
    // Retriever need not declare any injected members itself.
    supertype = (Binding<Retriever>) linker.requestBinding("members/com.velvadex.android.dal.Retriever", SaveAllCompletePendingSave.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally to obtain dependencies.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(saveProcess);
    injectMembersBindings.add(appContext);
    injectMembersBindings.add(workoutDatabase);
    injectMembersBindings.add(supertype);
  }

  @Override
  public SaveAllCompletePendingSave get() {
    SaveAllCompletePendingSave result = new SaveAllCompletePendingSave();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(SaveAllCompletePendingSave object) {
    object.saveProcess = saveProcess.get();
    object.appContext = appContext.get();
    object.workoutDatabase = workoutDatabase.get();
    // Runs after this class's own fields are assigned, so any members declared on Retriever are
    // injected as well.
    supertype.injectMembers(object);
  }

}
