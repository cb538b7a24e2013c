/*
 * Plays a location-targeted audio ad with a companion banner for the current workout record, and
 * falls back to posting an interstitial event on any failure. play() registers on the event bus
 * and starts a chain of background steps. It checks whether an ad is already saved for the record,
 * requests a spot by zip, validates and saves it, then requests the companion spot for the market
 * named at the end of the ad title. The companion response builds an AudioAdPlayer and an
 * InterstitialAdDialog; the dialog's load starts playback and sends a confirmation, and playback
 * completion marks the saved record as a companion success. The shared cancel flag and request
 * references let cancel() stop whichever step is in flight.
 */
package com.velvadex.android.ads;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.velvadex.android.activity.dialog.InterstitialAdDialog;
import com.velvadex.android.analytics.AnalyticsManager;
import com.velvadex.android.common.MmfLogger;
import com.velvadex.android.common.Utils;
import com.velvadex.android.config.AppConfig;
import com.velvadex.android.dal.ExecutorTask;
import com.velvadex.android.dal.Request;
import com.velvadex.android.dal.settings.ads.RecordAudioAd;
import com.velvadex.android.dal.settings.ads.RecordAudioAdDao;
import com.velvadex.android.dal.settings.ads.triton.ConfirmRunSpotAdRequest;
import com.velvadex.android.dal.settings.ads.triton.ConfirmRunSpotResult;
import com.velvadex.android.dal.settings.ads.triton.GetRunSpotAdRequest;
import com.velvadex.android.dal.settings.ads.triton.RunSpotResult;
import com.velvadex.android.dal.settings.ads.triton.Spot;
import com.velvadex.android.dal.settings.voice.FeedbackSettings;
import com.velvadex.android.dal.settings.voice.VoiceSettings;
import com.velvadex.android.dal.settings.voice.VoiceSettingsDao;
import com.velvadex.android.dal.workouts.save.SaveManager;
import com.velvadex.android.event.EventBus;
import com.velvadex.android.event.type.ShowInterstitialEvent;
import com.velvadex.android.sensor.gps.LocationManager;

import javax.inject.Inject;

/**
 * The RecordAudioAdCompanion is responsible for showing a companion ad along with the audio ad.
 * CompanionAd is shown during the audio ad using the existing Interstital AdDialog.
 */
public class RecordAudioAdCompanion
{
    /**
     * #######################################################################################
     * INNER CLASSES
     * #######################################################################################
     */

    private class MyAudioAdPlayerListener implements AudioAdPlayer.AudioAdPlayerListener
    {
        @Override
        public void onAdComplete()
        {
            // The record update is handed to a Request instead of being saved inside the listener
            // callback.
            new MySaveRecordAudioAd().execute();
        }

        @Override
        public void onAdFailed()
        {
            MmfLogger.warn("AudioAdPlayer failed to play audio ad.");
            // Only the player is released here; a dialog that is already showing stays until it is
            // dismissed.
            release();
        }

    }

    private class MyConfirmRunSpotAdRequestCallback implements ConfirmRunSpotAdRequest.ConfirmRunSpotAdRequestCallback
    {

        @Override
        public void onDataReceived(ConfirmRunSpotResult data)
        {
            MmfLogger.debug("RecordAudioAdManager companion audio ad confirmation success.");
        }

        @Override
        public void onDataError(int response)
        {
            MmfLogger.debug("RecordAudioAdManager companion audio ad confirmation failed. response=" + response);
        }
    }

    private class MySaveRecordAudioAd extends Request<Void, Void, Void>
    {
        @Override
        protected Void onExecute(Void... params)
        {
            // This sets the companion flag on the same RecordAudioAd object the result processor
            // saved, then saves it again with that flag true.
            recordAudioAd.setCompanionAdSuccess(true);
            recordAudioAdDao.save(recordAudioAd);
            return null;
        }
    }

    private class MyInterstitialAdDialogListener implements InterstitialAdDialog.InterstitialAdDialogListener
    {

        @Override
        public void onLoaded()
        {
            // The player is null when the spot had no optimal binding. In that case, or after
            // cancel(), the banner shows but no confirmation is sent and no audio plays.
            if (cancel || audioAdPlayer == null)
            {
                return;
            }
            // runSpotResult is not null here, because a dialog is only created after the companion
            // callback found a spot with bindings.
            Spot spot = runSpotResult.getSpot();
            new ConfirmRunSpotAdRequest(spot.getConfirmationUrl(), new MyConfirmRunSpotAdRequestCallback()).execute();
            // The volume comes from the voice settings that MyQueueCompanionAd reloaded just
            // before this request.
            audioAdPlayer.playWhenReady(voiceSettings.getVolumeLevel());
            analytics.trackGenericEvent(AnalyticsManager.EventCategory.MEDIA, "Ad Audio Main Starts", recordAudioAd.getAdTitle(), getClass().getName());
        }

        @Override
        public void onDismiss()
        {
            dialog = null;

            eventBus.unregister(this);
            release();
        }
    }

    private class MyGetRunSpotRequestCallback implements GetRunSpotAdRequest.GetRunSpotAdRequestCallback
    {

