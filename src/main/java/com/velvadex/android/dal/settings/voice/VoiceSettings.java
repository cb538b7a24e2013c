package com.velvadex.android.dal.settings.voice;

/**
 * The voice settings as VoiceSettingsDao reads them.
 */
public class VoiceSettings
{
    private final FeedbackSettings feedbackSettings;

    VoiceSettings(FeedbackSettings feedbackSettings)
    {
        this.feedbackSettings = feedbackSettings;
    }

    public FeedbackSettings getFeedbackSettings()
    {
        return feedbackSettings;
    }

    /**
     * @return the feedback volume, as last read or refreshed
     */
    public float getVolumeLevel()
    {
        return feedbackSettings.getVolumeLevel();
    }
}
