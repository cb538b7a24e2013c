/*
 * Checks that GetCommunityMetricsProcess gets 401 before any sign-up, and that after two sign-ups
 * the first metric it reads is members with value 2. The same process object runs before and after
 * the sign-ups, so only the server's accounts and the signed-in user change between the two calls.
 */
package com.velvadex.android.api.communityMetric;

import com.ua.zenvenix.Ua;
import com.velvadex.android.activity.Screens;
import com.velvadex.android.api.AuthenticatedRetrofitClient;
import com.velvadex.android.api.CustomUrlBuilder;
import com.velvadex.android.api.communityMetric.model.MetricListTO;
import com.velvadex.android.config.AppConfig;
import com.velvadex.standin.StandInServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit2.Response;

import static org.junit.Assert.assertEquals;

/**
 * Community metrics come from the server, for a signed-in user only.
 */
@RunWith(RobolectricTestRunner.class)
public class GetCommunityMetricsProcessTest
{
    /**
     * Started once for the class and shared by its tests, so accounts made in one test stay on it.
     */
    private static StandInServer server;

    @BeforeClass
    public static void startServer()
    {
        server = Screens.startServer();
    }

    @AfterClass
    public static void stopServer()
    {
        Screens.stopServer(server);
    }

    @Test
    public void fetchesTheMetricsSignedWithTheUsersToken() throws Exception
    {
        GetCommunityMetricsProcess process = process();
        // code() is read rather than body(), since Retrofit leaves the body null for an error
        // status.
        assertEquals(401, process.execute().code());

        Screens.signUp(server.getBaseUrl(), "ann");
        Screens.signUp(server.getBaseUrl(), "bob");
        Response<MetricListTO> response = process.execute();
        MetricListTO.MetricTO members = response.body().getMetrics().get(0);
        assertEquals("members", members.getName());
        // Two sign-ups give a count of 2; the third argument is the tolerance of the double
        // comparison.
        assertEquals(2, members.getValue(), 0);
    }

    private static GetCommunityMetricsProcess process()
    {
        GetCommunityMetricsProcess process = new GetCommunityMetricsProcess();
        // Dependencies are assigned directly instead of injected, so no object graph is needed.
        process.customUrlBuilder = new CustomUrlBuilder(new AppConfig(RuntimeEnvironment.getApplication()));
        process.retrofitClient = new AuthenticatedRetrofitClient(new Ua(RuntimeEnvironment.getApplication(), server.getBaseUrl()));
        return process;
    }
}
