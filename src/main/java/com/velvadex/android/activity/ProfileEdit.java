/*
 * Lets the user edit their profile (names, gender, birth date, height, weight, hometown and photo)
 * and save it to the server. The user comes from the arguments built by createArgs, or from saved
 * state, or is fetched by reference when absent. updateProfileInfo then fills the views from that
 * one shared user object. Text watchers, the gender spinner, the picker dialogs and the hometown
 * lookup write edits straight into that object, and each dialog result runs updateProfileInfo
 * again to refresh the display. Saving checks the required fields, sends the user through
 * UserManager and finishes the screen on success. A new photo is shown as a thumbnail and uploaded
 * after the current profile photo has been fetched.
 */
package com.velvadex.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.velvadex.android.R;
import com.velvadex.android.activity.dialog.DateDialog;
import com.velvadex.android.activity.dialog.ErrorDialog;
import com.velvadex.android.activity.dialog.HeightDialog;
import com.velvadex.android.activity.dialog.WeightPickerDialog;
import com.velvadex.android.activity.feed.AttachmentDialog;
import com.velvadex.android.activity.feed.ImageThumbnailBuilder;
import com.velvadex.android.activity.format.HeightFormat;
import com.velvadex.android.activity.format.WeightFormat;
import com.velvadex.android.activity.login.CurrentLocationBuilder;
import com.velvadex.android.ads.AdsPlacement;
import com.velvadex.android.common.DateTime;
import com.velvadex.android.common.ImageCache;
import com.velvadex.android.common.MmfLogger;
import com.velvadex.android.common.Utils;
import com.velvadex.android.config.BaseFragment;
import com.velvadex.android.dal.ExecutorTask;
import com.velvadex.android.gear.UaExceptionHandler;
import com.velvadex.android.sensor.gps.LocationManager;
import com.velvadex.android.user.UserProfilePhotoHack;
import com.ua.zenvenix.EntityRef;
import com.ua.zenvenix.FetchCallback;
import com.ua.zenvenix.ImageUrl;
import com.ua.zenvenix.LocalDate;
import com.ua.zenvenix.MeasurementSystem;
import com.ua.zenvenix.SaveCallback;
import com.ua.zenvenix.UaException;
import com.ua.zenvenix.premium.user.UserManager;
import com.ua.zenvenix.user.Gender;
import com.ua.zenvenix.user.User;
import com.ua.zenvenix.user.profilephoto.UserProfilePhoto;
import com.ua.zenvenix.user.profilephoto.UserProfilePhotoManager;
import com.ua.zenvenix.user.profilephoto.UserProfilePhotoRef;
import com.ua.zenvenix.util.Convert;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.inject.Inject;

public class ProfileEdit extends BaseFragment {
	private static final int MENU_SAVE = 64008;
	/**
	 * Request codes matched in onActivityResultSafe. A REQUEST_SELECT_PHOTO result carries a
	 * content URI that is copied to a cache file; a REQUEST_TAKE_PHOTO result uses the photoFile
	 * set earlier by MyImageFileListener.
	 */
	private static final int REQUEST_SELECT_PHOTO = 1;
	private static final int REQUEST_TAKE_PHOTO = 2;

	/**
	 * Working copy being edited. It is null until it is restored from saved state, taken from the
	 * arguments or fetched; the listeners and dialog openers check for null and do nothing while
	 * it is missing.
	 */
	private User user;
	private ImageView profilePic;
	private EditText firstName;
	private EditText lastName;
	private TextView hometown;
	private Spinner gender;
	private TextView birthdate;
	private TextView height;
	private TextView weight;
	private DateDialog dateDialog;
	private HeightDialog heightDialog;
    private WeightPickerDialog weightDialog;
	/**
	 * Local image to preview and upload. It is set by MyImageFileListener or by MyPhotoLoaderTask
	 * after a gallery copy, and cleared by removeImage.
	 */
	private File photoFile;
    private EntityRef<User> userRef;
	/**
	 * True from the moment a save is sent until that save fails; onResumeSafe finishes the screen
	 * while it is set.
	 */
	private boolean isSaved;
    private AlertDialog dialog;
    /**
     * Never reset once set, so only the first back or up press is held back by the toast.
     */
    private boolean backPressedOnce = false;

