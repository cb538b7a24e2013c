/*
 * Binds RecordAudioAdCompanion into the Dagger object graph using field injection only. The
 * constructor registers the type's keys, and attach() asks the Linker for one binding per injected
 * field. getDependencies() reports those seven bindings, and get() and injectMembers() read a
 * value from each one into the matching field. attach() must run before get() or injectMembers();
 * until then every binding field is null and injection fails.
 */
package com.velvadex.android.ads;

import android.content.Context;

import com.velvadex.android.analytics.AnalyticsManager;
import com.velvadex.android.config.AppConfig;
import com.velvadex.android.dal.settings.ads.RecordAudioAdDao;
import com.velvadex.android.dal.settings.voice.VoiceSettingsDao;
import com.velvadex.android.event.EventBus;
import com.velvadex.android.sensor.gps.LocationManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Dagger adapter that creates RecordAudioAdCompanion instances and injects their members.
 */
public final class RecordAudioAdCompanion$$InjectAdapter extends Binding<RecordAudioAdCompanion>
		implements MembersInjector<RecordAudioAdCompanion>, Provider<RecordAudioAdCompanion>
{
	private Binding<Context> context;
	private Binding<AnalyticsManager> analytics;
	private Binding<AppConfig> appConfig;
	private Binding<LocationManager> locationManager;
	private Binding<EventBus> eventBus;
	private Binding<RecordAudioAdDao> recordAudioAdDao;
	private Binding<VoiceSettingsDao> voiceSettingsDao;



	public RecordAudioAdCompanion$$InjectAdapter()
	{
		// The first two arguments are the provide key and the members key. The false flag marks
		// the binding as not a singleton, so each get() returns a new instance.
		super("com.velvadex.android.ads.RecordAudioAdCompanion",
				"members/com.velvadex.android.ads.RecordAudioAdCompanion", false,
				RecordAudioAdCompanion.class);
	}

	/**
	 * We must link this adapter so that we can create a binding to the dependencies and actually
	 * perform an injection
	 */
	@SuppressWarnings("unchecked")
	// This warning is safe to suppress as long as the generated code doesn't change
	@Override
	public void attach(Linker linker)
	{
		// This key carries the ForApplication qualifier, so the Linker resolves the Context bound
		// under that qualifier rather than an unqualified Context.
		context = (Binding<Context>) linker.requestBinding("@com.velvadex.android.config.qualifier.ForApplication()/android.content.Context",
				RecordAudioAdCompanion.class, getClass().getClassLoader());
		analytics = (Binding<AnalyticsManager>) linker.requestBinding("com.velvadex.android.analytics.AnalyticsManager",
				RecordAudioAdCompanion.class, getClass().getClassLoader());
		appConfig = (Binding<AppConfig>) linker.requestBinding("com.velvadex.android.config.AppConfig",
				RecordAudioAdCompanion.class, getClass().getClassLoader());
		locationManager = (Binding<LocationManager>) linker.requestBinding("com.velvadex.android.sensor.gps.LocationManager", RecordAudioAdCompanion.class, getClass().getClassLoader());
		eventBus = (Binding<EventBus>) linker.requestBinding("com.velvadex.android.event.EventBus", RecordAudioAdCompanion.class, getClass().getClassLoader());
		recordAudioAdDao = (Binding<RecordAudioAdDao>) linker.requestBinding("com.velvadex.android.dal.settings.ads.RecordAudioAdDao", RecordAudioAdCompanion.class, getClass().getClassLoader());
		voiceSettingsDao = (Binding<VoiceSettingsDao>) linker.requestBinding("com.velvadex.android.dal.settings.voice.VoiceSettingsDao", RecordAudioAdCompanion.class, getClass().getClassLoader());
	}

	/**
	 * Register all the dependencies that we need to supply to this object in order to inject it
	 */
	@Override
	public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings)
	{
		// All seven bindings go into the members set and none into getBindings, because
		// RecordAudioAdCompanion is built with its no-argument constructor and receives every
		// dependency through its fields.
		injectMembersBindings.add(context);
		injectMembersBindings.add(analytics);
		injectMembersBindings.add(appConfig);
		injectMembersBindings.add(locationManager);
		injectMembersBindings.add(eventBus);
		injectMembersBindings.add(recordAudioAdDao);
		injectMembersBindings.add(voiceSettingsDao);
	}

	/**
	 * Create a new instance and inject its @Inject annotated members.
	 */
	@Override
	public RecordAudioAdCompanion get()
	{
		RecordAudioAdCompanion result = new RecordAudioAdCompanion();
		injectMembers(result);
		return result;
	}

	@Override
	public void injectMembers(RecordAudioAdCompanion object)
	{
		// Each Binding.get() fetches its value at injection time. The target fields are
		// package-private, which lets this class in the same package assign them directly.
		object.context = context.get();
		object.analytics = analytics.get();
		object.appConfig = appConfig.get();
		object.locationManager = locationManager.get();
		object.eventBus = eventBus.get();
		object.recordAudioAdDao = recordAudioAdDao.get();
		object.voiceSettingsDao = voiceSettingsDao.get();
	}
}
