/*
 * Dagger 1 adapter that builds and fills a WebViewWindow. attach resolves one binding per injected
 * field plus the superclass members binding, and getDependencies reports them to the graph.
 * injectMembers then copies each provided value into the fragment's fields before letting the
 * BaseFragment binding inject its own. get and injectMembers need attach to have run first,
 * because the binding fields stay null until then.
 */
package com.velvadex.android.activity;

import android.content.Context;

import com.velvadex.android.auth.Oauth2WebViewHelper;
import com.velvadex.android.commands.MmfCommandFactory;
import com.velvadex.android.config.AppConfig;
import com.velvadex.android.config.BaseFragment;
import com.velvadex.android.social.SocialManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<WebViewWindow>} that injects the {@code @Inject}-annotated
 * members of {@link WebViewWindow}.
 */
public final class WebViewWindow$$InjectAdapter extends Binding<WebViewWindow>
  implements MembersInjector<WebViewWindow>, Provider<WebViewWindow> {
  private Binding<AppConfig> appConfig;
  private Binding<MmfCommandFactory> commandFactory;
  private Binding<Context> context;
  private Binding<Oauth2WebViewHelper> oauth2WebViewHelper;
  private Binding<SocialManager> socialManager;
  private Binding<BaseFragment> supertype;

  public WebViewWindow$$InjectAdapter() {
    // Registers the provider key and the members-injection key. The false marks the binding as not
    // a singleton, so each get returns a new fragment.
    super("com.velvadex.android.activity.WebViewWindow", "members/com.velvadex.android.activity.WebViewWindow", false, WebViewWindow.class);
  }

  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    appConfig = (Binding<AppConfig>) linker.requestBinding("com.velvadex.android.config.AppConfig", WebViewWindow.class, getClass().getClassLoader());
    commandFactory = (Binding<MmfCommandFactory>) linker.requestBinding("com.velvadex.android.commands.MmfCommandFactory", WebViewWindow.class, getClass().getClassLoader());
    // The key carries the ForApplication qualifier, so this resolves the qualified Context binding
    // rather than an unqualified one.
    context = (Binding<Context>) linker.requestBinding("@com.velvadex.android.config.qualifier.ForApplication()/android.content.Context", WebViewWindow.class, getClass().getClassLoader());
    socialManager = (Binding<SocialManager>) linker.requestBinding("com.velvadex.android.social.SocialManager", WebViewWindow.class, getClass().getClassLoader());
    oauth2WebViewHelper = (Binding<Oauth2WebViewHelper>) linker.requestBinding("com.velvadex.android.auth.Oauth2WebViewHelper", WebViewWindow.class, getClass().getClassLoader());
    supertype = (Binding<BaseFragment>) linker.requestBinding("members/com.velvadex.android.config.BaseFragment", WebViewWindow.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All six go to the members set and none to getBindings, since the fragment is built with its
    // no-argument constructor.
    injectMembersBindings.add(appConfig);
    injectMembersBindings.add(commandFactory);
    injectMembersBindings.add(context);
    injectMembersBindings.add(socialManager);
    injectMembersBindings.add(oauth2WebViewHelper);
    injectMembersBindings.add(supertype);
  }

  @Override
  public WebViewWindow get() {
    WebViewWindow result = new WebViewWindow();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(WebViewWindow object) {
    object.appConfig = appConfig.get();
    object.commandFactory = commandFactory.get();
    object.context = context.get();
    object.socialManager = socialManager.get();
    object.oauth2WebViewHelper = oauth2WebViewHelper.get();
    // Superclass fields are injected last through the BaseFragment members binding, so one call
    // fills the whole class hierarchy.
    supertype.injectMembers(object);
  }
}
