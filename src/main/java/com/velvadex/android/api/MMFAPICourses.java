/*
 * Three request classes each call a courses endpoint of the mobile API with an injected
 * OkHttpClient, add user authentication to a GET request, and wrap the outcome in an
 * ApiRequest.MMFAPIResponse. A caller sets the course, route or workout through setters or
 * constructors, then calls execute(), which builds the URL with the inherited composeUrlMobile
 * helpers, runs the call synchronously and turns a 200 body into a data object. LocsAndElevation
 * and UserHistory parse through parseJson into a MethodResult, while RouteCoursesRequest reads the
 * errors/output envelope itself. Each execute() catches exceptions into the response, logs them
 * and closes the response in finally.
 */
package com.velvadex.android.api;

import com.velvadex.android.api.data.CourseInfo;
import com.velvadex.android.api.data.CourseLocations;
import com.velvadex.android.api.data.CourseUserHistory;
import com.velvadex.android.api.data.RouteCourses;
import com.velvadex.android.auth.AuthenticationManager;
import com.velvadex.android.common.MmfLogger;
import com.ua.zenvenix.authentication.AuthenticationType;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

import javax.inject.Inject;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Course APIs
 * 
 */
public class MMFAPICourses extends MMFAPI {

    /**
	 * Domain for courses
	 */
	private static final String DOMAIN_COURSES = "courses";
	
	/**
	 * Method name
	 */
	private static final String METHOD_MAP = "map.json";

    /**
     * Method name
     */
    private static final String METHOD_LEADERBOARD = "leaderboard.json";

    /**
     * Method name
     */
    private static final String METHOD_USER_HISTORY = "user_history.json";

    /**
     * Fetches map.json for one course and wraps its parsed output in CourseLocations keyed by the
     * same course id.
     */
    public static class LocsAndElevation implements ApiRequest.MMFAPIRequest {
        private OkHttpClient okHttpClient;
        private AuthenticationManager authenticationManager;
        /**
         * Stays 0 until setCourseId is called, and is widened to long as the id part of the URL.
         */
        private int courseId;

        /**
         * The injection binding calls this constructor with the graph's client and authentication
         * manager; the course id must still be set afterwards.
         */
        @Inject
        public LocsAndElevation(OkHttpClient okHttpClient, AuthenticationManager authenticationManager) {
            this.okHttpClient = okHttpClient;
            this.authenticationManager = authenticationManager;
        }

        public void setCourseId(int courseId) {
            this.courseId = courseId;
        }

        /** 
         * {@inheritDoc}
         */
        @Override
        public ApiRequest.MMFAPIResponse execute() {
            ApiRequest.MMFAPIResponse apiResponse = new ApiRequest.MMFAPIResponse();
            String url = "";
            Response response = null;
            try {
                MMFAPIParameters params = new MMFAPIParameters();
                // The parameter set is left empty, so only the domain, method name and course id
                // shape this URL.
                url = composeUrlMobile(DOMAIN_COURSES, METHOD_MAP, (long) courseId, params.getParameters());
                Request.Builder requestBuilder = new Request.Builder().url(new URL(url)).get();
                // Authentication is added to the builder before build(), because the built Request
                // is what the client sends.
                authenticationManager.addAuthentication(requestBuilder, AuthenticationType.USER);
                response = okHttpClient.newCall(requestBuilder.build()).execute();
                apiResponse.setHttpCode(response.code());
                // Any code other than 200 marks a server status, so a 204 or a 500 both set it.
                apiResponse.setServerStatus(response.code() != 200);
                if (response.code() == 200) {
                    InputStream is = response.body().byteStream();
                    MethodResult methodResult = parseJson(is, null);
                    // Data is attached only when parsing succeeded; a failed parse leaves a 200
                    // code with no data.
                    if (!methodResult.hasFailed()) {
                        CourseLocations courseLocations = new CourseLocations(courseId, methodResult.getOutput());
                        apiResponse.setData(courseLocations);
                    }
                }
            } catch (Exception e) {
                // url starts as "" so this log line still works if composeUrlMobile or new URL
                // throws before url is assigned.
                apiResponse.setServerException(e);
                MmfLogger.error("Error getting course locs: "+url, e);
            }  finally {
                // Runs on success and failure alike, so the body stream opened above is released
                // even when parsing throws.
                Util.closeQuietly(response);
            }
            return apiResponse;
        }    
    }

