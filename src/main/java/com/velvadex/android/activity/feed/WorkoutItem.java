/*
 * Binds a workout activity story to a feed row. initViewHolder reads the story's workout object
 * and fills the shared detail and note fields, the likes text, the first attachment image, the
 * highlight stats, the past-tense name with its actor, and the source. The story's highlights are
 * first turned into plain HighlightViewItem records by convertHighlight, which formats each known
 * key with the injected formatters. The nested ViewHolder inflates either the full or the list
 * layout, and it places up to three of those records into one of its two highlight strips.
 */
package com.velvadex.android.activity.feed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velvadex.android.activity.format.CaloriesFormat;
import com.velvadex.android.activity.format.DistanceFormat;
import com.velvadex.android.activity.format.DurationFormat;
import com.velvadex.android.activity.format.PaceSpeedFormat;
import com.velvadex.android.activity.format.WorkoutNameFormat;
import com.velvadex.android.common.DateTime;
import com.mapmyrideplus.android2.R;
import com.ua.zenvenix.activitystory.ActivityStory;
import com.ua.zenvenix.activitystory.ActivityStoryHighlight;
import com.ua.zenvenix.activitystory.ActivityStoryWorkoutObject;
import com.ua.zenvenix.activitystory.Attachment;
import com.ua.zenvenix.activitystory.PhotoAttachment;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class WorkoutItem extends FeedItem {
    /**
     * Highlight keys matched by the switch in convertHighlight; the other recognised keys are
     * written there as string literals.
     */
    private static final String HIGHLIGHT_KEY_DISTANCE = "distance";
    private static final String HIGHLIGHT_KEY_ROUTE = "route";

    @Inject
    CaloriesFormat caloriesFormat;
    @Inject
    DistanceFormat distanceFormat;
    @Inject
    DurationFormat durationFormat;
    @Inject
    PaceSpeedFormat paceSpeedFormat;
    @Inject
    WorkoutNameFormat workoutNameFormat;

    public WorkoutItem() {
    }

    @Override
    public int getViewType() {
        return 1;
    }

    @Override
    public void initViewHolder(FeedItemViewHolder viewHolder) {
        super.initViewHolder(viewHolder);
        // The story's object is cast without a check, so a story whose object is not an
        // ActivityStoryWorkoutObject throws ClassCastException here.
        ActivityStoryWorkoutObject workoutObject = (ActivityStoryWorkoutObject)story.getObject();
        Context context = viewHolder.getItemView().getContext();
        DateTime dt = new DateTime(story.getPublished());

        viewHolder.populateFeedDetail(dt.howLongAgo(context));

        // The holder passed in must have been built as WorkoutItem.ViewHolder, or this cast fails.
        ViewHolder workoutViewHolder = (ViewHolder)viewHolder;

        // Null or empty notes both take the else branch, which passes null with the flag false.
        if (!TextUtils.isEmpty(workoutObject.getNotes())) {
            viewHolder.populateFeedNote(workoutObject.getNotes(), true);
        } else {
            viewHolder.populateFeedNote(null, false);
        }

        populateLikesString();
        workoutViewHolder.populateImage(story);
        List<HighlightViewItem> highlights = convertHighlights(workoutObject);
        // The full highlight strip is chosen only when the story has no attachments; any
        // attachment switches to the image highlight strip, which shares the row with the picture
        // from populateImage.
        workoutViewHolder.populateHighlights(highlights, story.getAttachmentCount() == 0);
        workoutViewHolder.populateFeedText(workoutNameFormat.getNamePastTense(story), story.getActor());
        workoutViewHolder.showSource(story.getSource());
    }

    private List<HighlightViewItem> convertHighlights(ActivityStoryWorkoutObject workoutObject) {
        List<ActivityStoryHighlight> storyHighlightList = workoutObject.getHighlights();
        List<HighlightViewItem> items = new ArrayList<>();
        // Story order is kept, and it decides the slots: populateHighlights puts the first three
        // items into left, centre and right.
        for (ActivityStoryHighlight storyHighlight: storyHighlightList) {
            items.add(convertHighlight(storyHighlight, workoutObject));
        }
        return items;
    }

    private HighlightViewItem convertHighlight(ActivityStoryHighlight storyHighlight, ActivityStoryWorkoutObject workoutObject) {
        HighlightViewItem item = new HighlightViewItem();
        item.key = storyHighlight.getKey();
        // Only the key is copied for an unrecognised key, so the item reaches the view with icon 0
        // and null label, value, unit and percentile.
        switch(item.key) {
            case HIGHLIGHT_KEY_DISTANCE:
                item.iconResId = R.drawable.distance_icon;
                item.label = "DISTANCE";
                item.value = distanceFormat.format(workoutObject.getDistance());
                item.unit = distanceFormat.getUnits();
                item.percentile = storyHighlight.getPercentile();
                break;
            case "avg_pace":
                item.iconResId = R.drawable.avgpace_icon;
                item.label = "AVG PACE";
                item.value = paceSpeedFormat.getPace(workoutObject.getAveragePace(),true);
                item.unit = "";
                item.percentile = storyHighlight.getPercentile();
                break;
            case "avg_speed":
                item.iconResId = R.drawable.avgpace_icon;
                item.label = "AVG SPEED";
                item.value = paceSpeedFormat.getSpeed(workoutObject.getAveragePace());
                item.unit = paceSpeedFormat.getSpeedUnits();
                item.percentile = storyHighlight.getPercentile();
                break;
            case "duration":
                item.iconResId = R.drawable.duration_icon;
                item.label = "DURATION";
                // The cast drops any fractional part of the duration before formatting.
                item.value = durationFormat.formatShort((int) workoutObject.getDuration());
                item.unit = "";
                item.percentile = storyHighlight.getPercentile();
                break;
            case "energy_burned":
                item.iconResId = R.drawable.calories_icon;
                item.label = "CALORIES";
                // Energy is truncated to a whole number of joules before the calories formatter
                // converts it.
                item.value = caloriesFormat.formatFromJoules(workoutObject.getEnergyBurned().intValue(), false, false);
                item.unit = "";
                item.percentile = storyHighlight.getPercentile();
                break;
            case "steps":
                item.iconResId = R.drawable.steps_icon;
                item.label = "STEP";
                item.value = workoutObject.getSteps().toString();
                item.unit = "";
                item.percentile = storyHighlight.getPercentile();
                break;
            // A route highlight carries only a thumbnail URL; its text fields are empty and its
            // percentile stays null.
            case HIGHLIGHT_KEY_ROUTE:
                item.iconResId = 0;
                item.label = "";
                item.value = "";
                item.unit = "";
                item.imageURL = storyHighlight.getThumbnailUrl();
                break;
        }
        return item;
    }

    /**
     * Plain record filled by convertHighlight and handed to each highlight slot's populate call;
     * the protected fields are reachable from other classes in this package.
     */
    public static class HighlightViewItem {
        protected int iconResId;
        protected String label;
        protected String value;
        protected String unit;
        protected Double percentile;
        protected String key;
        protected String imageURL;
    }


    public static class ViewHolder extends FeedItemViewHolder {
        /**
         * Set only in the private constructor by comparing the inflated layout id, and read by
         * populateImage to pick the image click behaviour.
         */
        private boolean fullLayout;

        private FeedHighlightsView fullHighlightsView;
        private FeedHighlightsView imageHighlightsView;

        private ImageView image;

        public ViewHolder(ViewGroup parent) {
            this(parent, false);
        }

        public ViewHolder(ViewGroup parent, boolean fullLayout) {
            // Both public constructors end here, so the boolean is turned into a layout id and the
            // private constructor works back from that id.
            this(parent, fullLayout ? R.layout.full_workout_story : R.layout.list_workout_story);
        }

        private ViewHolder(ViewGroup parent, int layoutId) {
            super(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));

            this.fullLayout = layoutId == R.layout.full_workout_story;

            fullHighlightsView = (FeedHighlightsView) itemView.findViewById(R.id.fullHighlights);
            // Only the full highlight strip gets the detail click listener; the image strip gets
            // none here.
            fullHighlightsView.setOnClickListener(new FeedItemViewHolder.DetailOnClickListener());

            imageHighlightsView = (FeedHighlightsView) itemView.findViewById(R.id.imageHighlights);
            image = (ImageView) itemView.findViewById(R.id.image);
        }

        public void populateImage(ActivityStory story) {
            if (story.getAttachmentCount() > 0) {
                image.setVisibility(View.VISIBLE);

                Attachment attachment = story.getAttachment(0);
                // Screen width in pixels bounds the requested photo at width by three times width,
                // e.g. 1080 px asks for at most 1080 x 3240.
                int width = context.getResources().getDisplayMetrics().widthPixels;

                // Only photo attachments are shown
                if (attachment.getType() == Attachment.Type.PHOTO) {
                    // A READY photo loads from its server URL; any other status falls back to the
                    // attachment's URI, and only when that is also null is the placeholder
                    // drawable shown.
                    if (attachment.getStatus() == Attachment.Status.READY) {
                        PhotoAttachment photo = (PhotoAttachment)attachment;
                        imageCache.loadImage(image, photo.getImageUrl().getCustom(width, width * 3), R.drawable.loading_photo);
                        // Full layouts give the image its own click listener, while list rows
                        // reuse the story's click listener so that tapping the picture acts like
                        // tapping the row.
                        if ( fullLayout) {
                            image.setOnClickListener(new ImageOnClickListener());
                        } else {
                            image.setOnClickListener(storyClickListener);
                        }
                    } else if (attachment.getUri() != null) {
                        imageCache.loadImage(image, attachment.getUri(), R.drawable.loading_photo);
                        if ( fullLayout) {
                            image.setOnClickListener(new ImageOnClickListener());
                        } else {
                            image.setOnClickListener(storyClickListener);
                        }
                    } else {
                        image.setImageResource(R.drawable.loading_photo);
                    }
                } else {
                    // Attachments that are not photos hide the image view entirely, as does a
                    // story with no attachments.
                    image.setVisibility(View.GONE);
                }
            } else {
                image.setVisibility(View.GONE);
            }
        }

        public void populateHighlights(List<HighlightViewItem> items, boolean full) {
            if (full) {
                fullHighlightsView.setVisibility(View.VISIBLE);
                imageHighlightsView.setVisibility(View.GONE);
            } else {
                fullHighlightsView.setVisibility(View.GONE);
                imageHighlightsView.setVisibility(View.VISIBLE);
            }

            // The strip not chosen has already been hidden above, so at most one strip is visible
            // after this call.
            FeedHighlightsView highlightsView = full ? fullHighlightsView : imageHighlightsView;

            // With no items the chosen strip is hidden as well, which leaves both strips gone.
            if (items == null || items.isEmpty()) {
                highlightsView.setVisibility(View.GONE);
            } else {
                highlightsView.setVisibility(View.VISIBLE);

                // Two items fill the left and right slots and keep the centre gone, so a pair sits
                // at the edges rather than side by side.
                if (items.size() == 1) {
                    highlightsView.getLeftHighlight().setVisibility(View.VISIBLE);
                    highlightsView.getCenterHighlight().setVisibility(View.GONE);
                    highlightsView.getRightHighlight().setVisibility(View.GONE);

                    highlightsView.getLeftHighlight().populate(items.get(0));
                } else if (items.size() == 2) {
                    highlightsView.getLeftHighlight().setVisibility(View.VISIBLE);
                    highlightsView.getCenterHighlight().setVisibility(View.GONE);
                    highlightsView.getRightHighlight().setVisibility(View.VISIBLE);

                    highlightsView.getLeftHighlight().populate(items.get(0));
                    highlightsView.getRightHighlight().populate(items.get(1));
                } else if (items.size() >= 3) {
                    highlightsView.getLeftHighlight().setVisibility(View.VISIBLE);
                    highlightsView.getCenterHighlight().setVisibility(View.VISIBLE);
                    highlightsView.getRightHighlight().setVisibility(View.VISIBLE);

                    highlightsView.getLeftHighlight().populate(items.get(0));
                    highlightsView.getCenterHighlight().populate(items.get(1));
                    highlightsView.getRightHighlight().populate(items.get(2));
                }
            }
        }
    }
}
