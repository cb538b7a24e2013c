/*
 * Hands a finished save's response to SaveProcessFeedback.saveFinished when run. It is posted
 * through a Handler, so the call happens on that Handler's thread.
 */
package com.velvadex.android.dal.workouts.save;

/**
 * Tells the feedback how a pending save's upload ended.
 */
class PostSaveListener implements Runnable
{
    private final SaveManager.SaveProcessFeedback feedback;
    private final SaveManager.SaveResponse response;

    PostSaveListener(SaveManager.SaveProcessFeedback feedback, SaveManager.SaveResponse response)
    {
        this.feedback = feedback;
        this.response = response;
    }

    @Override
    public void run()
    {
        feedback.saveFinished(response);
    }
}
