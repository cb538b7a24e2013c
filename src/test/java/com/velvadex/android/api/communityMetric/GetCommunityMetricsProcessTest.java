package com.velvadex.android.api.communityMetric;

import android.os.Looper;

import com.ua.zenvenix.Ua;
import com.ua.zenvenix.premium.user.UserManager;
import com.ua.zenvenix.user.User;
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Community metrics come from the server, for a signed-in user only.
 */
@RunWith(RobolectricTestRunner.class)
public class GetCommunityMetricsProcessTest
{
    private static StandInServer server;

    @BeforeClass
    public static void startServer()
    {
        server = StandInServer.start(0);
        System.setProperty(AppConfig.SERVER_BASE_URL_PROPERTY, server.getBaseUrl());
    }

    @AfterClass
    public static void stopServer()
    {
        System.clearProperty(AppConfig.SERVER_BASE_URL_PROPERTY);
        server.stop();
    }

    @Test
    public void fetchesTheMetricsSignedWithTheUsersToken() throws Exception
    {
        GetCommunityMetricsProcess process = process();
        assertEquals(401, process.execute().code());

        signUp("ann");
        signUp("bob");
        Response<MetricListTO> response = process.execute();
        MetricListTO.MetricTO members = response.body().getMetrics().get(0);
        assertEquals("members", members.getName());
        assertEquals(2, members.getValue(), 0);
    }

    private static void signUp(String name) throws InterruptedException
    {
        UserManager users = new Ua(RuntimeEnvironment.getApplication(), server.getBaseUrl()).getUserManager();
        User user = users.newUser();
        user.setEmail(name + "@example.com");
        user.setFirstName(name);
        boolean[] done = new boolean[1];
        users.createUser(name, "secret", user, (created, e) -> users.login(name, "secret", (u, e2) -> done[0] = true));
        for (int i = 0; i < 1000 && !done[0]; i++)
        {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue(users.isAuthenticated());
    }

    private static GetCommunityMetricsProcess process()
    {
        GetCommunityMetricsProcess process = new GetCommunityMetricsProcess();
        process.customUrlBuilder = new CustomUrlBuilder(new AppConfig(RuntimeEnvironment.getApplication()));
        process.retrofitClient = new AuthenticatedRetrofitClient(new Ua(RuntimeEnvironment.getApplication(), server.getBaseUrl()));
        return process;
    }
}
