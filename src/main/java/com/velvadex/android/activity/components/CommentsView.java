/*
 * Vertical list of comment rows rebuilt in full from a list of ActivityStory, followed by a
 * spinner that stays the last child. The long-click listener and each row's tag let a caller find
 * one comment and remove its row.
 */
package com.velvadex.android.activity.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velvadex.android.R;
import com.ua.zenvenix.activitystory.ActivityStory;

import java.util.List;

/**
 * The comments under a story, one row each (author and text), with a spinner while they load.
 * Each row carries its comment (an ActivityStory) as its tag.
 */
public class CommentsView extends LinearLayout
{
    private final ProgressBar loading;
    /**
     * Read only while populateComments makes rows, so it must be set before that call; rows
     * already shown keep the listener they got.
     */
    private View.OnLongClickListener commentOnLongClickListener;

    public CommentsView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setOrientation(VERTICAL);
        loading = new ProgressBar(context);
        loading.setIndeterminate(true);
        loading.setVisibility(GONE);
        addView(loading, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setCommentOnLongClickListener(View.OnLongClickListener listener)
    {
        this.commentOnLongClickListener = listener;
    }

    /**
     * Replaces the rows with one per comment, in order, and hides the spinner.
     */
    public void populateComments(List<ActivityStory> comments)
    {
        // This also detaches the spinner, which is added back after the rows so it always sits
        // below them.
        removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (ActivityStory comment : comments)
        {
            // A comment with no actor or no object shows empty text in that field rather than
            // failing.
            View row = inflater.inflate(R.layout.comment_row, this, false);
            ((TextView) row.findViewById(R.id.commentAuthor)).setText(comment.getActor() != null ? comment.getActor().getTitle() : null);
            ((TextView) row.findViewById(R.id.commentText)).setText(comment.getObject() != null ? comment.getObject().getText() : null);
            row.setTag(comment);
            row.setOnLongClickListener(commentOnLongClickListener);
            addView(row);
        }
        addView(loading);
        showLoading(false);
    }

    public void showLoading(boolean show)
    {
        loading.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * Removes only that row; the other rows and the spinner stay.
     */
    public void removeComment(View commentRow)
    {
        removeView(commentRow);
    }
}