        @Override
        public void onDataReceived(RunSpotResult data)
        {
            // Clearing the reference first means a later cancel() does not try to cancel a request
            // that has already answered.
            getRunSpotAdRequest = null;
            if (cancel) return;

            runSpotResult = data;

            // An empty answer gives no result, like a malformed one.
            Spot spot = runSpotResult == null ? null : runSpotResult.getSpot();

            if (spot == null || spot.getBindings() == null)
            {
                MmfLogger.warn("RecordAudioAdManager received a malformed response");
                // This is the same fallback used for every failure in the chain: post the
                // interstitial event and release.
                showDfpInterstitial();
                return;
            }

            // Either binding may be missing. With no optimal binding there is no player, and with
            // no banner binding no dialog is shown, so nothing plays and the companion is released.
            String binding = spot.getBindings().getOptimalBinding();
            if (binding != null)
            {
                audioAdPlayer = new AudioAdPlayer(binding, new MyAudioAdPlayerListener());
            }

            String interstitialUrl = spot.getBindings().getAdBannerBinding();
            if (interstitialUrl != null)
            {
                // Every pipe character is removed from the banner URL, so "a|b|c" becomes "abc".
                interstitialUrl = interstitialUrl.replace("|", "");
                dialog = new InterstitialAdDialog();
                dialog.setUrl(interstitialUrl);
                dialog.setListener(new MyInterstitialAdDialogListener());
                dialog.show(fragmentManager, "InterstitialAdDialog");
            }
            else
            {
                // Without a banner nothing triggers playback, so release() also drops any player
                // created above.
                release();
            }
        }

        @Override
        public void onDataError(int response)
        {

            MmfLogger.warn("RecordAudioAdManager recieved error response from GetRunSpotResult. response=" + response);
            showDfpInterstitial();
        }
    }

    // Requests the companion ad for the market parsed from the saved audio ad's title
    private class MyQueueCompanionAd extends Request<Void, Void, Void>
    {
        @Override
        protected Void onExecute(Void... params)
        {
            voiceSettings = voiceSettingsDao.getVoiceSettings();
            String title = recordAudioAd.getAdTitle();

            // The last space-separated word is used as the market text. For example, "Morning Run
            // Boston" gives "Boston", while a one-word title fails the length check and sends no
            // request. The title is never null here, because the result processor rejects spots
            // without one.
            String[] pieces = title.split(" ");
            // A cancel() that arrives while this runs stops the request from going out.
            if (isCancelled()) return null;
            if (pieces.length > 1)
            {
                String dmaText = pieces[pieces.length - 1];
                String stationId = appConfig.getRunSpotStationId();

                // The companion request is keyed by market text with a null zip, the reverse of
                // the initial request.
                getRunSpotAdRequest = new GetRunSpotAdRequest(stationId, dmaText, null, new MyGetRunSpotRequestCallback());
                getRunSpotAdRequest.execute();
            }
            else
            {
                MmfLogger.warn("RecordAudioAdManager unable to parse title for dmaText" + recordAudioAd.getAdTitle());
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid)
        {
            // Dropping the reference stops a later cancel() from cancelling a task that has
            // already finished.
            queueCompanionAd = null;
        }
    }

    private class MyGetRunSpotResultProcessor extends Request<Void, Void, Void>
    {
        @Override
        protected Void onExecute(Void... params)
        {
            // The flag is checked again because cancel() may have run after the callback started
            // this processor.
            if (cancel) return null;

            if (runSpotResult == null || !runSpotResult.getStatus())
            {
                MmfLogger.warn("RecordAudioAdManager received bad response. result=" + runSpotResult);
                showDfpInterstitial();
                return null;
            }

            Spot spot = runSpotResult.getSpot();
            // The ad id and title are required because both are copied into the saved record, and
            // the title is later parsed for the market text.
            if (spot == null || spot.getBindings() == null || spot.getAdId() == null || spot.getTitle() == null)
            {
                MmfLogger.warn("RecordAudioAdManager received malformed response.");
                showDfpInterstitial();
                return null;
            }

            recordAudioAd = new RecordAudioAd();
            // The record is keyed by the current workout record's local id, which
            // MyQueueInitialAudioAd uses to detect an ad that is already saved.
            recordAudioAd.setLocalId(SaveManager.getRecordLocalId());
            recordAudioAd.setAdId(spot.getAdId());
            recordAudioAd.setAdTitle(spot.getTitle());
            recordAudioAd.setAudioAdSuccess(true);
            recordAudioAd.setCompanionAdSuccess(false);

            recordAudioAdDao.save(recordAudioAd);

            return null;
        }

        protected void onPostExecute(Void aVoid)
        {
            // recordAudioAd is only built when validation passes, so after a fallback the
            // companion step is skipped.
            if (!cancel && recordAudioAd != null)
            {
                //kick off the queue companion
                queueCompanionAd = new MyQueueCompanionAd();
                queueCompanionAd.execute();
            }
        }

    }

    private class MyGetInitialRunSpotRequestCallback implements GetRunSpotAdRequest.GetRunSpotAdRequestCallback
    {

