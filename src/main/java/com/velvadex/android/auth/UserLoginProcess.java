/*
 * Runs a login as a chain of asynchronous steps: authenticate by password or Facebook token, fetch
 * the current user, refresh analytics, start GCM registration, optionally connect to Play
 * Services, then report the result. Each step's callback class starts the next step. Any failure
 * in the login or user-fetch step is mapped to a FailureReason, followed by a logout call and
 * onFailure. The callback field is replaced on every process call, so one instance should run only
 * one login at a time, or earlier logins will report to the newer caller.
 */
package com.velvadex.android.auth;

import android.content.Context;
import android.widget.Toast;

import com.velvadex.android.R;
import com.velvadex.android.activity.login.LoginFragment;
import com.velvadex.android.analytics.AnalyticsManager;
import com.velvadex.android.analytics.UpdateUserAnalyticsTask;
import com.velvadex.android.common.MmfLogger;
import com.velvadex.android.config.AppConfig;
import com.velvadex.android.event.DataEventBus;
import com.velvadex.android.event.type.LoginEvent;
import com.velvadex.android.gcm.GcmRegisterTask;
import com.velvadex.android.premium.PremiumManager;
import com.velvadex.android.premium.google.GoogleConfig;
import com.ua.zenvenix.FetchCallback;
import com.ua.zenvenix.NetworkError;
import com.ua.zenvenix.Ua;
import com.ua.zenvenix.UaException;
import com.ua.zenvenix.premium.user.UserManager;
import com.ua.zenvenix.user.CurrentUserRef;
import com.ua.zenvenix.user.User;

import java.util.HashMap;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * Its fields must be injected, for example through UserLoginProcess$$InjectAdapter, before process
 * is called, since every step uses them.
 */
public class UserLoginProcess
{
    // members
    private LoginProcessCallback callback;
    
    /**
     * Package-visible so the inject adapter in this package can assign it directly.
     */
    @Inject Context appContext;
    @Inject AppConfig appConfig;
    @Inject PremiumManager premiumManager;
    @Inject DataEventBus legacyEventBus;
    @Inject GoogleConfig googleConfig;
    @Inject CustomAuthenticationManager authManager;
    @Inject Provider<UpdateUserAnalyticsTask> updateUserDimensionsTaskProvider;
    @Inject AnalyticsManager analyticsManager;
    @Inject Provider<GcmRegisterTask> gcmRegisterTaskProvider;
    @Inject UserManager userManager;
    

    /**
     * Tells the caller why the login failed; the two error callbacks below derive these values
     * from the exception type, the HTTP response code and the UaException code.
     */
    public enum FailureReason
    {
        NO_NETWORK,
        INTEGRITY,
        WRONG_PASSWORD,
        SERVER_ERROR,
        UNKNOWN
    }

    /**
     * Main entry into the login process
     * 
     * @param username
     * @param password
     * @param callback
     */
    public void process(String username, String password, LoginProcessCallback callback)
    {
        // set the callback
        this.callback = callback;

        // The new LoginCallback carries the chain on after the authentication manager replies.
        authManager.login(username, password, new LoginCallback());
    }

    public void process(String fbAccessToken, LoginProcessCallback callback)
    {
        // set the callback
        this.callback = callback;

        // Token login then runs the same chain as password login.
        authManager.loginWithFacebook(fbAccessToken, new LoginCallback());
    }
    
    
    protected class LoginCallback implements Ua.LoginCallback
    {
        @Override
        public void onLogin(User user, com.ua.zenvenix.UaException exp)
        {
            if(exp == null)
            {
                updateUser();
                
            }
            else
            {
                MmfLogger.error("LoginTask failed. UserLoginProcess aborted");
                // NetworkError is tested before the exception code, so a network error never
                // reaches the code checks; for example a response code of 400 gives WRONG_PASSWORD
                // and 500 gives SERVER_ERROR.
                if(exp instanceof NetworkError)
                {
                    NetworkError networkError = (NetworkError)exp;
                    if(networkError.getResponseCode() == 400)
                        onLoginProcessFailed(FailureReason.WRONG_PASSWORD);
                    else
                        onLoginProcessFailed(FailureReason.SERVER_ERROR);
                }
                else if(exp.getCode() == UaException.Code.NOT_AUTHENTICATED)
                {
                    onLoginProcessFailed(FailureReason.WRONG_PASSWORD);
                }
                else if(exp.getCode() == UaException.Code.UNKNOWN)
                {
                    // An UNKNOWN exception code is reported as NO_NETWORK, not as UNKNOWN.
                    onLoginProcessFailed(FailureReason.NO_NETWORK);
                }
                else
                    onLoginProcessFailed(FailureReason.UNKNOWN);
            }
        }
    };

