/*
 * Registers a new account in a chain of asynchronous steps, each started from the previous step's
 * callback: create the user with required fields, log in with the same username and password,
 * track the registration, then either connect the Facebook token or go straight to saving the
 * optional fields, and finally report to the caller. inputUser and callback are kept in fields so
 * every step can reach them, so a second process call before the first finishes overwrites both.
 * Any failure ends the chain with one onFailure call carrying a FailureReason.
 */
package com.velvadex.android.auth;

import com.velvadex.android.activity.login.JoinFragment;
import com.velvadex.android.analytics.AnalyticsManager;
import com.velvadex.android.common.MmfLogger;
import com.velvadex.android.config.AppConfig;
import com.ua.zenvenix.CreateCallback;
import com.ua.zenvenix.NetworkError;
import com.ua.zenvenix.SaveCallback;
import com.ua.zenvenix.UaException;
import com.ua.zenvenix.authentication.OAuth2Credentials;
import com.ua.zenvenix.premium.user.UserManager;
import com.ua.zenvenix.user.User;

import java.util.HashMap;

import javax.inject.Inject;
import javax.inject.Provider;

public class UserCreateProcess {

    @Inject CustomAuthenticationManager authManager;
    @Inject UserManager userManager;
    @Inject Provider<UserLoginProcess> loginProcessProvider;
    @Inject AppConfig appConfig;
    @Inject	AnalyticsManager analyticsManager;

    /**
     * The full user as entered; its fields are copied in two stages, the required ones at creation
     * and the optional ones after login.
     */
    private User inputUser;
    private CreateProcessCallback callback;

    public interface CreateProcessCallback {
        public void onSuccess();
        public void onFailure(UserLoginProcess.FailureReason failureReason);
    }

    public UserCreateProcess(){
        super();
    }

    /**
     * facebookAccessToken may be null, and that choice decides after login whether Facebook is
     * connected before the optional-field update.
     */
    public void process(String username, String password, String facebookAccessToken, User user, CreateProcessCallback callback) {
        this.inputUser = user;
        this.callback = callback;

        //Create the user with just the required fields
        User userWithRequiredFields = createUserWithRequiredFields();
        // Only starts the chain; the result reaches the caller later through callback.
        userManager.createUser(username, password, userWithRequiredFields, new MyCreateCallback(username, password, facebookAccessToken));
    }

    private User createUserWithRequiredFields() {
        User requiredFieldsUser = userManager.newUser();
        requiredFieldsUser.setEmail(inputUser.getEmail());
        requiredFieldsUser.setFirstName(inputUser.getFirstName());
        requiredFieldsUser.setLastName(inputUser.getLastName());
        requiredFieldsUser.setGender(inputUser.getGender());
        requiredFieldsUser.setBirthdate(inputUser.getBirthdate());
        return requiredFieldsUser;
    }

    /**
     * Applies location, time zone and measurement system to userManager's current user, so it must
     * run after the login step, not before.
     */
    private User updateUserWithOptionalFields() {
        User currentUser = userManager.getCurrentUser();
        currentUser.setLocation(inputUser.getLocation());
        currentUser.setTimeZone(inputUser.getTimeZone());
        currentUser.setDisplayMeasurementSystem(inputUser.getDisplayMeasurementSystem());
        return currentUser;
    }

    private void loginUser(String username, String password, String facebookToken){
        UserLoginProcess loginProcess = loginProcessProvider.get();
        // The Facebook token rides along in the login callback so that the next step can choose
        // between connecting Facebook and updating.
        loginProcess.process (username, password, new MyLoginProcessCallback(facebookToken));
    }

    private void connectUserFacebook(String fbAccessToken) {
        authManager.connectWithFacebook(fbAccessToken, new MyConnectWithFacebook());
    }

    private void updateUser() {
        User user = updateUserWithOptionalFields();
        userManager.updateUser(user, new MyUpdateUserCallback());
    }

    protected  class MyCreateCallback implements CreateCallback<User>{

        private String username;
        private String password;
        private String facebookAccessToken;

        public MyCreateCallback(String username, String password, String facebookAccessToken){
            this.username = username;
            this.password = password;
            this.facebookAccessToken = facebookAccessToken;
        }