    /**
     * Fetches user_history.json for one course, filtered by an activity type, and wraps the output
     * in CourseUserHistory; setParams must be called before execute().
     */
    public static class UserHistory implements ApiRequest.MMFAPIRequest {

        private OkHttpClient okHttpClient;
        private AuthenticationManager authenticationManager;
        private String activityTypeId;
        private int courseId;

        @Inject
        public UserHistory(OkHttpClient okHttpClient, AuthenticationManager authenticationManager) {
            this.okHttpClient = okHttpClient;
            this.authenticationManager = authenticationManager;
        }

        public void setParams(int courseId, String activityTypeId) {
            this.courseId = courseId;
            this.activityTypeId = activityTypeId;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public ApiRequest.MMFAPIResponse execute() {
            ApiRequest.MMFAPIResponse apiResponse = new ApiRequest.MMFAPIResponse();
            String url = "";
            Response response = null;
            try {
                MMFAPIParameters params = new MMFAPIParameters();
                // This is the only query parameter; the course id goes into the URL through
                // composeUrlMobile below.
                params.put("activity_type_id", activityTypeId);
                url = composeUrlMobile(DOMAIN_COURSES, METHOD_USER_HISTORY, (long) courseId, params.getParameters());
                Request.Builder requestBuilder = new Request.Builder().url(new URL(url)).get();
                authenticationManager.addAuthentication(requestBuilder, AuthenticationType.USER);
                response = okHttpClient.newCall(requestBuilder.build()).execute();
                apiResponse.setHttpCode(response.code());
                // Same rule as in LocsAndElevation: any non-200 code sets the server status flag.
                apiResponse.setServerStatus(response.code() != 200);
                if (response.code() == 200) {
                    InputStream is = response.body().byteStream();
                    MethodResult methodResult = parseJson(is, null);
                    CourseUserHistory courseUserHistory = new CourseUserHistory(methodResult.getOutput());
                    apiResponse.setData(courseUserHistory);
                }
            } catch (Exception e) {
                apiResponse.setServerException(e);
                MmfLogger.error("Error getting course user history: "+url, e);
            } finally {
                Util.closeQuietly(response);
            }
            return apiResponse;
        }
    }

    /**
     * Fetches courses.json for a route or a workout, asking for square thumbnails, and collects
     * each course node into a RouteCourses.
     */
    public static class RouteCoursesRequest implements ApiRequest.MMFAPIRequest {

        private OkHttpClient okHttpClient;
        private AuthenticationManager authenticationManager;
        /**
         * routeId and workoutId start null and thumbnailPixelSize starts at 0 until a constructor
         * or setter fills them.
         */
        private Long routeId = null;
        private Long workoutId = null;
        private int thumbnailPixelSize = 0;
        
        @Inject
        public RouteCoursesRequest(OkHttpClient okHttpClient, AuthenticationManager authenticationManager) {
            this.okHttpClient = okHttpClient;
            this.authenticationManager = authenticationManager;
        }

        /**
         * The thumbnailMdpiSize argument is stored unchanged as the pixel size used for both
         * thumbnail width and height.
         */
        public RouteCoursesRequest(OkHttpClient okHttpClient, AuthenticationManager authenticationManager, Long routeId, int thumbnailMdpiSize) {
            this(okHttpClient, authenticationManager);
            this.routeId = routeId;
            thumbnailPixelSize = thumbnailMdpiSize;
        }

        public RouteCoursesRequest(OkHttpClient okHttpClient, AuthenticationManager authenticationManager, Long routeId, Long workoutId, int thumbnailMdpiSize) {
            this(okHttpClient, authenticationManager);
            this.routeId = routeId;
            this.workoutId = workoutId;
            thumbnailPixelSize = thumbnailMdpiSize;
        }