    private void updateUser()
    {
        // Fetches the user that the login just established, which is the second step of the chain.
        userManager.fetchUser(new CurrentUserRef(), new FetchUaSdkUserCallback());
    }

    protected class FetchUaSdkUserCallback implements FetchCallback<User>
    {
        @Override
        public void onFetched(User user, UaException exp)
        {

            if(exp == null)
            {
                MmfLogger.debug("UserLoginProcess - fetch user success. " + user.getUsername());
                
                updateUserAnalytics(); 
            }
            else
            {
                MmfLogger.error("Unable to get current user", exp);
                // Uses the same mapping as LoginCallback, so a failed fetch after a successful
                // authentication still reaches onLoginProcessFailed and the logout call.
                if(exp instanceof NetworkError)
                {
                    NetworkError networkError = (NetworkError)exp;
                    if(networkError.getResponseCode() == 400)
                        onLoginProcessFailed(FailureReason.WRONG_PASSWORD);
                    else
                        onLoginProcessFailed(FailureReason.SERVER_ERROR);
                }
                else if(exp.getCode() == UaException.Code.NOT_AUTHENTICATED)
                {
                    onLoginProcessFailed(FailureReason.WRONG_PASSWORD);
                }
                else if(exp.getCode() == UaException.Code.UNKNOWN)
                {
                    onLoginProcessFailed(FailureReason.NO_NETWORK);
                }
                else
                    onLoginProcessFailed(FailureReason.UNKNOWN);

            }
            
        }
    }
    
    private void updateUserAnalytics()
    {
        
        // Refreshes tracking information before the user-attributes task runs.
        analyticsManager.updateTrackingInfo();
        
        // Register the user attributes to analytics provider
        UpdateUserAnalyticsTask updateUserAnalyticsTask = updateUserDimensionsTaskProvider.get();
        // The callback is set before execute, because onComplete is what moves the chain on to
        // updateThirdPartyServices.
        updateUserAnalyticsTask.setCallback(new MyUpdateUserDimensionsCallback());
        updateUserAnalyticsTask.execute();
        
    }

    protected class MyUpdateUserDimensionsCallback implements UpdateUserAnalyticsTask.Callback
    {
        @Override
        public void onComplete()
        {
            updateThirdPartyServices();
        }
    }
    
    private void updateThirdPartyServices()
    {

        // Starts GCM registration without waiting for a result; login success does not depend on
        // it.
        gcmRegisterTaskProvider.get().execute();
  
        
        // When billing is not supported, the Play Services connection is skipped and success is
        // reported at once.
        if(premiumManager.isBillingSupported())
        {
            googleConfig.connectToPlayServices(new PlayServicesConnectionListener(), GoogleConfig.ConnectionType.CONFIG);
        }
        else
            onLoginProcessSuccess();
    }

    protected class PlayServicesConnectionListener implements GoogleConfig.ConnectionListener
    {
        @Override
        public void onConnected()
        {
            // Disposes the Google config before reporting, in both the success and the error path.
            googleConfig.dispose();
            onLoginProcessSuccess();
        }

        @Override
        public void onConnectionError()
        {
            MmfLogger.error("PlayServicesConnectionListener failed. Moving on...");
            googleConfig.dispose();
            // A Play Services error only shows a toast; the login still ends in success.
            Toast.makeText(appContext, R.string.iabLoadError, Toast.LENGTH_LONG).show();
            onLoginProcessSuccess();
        }
    }


    private void onLoginProcessSuccess()
    {
        // Success is recorded under the LoginFragment class name, with the dimensions built below.
        analyticsManager.trackLoginSuccess(buildTrackLoginSuccessDimensions(), LoginFragment.class.getName());

        // dispatch a login event over the event bus
        legacyEventBus.dispatch(new LoginEvent());
        
        // All three success paths (no billing, Play Services connected, Play Services error) end
        // here.
        callback.onSuccess();
    }

    private void onLoginProcessFailed(FailureReason reason)
    {
        // Calls onLogout before reporting, so a failure after authentication has already succeeded
        // still goes through logout.
        authManager.onLogout();
        callback.onFailure(reason);
    }

    private HashMap<String, Object> buildTrackLoginSuccessDimensions()
    {
        // Holds three fixed entries, for example label=Success, registration-site set to the
        // configured brand name, and registration-platform=Android.
        HashMap<String, Object> dimensions = new HashMap<String, Object>();

        dimensions.put("label", "Success");
        dimensions.put("registration-site", appConfig.getBrandName());
        dimensions.put("registration-platform", "Android");

        return dimensions;
    }

    /**
     * The caller's callback; every failure branch above ends in onFailure, and every path through
     * updateThirdPartyServices ends in onSuccess.
     */
    public interface LoginProcessCallback
    {
        void onSuccess();

        void onFailure(FailureReason reason);
    }
}
