/*
 * Supplies RecordAudioAdDao to the Dagger object graph. attach looks up the ORMLite dao binding
 * and the AbstractDao members binding, and getDependencies reports both so the linker can check
 * the graph. get calls the constructor with the dao and then runs member injection.
 */
package com.velvadex.android.dal.settings.ads;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.velvadex.android.dal.AbstractDao;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * This code is generated using dagger-compiler.  Do not modify by hand.
 */
public final class RecordAudioAdDao$$InjectAdapter extends Binding<RecordAudioAdDao>
    implements MembersInjector<RecordAudioAdDao>, Provider<RecordAudioAdDao> {
  /**
   * Constructor dependency, resolved in attach and read once for each get.
   */
  private Binding<RuntimeExceptionDao<RecordAudioAd, Long>> recordAudioAdOrm;
  /**
   * Injects the fields declared in AbstractDao, because RecordAudioAdDao adds no injected fields
   * of its own.
   */
  private Binding<AbstractDao> supertype;

  public RecordAudioAdDao$$InjectAdapter() {
    // The true argument marks this binding as a singleton, which matches @Singleton on the class.
    super("com.velvadex.android.dal.settings.ads.RecordAudioAdDao", "members/com.velvadex.android.dal.settings.ads.RecordAudioAdDao", true, RecordAudioAdDao.class);
  }

  @Override 
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // The key must spell the generic type exactly, with both type arguments, or the linker cannot
    // find the dao binding.
    recordAudioAdOrm = (Binding<RuntimeExceptionDao<RecordAudioAd, Long>>) linker.requestBinding("com.j256.ormlite.dao.RuntimeExceptionDao<com.velvadex.android.dal.settings.ads.RecordAudioAd, java.lang.Long>", RecordAudioAdDao.class, getClass().getClassLoader());
    supertype = (Binding<AbstractDao>) linker.requestBinding("members/com.velvadex.android.dal.AbstractDao", RecordAudioAdDao.class, getClass().getClassLoader(), false, true);
  }

  @Override 
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(recordAudioAdOrm);
    injectMembersBindings.add(supertype);
  }

  @Override 
  public RecordAudioAdDao get() {
    // The object is built by constructor injection first, and the superclass fields are injected
    // before it is returned.
    RecordAudioAdDao result = new RecordAudioAdDao(recordAudioAdOrm.get());
    injectMembers(result);
    return result;
  }

  @Override 
  public void injectMembers(RecordAudioAdDao object) {
    supertype.injectMembers(object);
  }

}