        public void setRouteId(Long routeId) {
            this.routeId = routeId;
        }

        public void setWorkoutId(Long workoutId) {
            this.workoutId = workoutId;
        }

        public void setThumbnailPixelSize(int thumbnailPixelSize) {
            this.thumbnailPixelSize = thumbnailPixelSize;
        }

        /** 
         * {@inheritDoc}
         */
        @Override
        public ApiRequest.MMFAPIResponse execute() {
            ApiRequest.MMFAPIResponse apiResponse = new ApiRequest.MMFAPIResponse();
            RouteCourses routeCourses = null;
            Response response = null;
            try {
                MMFAPIParameters params = new MMFAPIParameters("json");
                params.put("output", "json");
                params.put("thumbnail", "True");
                // Width and height come from the same value, so a size of 96 asks for 96 by 96
                // thumbnails.
                params.put("thumbnail_width", thumbnailPixelSize);
                params.put("thumbnail_height", thumbnailPixelSize);
                // A workout id wins: when both ids are set only workout_id is sent, yet routeId is
                // still handed to RouteCourses below.
                if (workoutId != null) {
                    params.put("workout_id", workoutId);
                } else {
                    params.put("route_id", routeId);
                }
                

                // This form takes a method name and parameters only, with no domain or path id.
                String url = composeUrlMobile("courses.json", params.getParameters());
                
                Request.Builder requestBuilder = new Request.Builder().url(url).get();
                authenticationManager.addAuthentication(requestBuilder, AuthenticationType.USER);
                response = okHttpClient.newCall(requestBuilder.build()).execute();
                // A non-200 reply skips parsing, sets no HTTP code here and leaves routeCourses
                // null for setData below.
                if (response.code() == 200) { 
                    InputStream is = response.body().byteStream();
                    String output = inputStreamToString(is);
                    JSONTokener tokener = new JSONTokener(output);
                    JSONObject root = (JSONObject) tokener.nextValue();
                    // getJSONArray throws JSONException when the errors key is absent, which lands
                    // in the 404 branch.
                    JSONArray errors = root.getJSONArray("errors");
                    // A non-empty errors array or a missing output key is treated as a failed
                    // request: authentication failure is checked, 400 is recorded and the early
                    // return skips setData, while finally still closes the response.
                    if (errors.length() != 0 || !root.has("output")) {
                        checkAuthenticationFailure(errors);
                        apiResponse.setHttpCode(400);
                        MmfLogger.error("errors="+errors.toString()); //$NON-NLS-1$
                        return apiResponse;
                    }
                    JSONObject json = root.getJSONObject("output");
                    // Converts the output object into an OutputNode tree so courses and status can
                    // be looked up by name.
                    OutputNode outputRoot = parseJsonObject(json, "", 0);
                    apiResponse.setHttpCode(200);
                    
                    routeCourses = new RouteCourses(routeId);
                    List<OutputNode> coursesJson = outputRoot.find("courses").getChildren();
                    // Each child of the courses node becomes one CourseInfo, in the order the
                    // server listed them.
                    for (OutputNode nextCourse : coursesJson) {
                         routeCourses.addCourse(new CourseInfo(nextCourse));
                    }

                    // get the status if present
                    OutputNode statusNode = outputRoot.find("status");
                    // The status node is optional; RouteCourses keeps its own status when the
                    // reply has none.
                    if (statusNode != null) {
                        routeCourses.setStatus(statusNode.getValue());
                    }
                }
            } 
            catch (JSONException e) {
                // JSON problems are reported as 404 so callers can tell them apart from transport
                // failures, which keep whatever code was set.
                apiResponse.setHttpCode(404);
                apiResponse.setServerException(e);
                MmfLogger.error("", e);
            } catch (Exception e) {
                apiResponse.setServerException(e);
                MmfLogger.error("", e);
            } finally {
                Util.closeQuietly(response);
            }
            // Set after the try, so data is null after a non-200 reply or any exception, and holds
            // the parsed courses only on success.
            apiResponse.setData(routeCourses);
            return apiResponse;
        }

    }
    
}
