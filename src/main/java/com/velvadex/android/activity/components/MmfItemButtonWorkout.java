/*
 * List row for one workout: getView fills a reused or newly inflated view with the activity's
 * icon, the workout's name and a formatted summary line. It asks the shared selection manager
 * whether to show the row as activated. Taps and long presses are handled by MmfItemButton.
 */
package com.velvadex.android.activity.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvadex.android.R;
import com.velvadex.android.activity.format.DateDurationDistanceSpeedFormat;
import com.velvadex.android.dal.workouts.save.ActivityTypeManagerHelper;
import com.ua.zenvenix.activitytype.ActivityType;
import com.ua.zenvenix.workout.Workout;

/**
 * A workout's row: its activity's icon, its name, and its date, duration, distance and speed.
 * In selection mode a selected row shows as activated.
 */
public class MmfItemButtonWorkout extends MmfItemButton<Workout>
{
    /**
     * Tells the rows whether the list is selecting and what is selected.
     */
    public interface WorkoutSelectionManager
    {
        boolean isSelectionMode();

        boolean isSelected(Workout workout);
    }

    /**
     * Supplied by the caller; the helper maps it to the icon's image resource.
     */
    private final ActivityType activityType;
    private final ActivityTypeManagerHelper activityTypeManagerHelper;
    private final DateDurationDistanceSpeedFormat format;
    /**
     * Shared by the list's rows and called on every bind, so it must not be null.
     */
    private final WorkoutSelectionManager selectionManager;

    public MmfItemButtonWorkout(Context context, Workout workout, ActivityType activityType,
                                ActivityTypeManagerHelper activityTypeManagerHelper,
                                DateDurationDistanceSpeedFormat format,
                                OnClickListener<Workout> onClickListener,
                                OnLongClickListener<Workout> onLongClickListener,
                                WorkoutSelectionManager selectionManager)
    {
        super(context, workout, onClickListener, onLongClickListener);
        this.activityType = activityType;
        this.activityTypeManagerHelper = activityTypeManagerHelper;
        this.format = format;
        this.selectionManager = selectionManager;
    }

    @Override
    public View getView(LayoutInflater inflater, View convertView, ViewGroup parent)
    {
        // A reused view still holds another workout's data; every field below is set on each call
        // so none of it remains.
        View view = convertView != null ? convertView : inflater.inflate(R.layout.list_item_workout, parent, false);
        ((ImageView) view.findViewById(R.id.workoutIcon)).setImageResource(activityTypeManagerHelper.getCustomImageResourceId(activityType));
        ((TextView) view.findViewById(R.id.workoutName)).setText(item.getName());
        ((TextView) view.findViewById(R.id.workoutDetails)).setText(format.format(item));
        // Set to false as well as true so a recycled row loses an earlier activated state;
        // isSelected is asked only while selection mode is on.
        view.setActivated(selectionManager.isSelectionMode() && selectionManager.isSelected(item));
        return view;
    }
}