        @Override
        public void onDataReceived(RunSpotResult data)
        {
            getRunSpotAdRequest = null;

            if (cancel) return;

            runSpotResult = data;

            new MyGetRunSpotResultProcessor().execute();

        }

        @Override
        public void onDataError(int response)
        {

            MmfLogger.warn("RecordAudioAdManager received error response from GetRunSpotResult. response=" + response);
            showDfpInterstitial();
        }
    }

    protected class MyQueueInitialAudioAd extends ExecutorTask<Void, Void, Void>
    {
        @Override
        protected Void onExecute(Void... params)
        {
            //if saved, the job is done
            RecordAudioAd recordAudioAd = recordAudioAdDao.getRecordAudioAdForLocalId(SaveManager.getRecordLocalId());
            // A saved record for this local id ends the task with no request, so a record that
            // already has an ad does not trigger another one.
            if (recordAudioAd == null)
            {
                //check what the voice settings are, the volume might be turned down
                voiceSettings = voiceSettingsDao.getVoiceSettings();
                FeedbackSettings feedbackSettings = voiceSettings.getFeedbackSettings();
                // The feedback settings are refreshed as well, because the volume may have been
                // lowered since they were loaded.
                voiceSettingsDao.refresh(feedbackSettings);

                String stationId = appConfig.getRunSpotStationId();

                String zip = locationManager.getLastZip();
                // Both a last known zip and a configured station id are required, and a missing
                // one sends the flow straight to the fallback interstitial.
                if (Utils.isEmpty(zip) || Utils.isEmpty(stationId))
                {
                    MmfLogger.debug("RecordAudioAdInitial workout did not meet criteria");
                    showDfpInterstitial();
                    return null;
                }

                // The initial spot is requested by zip with no market text; the market comes later
                // from the title of the returned spot.
                getRunSpotAdRequest = new GetRunSpotAdRequest(stationId, null, zip, new MyGetInitialRunSpotRequestCallback());
                getRunSpotAdRequest.execute();
            }
            return null;
        }
    }



    /**
     * #######################################################################################
     * DEPENDENCIES
     * #######################################################################################
     */

    @Inject
    Context context;
    @Inject
    AnalyticsManager analytics;
    @Inject
    AppConfig appConfig;
    @Inject
    LocationManager locationManager;
    @Inject
    EventBus eventBus;
    @Inject
    RecordAudioAdDao recordAudioAdDao;
    @Inject
    VoiceSettingsDao voiceSettingsDao;


    /**
     * #######################################################################################
     * MEMBER VARIABLES
     * #######################################################################################
     */

    private FragmentManager fragmentManager;

    /**
     * Every callback and background step checks this flag, and nothing resets it once cancel()
     * sets it.
     */
    private boolean cancel = false;
    /**
     * The task and request references are kept only while in flight, so that cancel() can stop
     * them.
     */
    private MyQueueCompanionAd queueCompanionAd;
    private GetRunSpotAdRequest getRunSpotAdRequest;
    /**
     * This holds the most recent spot response, so the dialog listener can read the confirmation
     * URL from it.
     */
    private RunSpotResult runSpotResult;
    /**
     * This is the record saved for the current workout; the companion step parses its title and
     * playback completion updates it.
     */
    private RecordAudioAd recordAudioAd;
    private VoiceSettings voiceSettings;

    //audio ad
	private AudioAdPlayer audioAdPlayer;

	//companion ad
	private InterstitialAdDialog dialog;

    /**
     * #######################################################################################
     * PROCESSING METHODS
     * #######################################################################################
     */

    public void play(FragmentManager fragmentManager)
    {

        // The fragment manager is kept for showing the companion dialog, which happens several
        // asynchronous steps later.
        this.fragmentManager = fragmentManager;
        eventBus.register(this);

        new MyQueueInitialAudioAd().execute();
    }

    //called for a cancellation event.
    public void cancel()
	{
        // The flag is set before anything is torn down, so callbacks that arrive during teardown
        // return early.
        cancel = true;

        if (queueCompanionAd != null)
        {
            queueCompanionAd.cancel();
            queueCompanionAd = null;
        }

        if (getRunSpotAdRequest != null)
        {
            getRunSpotAdRequest.cancel();
            getRunSpotAdRequest = null;
        }

        if (dialog != null)
        {
            // Dismissing the dialog triggers the listener's onDismiss, which also calls release().
            // release() checks the player for null, so the player is released only once.
            dialog.dismiss();
        }

        release();
	}

	// unregister from event bus
	// release the audio ad player
	private void release()
	{
        // Unregistering asynchronously lets release() be called from within event-bus or dialog
        // callbacks.
        eventBus.unregisterAsync(this);

        if (audioAdPlayer != null)
		{
			audioAdPlayer.release();
            audioAdPlayer = null;
		}
	}


	private void showDfpInterstitial()
	{
        // The ShowInterstitialEvent is posted asynchronously for other subscribers to handle, and
        // this companion then tears itself down.
        eventBus.postAsync(new ShowInterstitialEvent());
		release();
	}
}
