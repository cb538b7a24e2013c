package com.velvadex.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.velvadex.android.activity.Launcher;
import com.velvadex.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start: starts the stand-in server, runs the Launcher under Robolectric, follows the screens it opens and prints
 * the screen it reaches with its visible views. Not matched by surefire's includes; run it with
 * `mvn -q test-compile exec:java` (main below) or `mvn -q test -Dtest=ShowLauncher`.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowLauncher
{
    @Test
    public void show() throws Exception
    {
        Activity activity = Robolectric.buildActivity(Launcher.class).setup().get();
        Intent next = null;
        // The splash loads the app in the background and stays at least a second.
        for (int i = 0; i < 200 && next == null; i++)
        {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
            next = shadowOf(activity).getNextStartedActivity();
        }
        while (next != null)
        {
            activity = Robolectric.buildActivity(classOf(next), next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(activity).getNextStartedActivity();
        }
        System.out.println("Screen: " + activity.getClass().getSimpleName() + " \"" + activity.getTitle() + "\"");
        System.out.print(ViewTree.visible(activity.getWindow().getDecorView()));
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) throws ClassNotFoundException
    {
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }

    public static void main(String[] args)
    {
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null)
        {
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }
        // the stand-in server on the port the server_base_url setting names
        StandInServer server = StandInServer.start(8765);
        Result result = JUnitCore.runClasses(ShowLauncher.class);
        server.stop();
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        // Robolectric's main thread outlives the run: without exit, exec:java waits for ever.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
