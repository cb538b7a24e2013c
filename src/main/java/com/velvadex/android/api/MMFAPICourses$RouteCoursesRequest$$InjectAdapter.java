package com.velvadex.android.api;

import com.velvadex.android.auth.AuthenticationManager;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import okhttp3.OkHttpClient;

/**
 * A binding representing a dependency for {@link MMFAPICourses.RouteCoursesRequest}. This binding's supertype is used for
 * {@link dagger.ObjectGraph#injectMembers(Object) injection of members} and to
 * resolve bindings that were {@code requestInjection().inject(Object) requested explicitly}.
 * <p>
 * This class is an implementation detail used to drive the
 * dependency-injection behavior of the framework. Most
 * applications shouldn't directly reference it.
 */
public final class MMFAPICourses$RouteCoursesRequest$$InjectAdapter extends Binding<MMFAPICourses.RouteCoursesRequest> {
    private Binding<AuthenticationManager> authenticationManager;
    private Binding<OkHttpClient> okHttpClient;

    /**
     * The third argument, false, marks the binding as not a singleton, so each get() builds a new
     * RouteCoursesRequest.
     */
    public MMFAPICourses$RouteCoursesRequest$$InjectAdapter() {
        super("com.velvadex.android.api.MMFAPICourses$RouteCoursesRequest", "members/com.velvadex.android.api.MMFAPICourses$RouteCoursesRequest", false, MMFAPICourses.RouteCoursesRequest.class);
    }

    @Override // dagger.internal.Binding
    public void attach(Linker linker) {
        // The keys are fully qualified type names and must match the keys under which the client
        // and manager are provided, or linking fails.
        this.okHttpClient = (Binding<OkHttpClient>) linker.requestBinding("okhttp3.OkHttpClient", MMFAPICourses.RouteCoursesRequest.class, getClass().getClassLoader());
        this.authenticationManager = (Binding<AuthenticationManager>) linker.requestBinding("com.velvadex.android.auth.AuthenticationManager", MMFAPICourses.RouteCoursesRequest.class, getClass().getClassLoader());
    }

    @Override // dagger.internal.Binding
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Both are constructor dependencies, so they go in getBindings. injectMembersBindings
        // stays empty because the class has no injected fields.
        getBindings.add(this.okHttpClient);
        getBindings.add(this.authenticationManager);
    }

    @Override // dagger.internal.Binding, javax.inject.Provider
    public MMFAPICourses.RouteCoursesRequest get() {
        // Only the injected constructor is used here, so routeId and workoutId stay null and the
        // thumbnail size stays 0 until their setters are called.
        MMFAPICourses.RouteCoursesRequest result = new MMFAPICourses.RouteCoursesRequest(this.okHttpClient.get(), this.authenticationManager.get());
        return result;
    }
}
