package com.velvadex.standin;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A stand-in for the servers the app talks to, which can't be had here. It runs on the JDK's
 * built-in HTTP server, keeps whatever it is sent in memory (one Store) and answers from that.
 *
 * Each area of the API is one Area class that registers its routes; to add an area, write its
 * class and add it to areas() below.
 *
 * Run: main [port] (default 8765) serves until killed. Tests: start(0) picks a free port.
 */
public final class StandInServer
{
    private static final int DEFAULT_PORT = 8765;

    private final HttpServer server;
    private final ExecutorService executor;

    /**
     * Every area the server answers.
     */
    private static List<Area> areas()
    {
        return Arrays.asList(
                new TokenArea(),
                new UsersArea(),
                new UserStatsArea(),
                new ProfilePhotoArea(),
                new FeaturesArea(),
                new LiveTrackingArea(),
                new CommunityMetricsArea(),
                new ChallengeInvitationsArea(),
                new WorkoutsArea(),
                new ActivityTypesArea(),
                new OAuth1Area(),
                new PremiumStatusArea(),
                new ConnectedAppsArea(),
                new WebPagesArea(),
                new HelpDeskArea(),
                new RoutesArea(),
                new ActivityStoriesArea(),
                new CoursesArea(),
                new RunSpotArea(),
                new WorkoutSaveArea());
    }

    private StandInServer(HttpServer server, ExecutorService executor)
    {
        this.server = server;
        this.executor = executor;
    }

    /**
     * @param port the port to listen on; 0 for any free one
     */
    public static StandInServer start(int port)
    {
        Router router = new Router(new Store());
        for (Area area : areas())
        {
            area.register(router);
        }
        try
        {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            ExecutorService executor = Executors.newCachedThreadPool(r ->
            {
                Thread thread = new Thread(r, "stand-in-server");
                thread.setDaemon(true);
                return thread;
            });
            server.createContext("/", router);
            server.setExecutor(executor);
            server.start();
            return new StandInServer(server, executor);
        }
        catch (IOException e)
        {
            throw new UncheckedIOException("Can't listen on port " + port, e);
        }
    }

    public int getPort()
    {
        return server.getAddress().getPort();
    }

    public String getBaseUrl()
    {
        return "http://localhost:" + getPort();
    }

    public void stop()
    {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws InterruptedException
    {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        StandInServer server = start(port);
        System.out.println("Stand-in server listening on " + server.getBaseUrl());
        Thread.currentThread().join();
    }
}
