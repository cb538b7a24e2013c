/*
 * ORMLite entity mapped to the pendingSaves table, where each row queues a save for one
 * WorkoutInfo through the required foreign column workoutInfoId. It records the user to save as,
 * optional photo info and saved route id, and nullable flags for manual entry, completion and
 * sharing to Twitter or Facebook. It also holds a rating badge reference. The column names are
 * protected constants, so queries in this package use the same names the field annotations use.
 */
package com.velvadex.android.dal.workouts;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.velvadex.android.dal.AbstractEntity;

/**
 * Pending save entry for a workout info, holding the save and share settings.
 */
@DatabaseTable(tableName="pendingSaves")
public class PendingSave extends AbstractEntity 
{
	/**
	 * Starts as an empty string so the non-null column constraint holds when nothing is set. Its
	 * accessors are protected, so only the package and subclasses can reach it.
	 */
	@Deprecated
	@DatabaseField(canBeNull = false, columnName = COLUMN_SAVE_PASSWORD)
	private String savePassword = "";
	/**
	 * Non-null column, so a row cannot be stored while this is null.
	 */
	@DatabaseField(canBeNull = false, columnName = COLUMN_SAVE_USER)
	private String saveUser;
	@DatabaseField(columnName = COLUMN_PHOTO_INFO)
	private String photoInfo;
	@DatabaseField(columnName = COLUMN_SAVED_ROUTE_ID)
	private Long savedRouteId;
	/**
	 * The flags are boxed Booleans, so an unset value stays null rather than false, and callers
	 * must check for null before unboxing.
	 */
	@DatabaseField(columnName = COLUMN_MANUAL)
	private Boolean manual;
	@DatabaseField(columnName = COLUMN_SHARE_TWITTER)
	private Boolean shareTwitter;
	@DatabaseField(columnName = COLUMN_SHARE_FACEBOOK)
	private Boolean shareFacebook;
	@DatabaseField(columnName = COLUMN_COMPLETE)
	private Boolean complete;
	@DatabaseField(columnName = COLUMN_RATING_BADGE_REF)
	private String ratingBadgeRef;
		
	/* 
	 * Database related
	 */
	private static final long serialVersionUID = 1L;	
	protected static final String COLUMN_WORKOUT_INFO_ID = "workoutInfoId"; //link to workoutInfo
	/**
	 * A foreign field stores only the WorkoutInfo id in this row. When a row is loaded, the
	 * WorkoutInfo object has its id set, and its other fields are not filled from its own table
	 * unless it is refreshed.
	 */
	@DatabaseField(canBeNull = false, columnName = COLUMN_WORKOUT_INFO_ID, foreign = true)
	private WorkoutInfo workoutInfo;
	protected static final String COLUMN_SAVE_USER = "saveUser";
	protected static final String COLUMN_SAVE_PASSWORD = "savePassword";
	protected static final String COLUMN_PHOTO_INFO = "photoInfo";
	protected static final String COLUMN_SAVED_ROUTE_ID = "savedRouteId";
	protected static final String COLUMN_MANUAL = "manual";
	protected static final String COLUMN_SHARE_TWITTER = "shareTwitter";
	protected static final String COLUMN_SHARE_FACEBOOK = "shareFacebook";
	protected static final String COLUMN_COMPLETE = "complete";
	protected static final String COLUMN_RATING_BADGE_REF = "ratingBadgeRef";

	/*
     * GETTERS / SETTERS
     */
    public WorkoutInfo getWorkoutInfo()
    {
        return workoutInfo;
    }
    public void setWorkoutInfo(WorkoutInfo workoutInfo)
    {
        this.workoutInfo = workoutInfo;
    }
    public String getSaveUser()
    {
        return saveUser;
    }
    public void setSaveUser(String saveUser)
    {
        this.saveUser = saveUser;
    }
    protected String getSavePassword()
    {
        return savePassword;
    }
    protected void setSavePassword(String savePassword)
    {
        this.savePassword = savePassword;
    }
    public String getPhotoInfo()
    {
        return photoInfo;
    }
    public void setPhotoInfo(String photoInfo)
    {
        this.photoInfo = photoInfo;
    }
	/**
	 * These accessors are named for the route id, while the field and column use savedRouteId.
	 */
	public Long getRouteId() {
		return savedRouteId;
	}
	public void setRouteId(Long savedRouteId) {
		this.savedRouteId = savedRouteId;
	}
	public Boolean getManual() {
		return manual;
	}
	public void setManual(Boolean manual) {
		this.manual = manual;
	}
	public Boolean getShareTwitter() {
		return shareTwitter;
	}
	public void setShareTwitter(Boolean shareTwitter) {
		this.shareTwitter = shareTwitter;
	}
	public Boolean getShareFacebook() {
		return shareFacebook;
	}
	public void setShareFacebook(Boolean shareFacebook) {
		this.shareFacebook = shareFacebook;
	}
	public Boolean getComplete() {
		return complete;
	}
	public void setComplete(Boolean complete) {
		this.complete = complete;
	}
	public String getRatingBadgeRef() {
		return ratingBadgeRef;
	}
	public void setRatingBadgeRef(String ratingBadgeRef) {
		this.ratingBadgeRef = ratingBadgeRef;
	}
}