	@Inject
    UserManager userManager;

    @Inject
    UaExceptionHandler uaExceptionHandler;

    @Inject
    UserProfilePhotoManager userProfilePhotoManager;

    @Inject
    HeightFormat heightFormat;

    @Inject
    WeightFormat weightFormat;

    @Inject
    LocationManager locationManager;

    @Inject
    ImageThumbnailBuilder imageThumbnailBuilder;

    @Inject
    UserProfilePhotoHack userProfilePhotoHack;

    /**
     * Builds the arguments read in onCreateSafe. user may be null, in which case it is fetched by
     * userRef. updateProfileInfo only fills the views when userRef is non-null.
     */
    public static Bundle createArgs(User user, EntityRef userRef) {
    	Bundle args = new Bundle();
    	args.putParcelable("userKey", user);
    	args.putParcelable("userRef", userRef);
    	return  args;
    }
    
	public ProfileEdit() {
		super();
	}

    @Override
    public String getAnalyticsKey() {
        return "User_Profile_Stats_Edit";
    }
    
	@Override
	public void onCreateSafe(Bundle savedInstanceState) {
    	Bundle args = getArguments();
    	
    	// A saved copy wins over the arguments, so edits made before a configuration change
    	// survive it. userRef is always read from the arguments.
    	if (savedInstanceState != null) {
    		user = savedInstanceState.getParcelable("userKey");
    	} else {
            user = args.getParcelable("userKey");
    	}
        userRef = args.getParcelable("userRef");
		setHasOptionsMenu(true);
	}
	
	@Override
	public void onActivityCreatedSafe(Bundle savedInstanceState) {
        // Ended in updateProfileInfo, which runs either right away or from MyUserCallback after a
        // successful fetch, or in MyUserCallback when the fetch fails.
        progressController.beginProgress("multiProgressControllerKey");

        getHostActivity().setContentTitle(R.string.profile);
        getHostActivity().setBannerAd(AdsPlacement.PROFILE);

        // With no user yet, fetch it; MyUserCallback then either fills the views or ends the
        // progress.
        if(user==null) {
            userManager.fetchUser(userRef, new MyUserCallback());
        } else {
            updateProfileInfo();
        }
	}

	/**
	 * On success, stores the fetched user and fills the views. On failure it logs and ends the
	 * progress, so the fields stay blank and edits are ignored while user is null.
	 */
	private class MyUserCallback implements FetchCallback<User> {
        @Override
        public void onFetched(User entity, UaException e) {
            if(e==null) {
                ProfileEdit.this.user = entity;
                updateProfileInfo();
            } else {
                MmfLogger.error("Failed to fetch user.", e);
                progressController.endProgress("multiProgressControllerKey");
            }
        }
    }

