/*
 * A Dagger singleton holding whether a workout is being recorded; the flag starts out false.
 */
package com.velvadex.android.common;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * State of the workout recording.
 */
@Singleton
public class RecordTimer
{
    private boolean recordingWorkout = false;

    @Inject
    public RecordTimer()
    {
    }

    public boolean isRecordingWorkout()
    {
        return recordingWorkout;
    }
}
