/*
 * Passes the pending save to SaveProcessFeedback.saveStarted when run. It is posted through a
 * Handler, so the call happens on the thread the Handler belongs to.
 */
package com.velvadex.android.dal.workouts.save;

import com.velvadex.android.dal.workouts.PendingSave;

/**
 * Tells the feedback that a pending save's upload starts.
 */
class PreSaveListener implements Runnable
{
    private final SaveManager.SaveProcessFeedback feedback;
    private final PendingSave pendingSave;

    PreSaveListener(SaveManager.SaveProcessFeedback feedback, PendingSave pendingSave)
    {
        this.feedback = feedback;
        this.pendingSave = pendingSave;
    }

    @Override
    public void run()
    {
        feedback.saveStarted(pendingSave);
    }
}
