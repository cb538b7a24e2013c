package com.velvadex.android.ads;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.widget.ImageView;

import com.squareup.otto.Subscribe;
import com.velvadex.android.R;
import com.velvadex.android.activity.Screens;
import com.velvadex.android.activity.dialog.InterstitialAdDialog;
import com.velvadex.android.config.BaseApplication;
import com.velvadex.android.dal.settings.ads.RecordAudioAdDao;
import com.velvadex.android.dal.workouts.save.SaveManager;
import com.velvadex.android.event.type.ShowInterstitialEvent;
import com.velvadex.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import dagger.ObjectGraph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The audio ad after a recorded workout, as the workout screen starts it (play with its fragment
 * manager), against the stand-in server's ad spots. The device was last seen where the geocoder
 * says the zip code is ZIP.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordAudioAdCompanionTest.ShadowGeocoderAtZip.class)
public class RecordAudioAdCompanionTest
{
    /**
     * Shared by the posted spot and the shadow geocoder, which is what makes the spot match the
     * device.
     */
    private static final String ZIP = "10001";
    // a 1x1 PNG
    private static final byte[] BANNER = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

    private StandInServer server;
    private ObjectGraph graph;
    private FragmentManager fragmentManager;

    @Before
    public void setUp()
    {
        // A new server for each test, so the spot posted first on it is the one at path Spots/1.
        server = Screens.startServer();
        Context app = RuntimeEnvironment.getApplication();
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        // The shadow geocoder ignores these coordinates, so they only need to form a valid last
        // known location.
        here.setLatitude(40.75);
        here.setLongitude(-73.99);
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        graph = ((BaseApplication) app).getObjectGraph();
        // The dialog needs an activity that is set up, so the manager comes from a real
        // FragmentActivity.
        fragmentManager = Robolectric.buildActivity(FragmentActivity.class).setup().get().getSupportFragmentManager();
    }

    @After
    public void tearDown()
    {
        Screens.stopServer(server);
    }

    @Test
    public void theSpotPlaysWithItsBannerAndTheAdIsMarked() throws Exception
    {
        // Read from the app's resources so the posted spot carries the same station id the app
        // uses.
        String station = RuntimeEnvironment.getApplication().getString(R.string.run_spot_station_id);
        send("POST", "/RunSpotV4.svc/Spots", "application/json",
                ("{\"StationID\":\"" + station + "\",\"ZipCode\":\"" + ZIP + "\",\"DMA\":\"NYC\",\"Title\":\"Morning Spot NYC\"}").getBytes("UTF-8"));
        send("PUT", "/RunSpotV4.svc/Spots/1/audio", "audio/mpeg", new byte[] {1, 2, 3});
        send("PUT", "/RunSpotV4.svc/Spots/1/banner", "image/png", BANNER);
        // A duration of 1500 ms with no preparation delay, so the 2 s idle below runs past the end
        // of the clip.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.getBaseUrl() + "/RunSpotV4.svc/Spots/1/audio"),
                new ShadowMediaPlayer.MediaInfo(1500, 0));
        // The ad record is looked up by this id after playback.
        String localId = SaveManager.createRecordLocalId();

        RecordAudioAdCompanion companion = graph.get(RecordAudioAdCompanion.class);
        companion.play(fragmentManager);
        // the banner is shown, then the play is confirmed
        Screens.waitUntil(() -> send("GET", "/RunSpotV4.svc/Spots/1", null, null).contains("\"Confirmations\":1"));
        InterstitialAdDialog dialog = (InterstitialAdDialog) fragmentManager.findFragmentByTag("InterstitialAdDialog");
        // The dialog's root view is the banner image, and it has a drawable only if BANNER was
        // loaded.
        assertNotNull(((ImageView) dialog.getView()).getDrawable());

        // Advances the main looper past the 1.5 s clip so its completion runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        RecordAudioAdDao ads = companion.recordAudioAdDao;
        Screens.waitUntil(() -> ads.getRecordAudioAdForLocalId(localId).isCompanionAdSuccess());
        assertEquals("Morning Spot NYC", ads.getRecordAudioAdForLocalId(localId).getAdTitle());
    }

    @Test
    public void withoutASpotTheInterstitialIsShownInstead() throws Exception
    {
        String localId = SaveManager.createRecordLocalId();
        List<ShowInterstitialEvent> shown = new ArrayList<>();
        RecordAudioAdCompanion companion = graph.get(RecordAudioAdCompanion.class);
        // Otto delivers to @Subscribe methods on the registered object, so this collects each
        // interstitial request.
        companion.eventBus.register(new Object()
        {
            @Subscribe
            public void onShowInterstitial(ShowInterstitialEvent event)
            {
                shown.add(event);
            }
        });

        // No spot exists on this server, so no ad can be found for ZIP.
        companion.play(fragmentManager);
        Screens.waitUntil(() -> !shown.isEmpty());

        assertNull(fragmentManager.findFragmentByTag("InterstitialAdDialog"));
        assertNull(companion.recordAudioAdDao.getRecordAudioAdForLocalId(localId));
    }

    /**
     * Sends one request and returns the response body as UTF-8. IOException is rethrown as
     * AssertionError, so callers need no throws clause and a network error fails the test.
     */
    private String send(String method, String path, String contentType, byte[] body)
    {
        try
        {
            HttpURLConnection conn = (HttpURLConnection) new URL(server.getBaseUrl() + path).openConnection();
            conn.setRequestMethod(method);
            if (body != null)
            {
                conn.setRequestProperty("Content-Type", contentType);
                conn.setDoOutput(true);
                try (OutputStream out = conn.getOutputStream())
                {
                    out.write(body);
                }
            }
            // Reading the response code sends the request; any status of 300 or higher fails the
            // test.
            assertTrue(conn.getResponseCode() < 300);
            try (InputStream in = conn.getInputStream())
            {
                return new String(in.readAllBytes(), "UTF-8");
            }
        }
        catch (java.io.IOException e)
        {
            throw new AssertionError(e);
        }
    }

    /**
     * The geocoder puts every place in zip code ZIP.
     */
    @Implements(Geocoder.class)
    public static class ShadowGeocoderAtZip
    {
        @Implementation
        protected static boolean isPresent()
        {
            // Reported as present so that code which checks Geocoder.isPresent goes on to geocode.
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults)
        {
            // Ignores the coordinates and maxResults, returning one address whose postal code is
            // ZIP.
            Address address = new Address(Locale.US);
            address.setPostalCode(ZIP);
            return Collections.singletonList(address);
        }
    }
}