	@Override
	public View onCreateViewSafe(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(com.mapmyrideplus.android2.R.layout.profileedit, container, false);
		// grab members
		profilePic = (ImageView) view.findViewById(com.mapmyrideplus.android2.R.id.profile_image);
		firstName = (EditText) view.findViewById(com.mapmyrideplus.android2.R.id.first_name);
		lastName = (EditText) view.findViewById(com.mapmyrideplus.android2.R.id.last_name);
		hometown = (TextView) view.findViewById(com.mapmyrideplus.android2.R.id.hometown);
		gender = (Spinner) view.findViewById(com.mapmyrideplus.android2.R.id.profileGender);
		birthdate = (TextView) view.findViewById(com.mapmyrideplus.android2.R.id.profileBirthdate);
		height = (TextView) view.findViewById(com.mapmyrideplus.android2.R.id.profileHeight);
		weight = (TextView) view.findViewById(com.mapmyrideplus.android2.R.id.profileWeight);

		profilePic.setOnClickListener(new MyProfilePicListener());

		// The order of genderArray sets the gender mapping: position 0 becomes MALE and any other
		// position becomes FEMALE, and updateProfileInfo uses the same mapping in reverse.
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				getContext(), com.mapmyrideplus.android2.R.array.genderArray, com.mapmyrideplus.android2.R.layout.spinner_text);
		adapter.setDropDownViewResource(com.mapmyrideplus.android2.R.layout.spinner_text_dropdown);
		gender.setAdapter(adapter);
		// setup user info click listeners
		setupClickListeners(view);
        // The 80 here matches the 80 dp that updateProfileInfo converts to pixels for the server
        // image.
        imageThumbnailBuilder.init(profilePic, 80, 0, getResources().getDisplayMetrics());
        return view;
	}
	
	@Override
	public void onResumeSafe() {
		// finish if the profile has already been saved
		if (isSaved) {
			setResult(Activity.RESULT_OK);
			finish();
		} else {
			getView().findViewById(com.mapmyrideplus.android2.R.id.name_separator).requestFocus();
		}
	}

	@Override
	public void onPauseSafe() {
		// Open pickers are dismissed on pause; each show method builds a new dialog from the
		// current user values the next time it is opened.
		if (dateDialog != null) {
			dateDialog.dismiss();
		}
		if (heightDialog != null) {
			heightDialog.dismiss();
		}
        if (weightDialog != null) {
            weightDialog.dismiss();
        }
	}

    @Override
    public void onCreateOptionsMenuSafe(Menu menu, MenuInflater inflater) {
        // menu.getItem(0) on the next line relies on this being the first item added to the menu.
        menu.add(0, MENU_SAVE, 0, R.string.save).setIcon(com.mapmyrideplus.android2.R.drawable.ic_action_save);
        MenuItemCompat.setShowAsAction(menu.getItem(0), MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public boolean onOptionsItemSelectedSafe(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up navigation goes through the same double-press rule as the back key.
                result = onBackPressed();
                break;
            case MENU_SAVE:
                saveProfile();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelectedSafe(item);
        }

        return result;
    }

    @Override
	public void onSaveInstanceStateSafe(Bundle outState) {
		super.onSaveInstanceStateSafe(outState);
		// Keeps unsaved edits across recreation; onCreateSafe prefers this copy over the
		// arguments.
		outState.putParcelable("userKey", user);
		outState.putBoolean("isSaved", isSaved);
	}

    /**
     * Shows a thumbnail of photoFile. When photoFile is null it does nothing, so the view keeps
     * whatever image it already has.
     */
    private void updateImageView() {
        if(photoFile!=null) {
            Bitmap bitmap = imageThumbnailBuilder.createBitmapThumbnail(photoFile, true);
            profilePic.setImageBitmap(bitmap);
        }
    }
    
	@Override
	public void onActivityResultSafe(int requestCode, int resultCode, Intent data) {
        // photo uploading
		if (requestCode == REQUEST_SELECT_PHOTO && resultCode == Activity.RESULT_OK) {
			// Clears the old preview and photoFile first, so a failed or empty result leaves no
			// earlier file behind to upload.
			removeImage();
            
			if (data == null) {
				Toast.makeText(getActivity(), R.string.error_image, Toast.LENGTH_SHORT).show();
			} else {
				// Copies the content URI to a cache file off the main thread; onPostExecute then
				// shows and uploads the copy.
				new MyPhotoLoaderTask().execute(data.getData());
			}
        } else if (requestCode == REQUEST_TAKE_PHOTO && resultCode == Activity.RESULT_OK) {
            // Uses the photoFile that MyImageFileListener stored when the attachment dialog
            // created it.
            updateImageView();

            savePhotoToServer();
        }
	}

    @Override
    public boolean onBackPressed() {
        // Returning true consumes the press. The first press only shows the stopEditing toast.
        // Every later press returns false and leaves the back handling to the caller.
        boolean result = false;

        // check if the user pressed back once already and act on behalf of that
        if (!backPressedOnce) {
            backPressedOnce = true;
            Toast.makeText(getContext(), R.string.stopEditing, Toast.LENGTH_SHORT).show();
            result = true;
        }

        return result;
    }

    private void setupClickListeners(View view) {
		// date of birth dialog
		view.findViewById(com.mapmyrideplus.android2.R.id.profileBirthdateLabel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDOBDialog();
			}
		});
		// height dialog
		view.findViewById(com.mapmyrideplus.android2.R.id.profileHeightLabel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showHeightDialog();
			}
		});
		// weight dialog
		view.findViewById(com.mapmyrideplus.android2.R.id.profileWeightLabel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showWeightDialog();
			}
		});
		// First name text change listener
		firstName.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				// Text typed before the user loads is not stored, because there is no object to
				// write it into.
				if (user != null) {
					user.setFirstName(firstName.getText().toString());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
		});
		// Last name text change listener
		lastName.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				if (user != null) {
					user.setLastName(lastName.getText().toString());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
		});
		// Gender spinner listener
		gender.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (user != null) {
					// Position 0 is MALE and any other position is FEMALE, matching the order of
					// genderArray.
					user.setGender(position == 0 ? Gender.MALE : Gender.FEMALE);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) { }
		});
        // Hometown location listener
        hometown.setOnClickListener(new FindHometownListener());
	}

    private void updateProfileInfo() {
        // The fragment may be detached by the time a fetch or dialog returns, and user or userRef
        // may be missing, so the views are filled only when all three checks pass. The progress is
        // ended either way.
        if (isAdded() && user != null && userRef != null) {
            // Converts 80 dp to pixels; the value is used as both width and height of the server
            // image requested by AppendTimestampExecutorTask.
            int profileImageSize = Utils.calculateDpiPixels(80);

            // load the profile pic
            new AppendTimestampExecutorTask(profileImageSize).execute();

            firstName.setText(user.getFirstName());

            lastName.setText(user.getLastName());

            if (user.getGender() != null) {
                // Reverse of the spinner mapping: MALE selects position 0 and any other gender
                // selects position 1.
                gender.setSelection(user.getGender() == Gender.MALE ? 0 : 1);
            }

            if (user.getBirthdate() != null) {
                DateTime dt = new DateTime(user.getBirthdate());
                birthdate.setText(dt.getServerDisplayDate(getContext()));
            }

            // Height is stored in meters and formatted by heightFormat. A zero or negative value
            // shows NA, the same as a missing one.
            if ((user.getHeight() != null) && !(user.getHeight() <= 0)) {
                height.setText(heightFormat.format(user.getHeight().doubleValue()));
            } else {
                height.setText(getString(R.string.NA));
            }
            // Weight is stored in kilograms. As with height, a zero or negative value shows NA.
            if ((user.getWeight() != null) && !(user.getWeight() <= 0)) {
                weight.setText(weightFormat.format(user.getWeight().doubleValue(), true));
            } else {
                weight.setText(getString(R.string.NA));
            }
            // update hometown
            if (user != null &&
                    user.getLocation() != null &&
                    user.getLocation().getLocality() != null &&
                    !user.getLocation().getLocality().isEmpty()) {
                // Only a non-empty locality is shown; otherwise the findLocation text invites a
                // lookup through FindHometownListener.
                hometown.setText(user.getLocation().getLocality());
            } else {
                hometown.setText(getString(R.string.findLocation));
            }
        }
        progressController.endProgress("multiProgressControllerKey");
    }

    private void saveProfile() {
		// A save pressed before the fetch returns is only logged.
		if(user == null) {
			MmfLogger.warn("User summary data is NULL and still loading.");
			return;
		}

		if (!validateInfo()) {
			return;
		}

		// Set before the server answers; onResumeSafe relies on it. A failed save clears it.
		isSaved = true;
		userManager.updateUser(user, new MySaveCallback());
	}

    /**
     * On success it finishes with RESULT_OK, but only if the fragment still has an activity;
     * otherwise isSaved stays true and onResumeSafe finishes on return. On failure it clears
     * isSaved and shows the server message if the fragment is visible.
     */
    private class MySaveCallback implements SaveCallback<User> {
		@Override
		public void onSaved(User entity, UaException e) {
            if(e==null) {
                if(getActivity()!=null) {
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            } else {
                isSaved = false;
                if(isVisible()) {
                    Utils.getAlertWindow(getString(R.string.error), e.getMessage(), getActivity()).show();
                }
            }
		}
	}
	
	/**
	 * Validates the Required Profile Information.
	 * 
	 * Required Fields: First Name, Last Name, Gender, Date of Birth
	 * 
	 * @return True if required fields are set, False with an error dialog explaining the missing fields.
	 */
	private boolean validateInfo() {
		boolean valid = true;
		String somethingDoesntLookRight = "";
		StringBuilder sb = new StringBuilder();

		Resources resources = getHostActivity().getResources();
		somethingDoesntLookRight = String.format("%s\n\n", resources.getString(R.string.somethingDoesntLookRight));

		// TextUtils.isEmpty counts both null and an empty string as missing.
		if (TextUtils.isEmpty(user.getFirstName())) {
			valid = false;
			sb.append(somethingDoesntLookRight);
			String fieldErrorMessage = resources.getString(R.string.firstNameRequired);
			sb.append(fieldErrorMessage);
		}

		if (TextUtils.isEmpty(user.getLastName())) {
			valid = false;
			String fieldErrorMessage = resources.getString(R.string.lastNameRequired);
			// If the first name passed, sb is still empty here, so the heading is added instead of
			// a newline. For example, if only the last name and birth date are missing, the text
			// is the heading, a blank line, lastNameRequired, a newline and birthDateRequired.
			sb.append((sb.length() > 0 ? "\n" : somethingDoesntLookRight)).append(fieldErrorMessage);
		}

		if (user.getGender() == null) {
			valid = false;
			String fieldErrorMessage = resources.getString(R.string.genderRequired);
			sb.append((sb.length() > 0 ? "\n" : somethingDoesntLookRight)).append(fieldErrorMessage);
		}

		if (user.getBirthdate() == null) {
			valid = false;
			String fieldErrorMessage = resources.getString(R.string.birthDateRequired);
			sb.append((sb.length() > 0 ? "\n" : somethingDoesntLookRight)).append(fieldErrorMessage);
		}

		if(!valid) {
			ErrorDialog errorDialog = ErrorDialog.newInstance(sb.toString());
			errorDialog.show(getChildFragmentManager(), "ErrorDialog");
		}

		return valid;
	}

	private void showDOBDialog() {
		if(user == null) {
			MmfLogger.warn("User summary data is NULL or still loading.");
			return;
		}
		// A dialog left over from an earlier tap is dismissed, so only one instance is open at a
		// time.
		if (dateDialog != null) {
			dateDialog.dismiss();
			dateDialog = null;
		}
		DateTime dt;
		if(user.getBirthdate() != null) {
			dt = new DateTime(user.getBirthdate());
		} else {
			// With no birth date yet, the picker starts at the current date.
			dt = new DateTime();
		}
		dt.setTimeZone(TimeZone.getTimeZone("US/Central"));
		dateDialog = new DateDialog();
		dateDialog.setArguments(dt, R.string.setDOB, true);
		dateDialog.setDateDialogListener(new DateDialog.DateDialogListener() {
			@Override
			public void onResult(Calendar c) {
				DateTime dt = new DateTime(c.getTime());
				// Only the year, month and day are kept from the picked calendar;
				// updateProfileInfo then shows the new birth date.
				user.setBirthdate(new LocalDate(dt.getYear(),dt.getMonth(), dt.getDay()));
				updateProfileInfo();
			}
		});
       
		dateDialog.show(getChildFragmentManager(), "DateDialog");
	}

	private void showHeightDialog() {
		if(user == null) {
			MmfLogger.warn("User summary data is NULL or still loading.");
			return;
		}
		if (heightDialog != null) {
			heightDialog.dismiss();
			heightDialog = null;
		}
		double height;
		// The picker works in inches and the user stores meters; 39.3701 inches is one meter. A
		// metric user with no height therefore starts at 1 m, and an imperial user starts at 36
		// in.
		if(user.getHeight() == null) {
			if(user.getDisplayMeasurementSystem() == MeasurementSystem.IMPERIAL) {
				height = 36.000;
			} else {
				height = 39.3701;
			}
		} else {
			height = Convert.meterToInch(user.getHeight());
		}
		heightDialog = new HeightDialog();
		heightDialog.setArguments(height, R.string.setHeight);
		heightDialog.setDialogListener(new HeightDialog.DialogListener() {
			@Override
			public void onResult(double inches) {
				// Converts inches back to meters; for example, 70 in / 39.3701 gives about 1.778
				// m.
				user.setHeight(inches / 39.3701);
				updateProfileInfo();
			}
		});
		heightDialog.show(getChildFragmentManager(), "DateDialog");
	}
	
	private void showWeightDialog() {
		if(user == null) {
			MmfLogger.warn("User summary data is NULL or still loading.");
			return;
		}
		if (weightDialog != null) {
			weightDialog.dismiss();
			weightDialog = null;
		}
		double weight;
		// With no stored weight the picker starts at 0; a stored weight in kilograms is shown in
		// pounds.
		if (user.getWeight() == null) {
			weight = 0;
		} else {
			weight = Convert.kgToLbs(user.getWeight());
		}
		weightDialog = new WeightPickerDialog();
        weightDialog.setArguments(weight, R.string.setWeight);
        weightDialog.setDialogListener(new WeightPickerDialog.DialogListener() {
            @Override
            public void onResult(double pounds) {
                // Converts pounds back to kilograms before storing.
                user.setWeight(Convert.lbsToKg(pounds));
                updateProfileInfo();
            }
        });
		weightDialog.show(getChildFragmentManager(), "DateDialog");
	}

    /**
     * Saves the photo on the server.
     */
	private void savePhotoToServer() {
        // The upload has two steps: fetch the current profile photo by the user's id, then
        // MyFetchProfilePicCallback sends photoFile as an update to it.
        if(photoFile != null) {
            UserProfilePhotoRef userProfilePhotoRef = UserProfilePhotoRef.getBuilder().setId(user.getId()).build();
            userProfilePhotoManager.fetchCurrentProfilePhoto(userProfilePhotoRef, new MyFetchProfilePicCallback());
        }
	}

    /**
     * Callback for updating the user's profile photo.
     */
    private class MyUpdateProfilePicCallback implements SaveCallback<UserProfilePhoto> {
        @Override
        public void onSaved(UserProfilePhoto entity, UaException uae) {
            if(uae==null) {
                // Refreshing reloads the server image through AppendTimestampExecutorTask.
                updateProfileInfo();
            } else {
                uaExceptionHandler.handleError(uae);
            }
        }
    }

	/**
	 * Callback for fetching the current profile photo before uploading the new one.
	 */
	private class MyFetchProfilePicCallback implements FetchCallback<UserProfilePhoto> {
        @Override
        public void onFetched(UserProfilePhoto profilePicture, UaException e) {
            if(e==null) {
                // photoFile is checked again because removeImage or a new pick can clear it while
                // the fetch is in flight.
                if(photoFile!=null) {
                    userProfilePhotoManager.updateUserProfilePhoto(Uri.fromFile(photoFile), profilePicture, new MyUpdateProfilePicCallback());
                    // The timestamp is saved as soon as the update is sent, not when it completes.
                    userProfilePhotoHack.saveUserPhotoTimestamp();
                }
            } else {
                uaExceptionHandler.handleError(e);
            }
        }
    }

	/**
	 * Prompts for a new profile pic
	 */
	private class MyProfilePicListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The dialog reports any file it creates through MyImageFileListener; the chosen image
			// then arrives in onActivityResultSafe.
			AttachmentDialog attachmentDialog = new AttachmentDialog();
			attachmentDialog.setListener(new MyImageFileListener());
			attachmentDialog.show(getFragmentManager(), "AttachmentDialog");
		}
	}
	
	private class MyImageFileListener implements AttachmentDialog.Listener {
		@Override
		public void onFileCreated(File file) {
			// The new file replaces any earlier one, and the preview stays cleared until the
			// result arrives.
			removeImage();
			photoFile = file;
		}
	}

    /*
     * Clears and resets the image
     */
	private void removeImage() {
		// Clearing photoFile also means savePhotoToServer and MyFetchProfilePicCallback skip the
		// upload until a new file is set.
		profilePic.setImageBitmap(null);
		photoFile = null;
        updateImageView();
	}
	
	/**
	 * Task to read a photo from photo intent. Will copy the photo from the media content URI and save to external cache.
	 */
	private class MyPhotoLoaderTask extends ExecutorTask<Uri, Void, File> {
        @Override
        protected File onExecute(Uri...uri) {
            InputStream inputStream;
            try {
                // Only the first URI is read. If the source cannot be opened the task returns
                // null, and onPostExecute shows the error toast.
                inputStream = getContext().getContentResolver().openInputStream(uri[0]);
            } catch(FileNotFoundException e) {
                MmfLogger.error("Photo file not found.", e);
                return null;
            }

            // create cache file to copy content URI
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            // The name is IMG_, the copy time as yyyyMMdd_HHmmss, then ProfileEdit; the file goes
            // in the app's external cache directory.
            String imageName = "IMG_" + timeStamp + "ProfileEdit";
            File cacheFile = new File(getContext().getExternalCacheDir(), imageName);
            OutputStream outputStream;
            try {
                outputStream = new FileOutputStream(cacheFile);
                try {
                    // Copies 1024-byte chunks until read returns -1 at the end of the stream.
                    byte[] buffer = new byte[1024];
                    int read;
                    while((read = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, read);
                    }
                    outputStream.flush();
                } catch(IOException e) {
                    MmfLogger.error("Photo was not able to be cached", e);
                    // A failed copy returns null, but the finally blocks still close the output
                    // stream and then the input stream.
                    return null;
                } finally {
                    try {
                        outputStream.close();
                    }	catch(IOException e) {
                        MmfLogger.error("Photo was not able to be cached", e);
                    }
                }
            } catch(FileNotFoundException e) {
                MmfLogger.error("Photo file not found.", e);
                return null;
            } finally {
                try {
                    inputStream.close();
                } catch(IOException e) {
                    MmfLogger.error("Photo was not able to be cached", e);
                }
            }

            return cacheFile;
        }

        @Override
        protected void onPostExecute(File file) {
            // Results that arrive after the fragment is detached are dropped.
            if (isAdded()) {
                // check if the photo failed to load
                if (file == null) {
                    Toast.makeText(getActivity(), R.string.error_image, Toast.LENGTH_SHORT).show();
                } else {
                    photoFile = file;
                    updateImageView();

                    savePhotoToServer();
                }
            }
        }
    }

    private class FindHometownListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(R.string.findLocationDialog)
            	.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
    				@Override
    				public void onClick(DialogInterface dialog, int id) {
    					updateHometownLocation();
    					dialog.dismiss();
    				}
    			})
    			.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
    				@Override
    				public void onClick(DialogInterface dialog, int id) {
    					dialog.dismiss();
    				}
    			});
            dialog = builder.create();
            dialog.show();
        }
        
        private void updateHometownLocation() {
        	try{
        		// The lookup runs on the calling thread. It reverse-geocodes the best known
        		// location and shows the locality and admin area joined by a comma. Any exception
        		// is logged and shown as a toast, and the progress spinner is hidden on every path
        		// because the call at the end is outside the try.
        		getHostActivity().setProgressBarIndeterminateVisibility(true);
        		Location loc = locationManager.getBestLocation();
                Address address = locationManager.getAddressForLocation(getContext(), loc);
                if(address != null){
                    hometown.setText(address.getLocality()+", "+address.getAdminArea());
                    
                    // set the user location accordingly since we've already got it
                    CurrentLocationBuilder locationBuilder = new CurrentLocationBuilder(getActivity());
                    com.ua.zenvenix.location.Location location = locationBuilder.build();
        			user.setLocation(location);
                } else {
                	Toast.makeText(getContext(),getString(R.string.failed_to_find_hometown), Toast.LENGTH_SHORT).show();
                }
        	}
        	catch(Exception e){
        		MmfLogger.error("Could not find current location.", e);
        		Toast.makeText(getContext(),getString(R.string.error), Toast.LENGTH_SHORT).show();
        	}
            getHostActivity().setProgressBarIndeterminateVisibility(false);
        }       
    }

    /**
     * Loads the profile image: the URL is built off the main thread, then loaded into profilePic
     * at profileImageSize pixels square.
     */
    private class AppendTimestampExecutorTask extends ExecutorTask<Void, Void, ImageUrl> {
        private final int profileImageSize;

        public AppendTimestampExecutorTask(int profileImageSize) {
            this.profileImageSize = profileImageSize;
        }

        @Override
        protected ImageUrl onExecute(Void... params) {
            // Asks the helper for the user's profile photo URL with a timestamp appended, so a
            // freshly uploaded photo is requested again.
            return userProfilePhotoHack.appendTimestampToBreakCache(user.getUserProfilePhoto());
        }

        @Override
        protected void onPostExecute(ImageUrl imageUrl) {
            // get and set profile image with caching from custom size object. 80dp is defined above.
            ImageCache.getInstance(getActivity()).loadImage(profilePic, imageUrl.getCustom(profileImageSize,profileImageSize));
        }
    }
}