        @Override
        public void onCreated(User user, UaException ex) {
            // Logs in with the same credentials that created the account.
            if (ex == null) {
                loginUser(username, password, facebookAccessToken);
            }
            else {
                if (ex instanceof NetworkError) {
                    NetworkError networkError = (NetworkError)ex;
                    // A 401 maps to WRONG_PASSWORD ahead of the integrity text check.
                    if (networkError.getResponseCode() == 401) {
                        callback.onFailure(UserLoginProcess.FailureReason.WRONG_PASSWORD);
                    }
                    //Check if returned reason is integrity issue
                    else if (networkError.toString().contains("\"integrity\"")) {
                        callback.onFailure(UserLoginProcess.FailureReason.INTEGRITY);
                    }
                    else {
                        callback.onFailure(UserLoginProcess.FailureReason.SERVER_ERROR);
                    }
                } else if (ex.getCode() == UaException.Code.NOT_AUTHENTICATED) {
                    callback.onFailure(UserLoginProcess.FailureReason.WRONG_PASSWORD);
                } else if (ex.getCode() == UaException.Code.UNKNOWN) {
                    callback.onFailure(UserLoginProcess.FailureReason.NO_NETWORK);
                } else {
                    callback.onFailure(UserLoginProcess.FailureReason.UNKNOWN);
                }
            }
        }

    }

    protected class MyLoginProcessCallback implements UserLoginProcess.LoginProcessCallback{

        private String facebookAuthToken;

        public MyLoginProcessCallback(String facebookAuthToken){
            this.facebookAuthToken=facebookAuthToken;
        }

        /**
         * After tracking, a null token means no Facebook sign-up and the optional fields are saved
         * at once; otherwise Facebook is connected first and the save follows in
         * MyConnectWithFacebook.
         */
        @Override
        public void onSuccess() {

            // Track the new registration
            analyticsManager.trackRegistrationSuccess(buildTrackRegistrationSuccessDimensions(), JoinFragment.class.getName());

            // Update the user with additional attributes
            if(facebookAuthToken==null){
                updateUser();
            }
            else{
                connectUserFacebook(facebookAuthToken);
            }

        }

        @Override
        public void onFailure(UserLoginProcess.FailureReason failureReason) {
            // Login failures pass through unchanged, so the caller sees the login step's own
            // reason.
            callback.onFailure(failureReason);
        }
    }

    protected class MyConnectWithFacebook implements SaveCallback<OAuth2Credentials> {
        @Override
        public void onSaved(OAuth2Credentials auth, UaException error) {
            // Uses the same mapping as creation but without the integrity check: any non-401
            // network error is SERVER_ERROR.
            if (error == null) {
                updateUser();
            } else if (error instanceof NetworkError) {
                NetworkError networkError = (NetworkError)error;
                if (networkError.getResponseCode() == 401) {
                    callback.onFailure(UserLoginProcess.FailureReason.WRONG_PASSWORD);
                }
                else {
                    callback.onFailure(UserLoginProcess.FailureReason.SERVER_ERROR);
                }
            } else if (error.getCode() == UaException.Code.NOT_AUTHENTICATED) {
                callback.onFailure(UserLoginProcess.FailureReason.WRONG_PASSWORD);
            } else if (error.getCode() == UaException.Code.UNKNOWN) {
                callback.onFailure(UserLoginProcess.FailureReason.NO_NETWORK);
            } else {
                callback.onFailure(UserLoginProcess.FailureReason.UNKNOWN);
            }
        }
    }

    protected class MyUpdateUserCallback implements SaveCallback<User> {

        @Override
        public void onSaved(User updatedUser, UaException error) {
            // A failed update of the optional fields is only reported; onSuccess still runs
            // because the account already exists and is logged in.
            if (error != null) {
                MmfLogger.reportError("Failed to update user after create.", error);
            }
            callback.onSuccess();
        }
    }

    /**
     * Dimensions sent with the registration event: a fixed label and platform, plus the brand name
     * from AppConfig.
     */
    private HashMap<String,Object> buildTrackRegistrationSuccessDimensions(){
        HashMap<String,Object> dimensions = new HashMap<String,Object>();
        dimensions.put("label", "Success");
        dimensions.put("registration-site", appConfig.getBrandName());
        dimensions.put("registration-platform", "Android");
        return dimensions;
    }
}
