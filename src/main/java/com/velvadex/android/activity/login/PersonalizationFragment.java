/*
 * Onboarding screen, shown inside a TourFragment, that lets the user set height, weight and a
 * profile photo, or skip. Height and weight picker dialogs write into a lazily cached User, and
 * updateProfileInfo formats the values back into the text fields. A photo comes either from a
 * camera file created by AttachmentDialog or from a gallery Uri that MyPhotoLoaderTask copies into
 * the cache dir. Both paths end in the shared photoFile field, which updateImageView shows. Done
 * runs SaveDataTask, which saves the user and then uploads photoFile. On success it dispatches a
 * LoginEvent and tells the parent TourFragment to navigate on, as Skip does without saving.
 */
package com.velvadex.android.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.velvadex.android.activity.dialog.HeightDialog;
import com.velvadex.android.activity.dialog.WeightPickerDialog;
import com.velvadex.android.activity.feed.AttachmentDialog;
import com.velvadex.android.activity.feed.ImageThumbnailBuilder;
import com.velvadex.android.activity.format.HeightFormat;
import com.velvadex.android.activity.format.WeightFormat;
import com.velvadex.android.common.ImageCache;
import com.velvadex.android.common.MmfLogger;
import com.velvadex.android.config.BaseFragment;
import com.velvadex.android.dal.ExecutorTask;
import com.velvadex.android.event.DataEventBus;
import com.velvadex.android.event.type.LoginEvent;
import com.velvadex.android.gear.UaExceptionHandler;
import com.velvadex.android.ui.widget.Button;
import com.velvadex.android.ui.widget.EditText;
import com.velvadex.android.ui.widget.TextView;
import com.velvadex.android.user.UserProfilePhotoHack;
import com.mapmyrideplus.android2.R;
import com.ua.zenvenix.UaException;
import com.ua.zenvenix.premium.user.UserManager;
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
import java.util.Date;

import javax.inject.Inject;

public class PersonalizationFragment extends BaseFragment {




    /**
     * Used only to dispatch LoginEvent after a successful save; the inherited eventBus is the one
     * registered in onStartSafe.
     */
    @Inject DataEventBus legacyEventBus;
    @Inject UserManager userManager;
    @Inject UserProfilePhotoManager userProfilePhotoManager;
    @Inject UserProfilePhotoHack userProfilePhotoHack;

    @Inject ImageThumbnailBuilder imageThumbnailBuilder;
    @Inject UaExceptionHandler uaExceptionHandler;

    @Inject
    HeightFormat heightFormat;
    @Inject
    WeightFormat weightFormat;

    /**
     * View references are assigned in onCreateViewSafe and are null before it runs.
     */
    private EditText height;
    private EditText weight;
    private Button addProfileImageButton;
    private ImageButton profileImageButton;
    private TextView profileImageButtonEditText;
    private Button doneButton;
    private Button skipButton;
    private LinearLayout progressBar;

    private AttachmentDialog attachmentDialog;
    private HeightDialog heightDialog;
    private WeightPickerDialog weightDialog;
    private ImageCache imageCache;
    /**
     * Local image to upload. It is set by the camera callback or the gallery loader, cleared by
     * removeImage, and null means no photo.
     */
    private File photoFile;

    /**
     * Cached by getUser, edited in place by the picker listeners, then sent as a whole by
     * SaveDataTask.
     */
    private User user;
    /**
     * Built once, from the user id, on the first upload, and reused by later saves.
     */
    private UserProfilePhotoRef ref;

    @Inject
    public PersonalizationFragment(){

    }

    @Override
    public boolean isAuthRequired() {
        // getUser copes with an unauthenticated session by returning null, and the pickers then
        // refuse to open.
        return false;
    }

    @Override
    public String getAnalyticsKey() {
        return "Native_Login";
    }

    @Override
    public void onStartSafe() {
        // Registration here pairs with unregister in onStopSafe, so events are received only while
        // the fragment is started.
        eventBus.register(this);
    }

    @Override
    public void onStopSafe() {
        eventBus.unregister(this);
    }

    @Override
    public View onCreateViewSafe(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_personalization, container, false);

        // One listener is shared by the add button, the image and its edit label, so tapping any
        // of them opens the attachment dialog.
        ProfileImageClickListener profileImageClickListener = new ProfileImageClickListener();
        addProfileImageButton = (Button) view.findViewById(R.id.addProfileImage);
        addProfileImageButton.setOnClickListener(profileImageClickListener);
        profileImageButton = (ImageButton) view.findViewById(R.id.profileImageButton);
        profileImageButton.setOnClickListener(profileImageClickListener);
        profileImageButtonEditText = (TextView) view.findViewById(R.id.profileImageButtonEditText);
        profileImageButtonEditText.setOnClickListener(profileImageClickListener);

        // The second listener serves skip, done, height and weight and tells them apart by view
        // id.
        MyPersonalizeClickListener personalizeClickListener = new MyPersonalizeClickListener();
        skipButton = (Button) view.findViewById(R.id.skip);
        skipButton.setOnClickListener(personalizeClickListener);
        doneButton = (Button) view.findViewById(R.id.done);
        doneButton.setOnClickListener(personalizeClickListener);
        height = (EditText) view.findViewById(R.id.height);
        height.setOnClickListener(personalizeClickListener);
        weight = (EditText) view.findViewById(R.id.weight);
        weight.setOnClickListener(personalizeClickListener);
        progressBar = (LinearLayout) view.findViewById(R.id.joinIndicator);

        imageCache = ImageCache.getInstance();
        attachmentDialog = new AttachmentDialog();
        attachmentDialog.setListener(new MyImageFileListener());

        // The thumbnail builder is bound to the image button and screen metrics here, before
        // updateImageView asks it for thumbnails.
        imageThumbnailBuilder.init(profileImageButton, 100, 0, getResources().getDisplayMetrics());

        return view;
    }

    @Override
    public void onPauseSafe() {
        // Dialogs are dismissed on pause but their fields stay set; showHeightDialog and
        // showWeightDialog dismiss any old instance again before making a new one.
        if (heightDialog != null) {
            heightDialog.dismiss();
        }
        if (weightDialog != null) {
            weightDialog.dismiss();
        }
    }

    private void showToast(int message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    private class MyPersonalizeClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The keyboard is hidden on every click, including skip and done.
            getHostActivity().hideKeyboard();

            switch (v.getId()) {
                case R.id.height:
                    showHeightDialog();
                    break;
                case R.id.weight:
                    showWeightDialog();
                    break;
                case R.id.skip:
                    // Skip marks personalization done and moves on without saving anything. A null
                    // parent makes the tap do nothing.
                    TourFragment tourFragment = (TourFragment) getParentFragment();
                    if (tourFragment != null) {
                        tourFragment.setPersonalizationCompleted();
                        tourFragment.navigate();
                    }
                    break;
                case R.id.done:
                    // A new task is started per tap; onPreExecute disables done and skip so a
                    // second save cannot start while one runs.
                    new SaveDataTask().execute();
                    break;
                default:
                    break;
            }
        }
    }

    private void showHeightDialog() {
        // getUser is null when nobody is authenticated, and then the picker is not shown.
        if (getUser() == null) {
            MmfLogger.warn("User summary data is NULL or still loading.");
        } else {
            // Any earlier dialog is dismissed and dropped so only one height picker exists at a
            // time.
            if (heightDialog != null) {
                heightDialog.dismiss();
                heightDialog = null;
            }

            // Height is stored in meters and the picker works in inches; with no stored height it
            // opens at 67.0 inches.
            double inchHeight = getUser().getHeight() == null ? 67.0 : Convert.meterToInch(getUser().getHeight());
            heightDialog = new HeightDialog();
            // This R is the other package's resource class, not the imported app R.
            heightDialog.setArguments(inchHeight, com.velvadex.android.R.string.setHeight);
            heightDialog.setDialogListener(new PersonalizationHeightDialogListener());
            heightDialog.show(getChildFragmentManager(), "HeightDialog");
        }
    }

    private void showWeightDialog() {
        if (getUser() == null) {
            MmfLogger.warn("User summary data is NULL or still loading.");
        } else {
            if (weightDialog != null) {
                weightDialog.dismiss();
                weightDialog = null;
            }

            // Weight is stored in kilograms and the picker works in pounds; with no stored weight
            // it starts at 150.0 lb.
            double lbWeight = getUser().getWeight() == null ? 150.0 : Convert.kgToLbs(getUser().getWeight());
            weightDialog = new WeightPickerDialog();
            weightDialog.setArguments(lbWeight, com.velvadex.android.R.string.setWeight);
            weightDialog.setDialogListener(new PersonalizationWeightDialogListener());
            weightDialog.show(getChildFragmentManager(), "WeightDialog");
        }
    }

    private class ProfileImageClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Shown through the host's fragment manager, while the height and weight pickers use
            // the child fragment manager.
            attachmentDialog.show(getFragmentManager(), "AttachmentDialog");
        }
    }

    private class MyImageFileListener implements AttachmentDialog.Listener {
        @Override
        public void onFileCreated(File imageFile) {
            // The old image is cleared first. The new camera file is only remembered here;
            // updateImageView shows it once onActivityResultSafe sees a successful capture.
            removeImage();
            photoFile = imageFile;
        }
    }

    /**
     * With a file, the add button turns INVISIBLE, keeping its layout space, and the thumbnail and
     * edit label appear. Without one, the image views become GONE and the add button shows.
     */
    private void updateImageView() {
        if (photoFile != null) {
            addProfileImageButton.setVisibility(View.INVISIBLE);
            Bitmap bitmap = imageThumbnailBuilder.createBitmapThumbnail(photoFile, true);
            profileImageButton.setImageBitmap(bitmap);
            profileImageButton.setVisibility(View.VISIBLE);
            profileImageButtonEditText.setVisibility(View.VISIBLE);
        } else {
            addProfileImageButton.setVisibility(View.VISIBLE);
            profileImageButton.setVisibility(View.GONE);
            profileImageButtonEditText.setVisibility(View.GONE);
        }
    }

    private void removeImage() {
        // The bitmap is cleared before photoFile is nulled, so updateImageView then hides the
        // image views.
        profileImageButton.setImageBitmap(null);
        photoFile = null;
        updateImageView();
    }

    private class PersonalizationWeightDialogListener implements WeightPickerDialog.DialogListener {

        @Override
        public void onResult(double weight) {
            // The picker can open only after getUser returned a user, which stays cached, so
            // getUser here gives that same user. Pounds are stored as kilograms.
            getUser().setWeight(Convert.lbsToKg(weight));
            updateProfileInfo();
        }
    }

    /**
     * Divides the picker's inches by 39.3701 inches per meter, e.g. 70 in becomes about 1.778 m,
     * then refreshes the text fields.
     */
    private class PersonalizationHeightDialogListener implements HeightDialog.DialogListener {

        @Override
        public void onResult(double inches) {
            // inches to meters
            getUser().setHeight(inches / 39.3701);
            updateProfileInfo();
        }
    }

    private User getUser() {
        // Fetched once, the first time a user is authenticated; until then each call checks again
        // and returns null.
        if (user == null) {
            if (userManager.isAuthenticated()) {
                this.user = userManager.getCurrentUser();
            }
        }
        return user;
    }

    private void updateProfileInfo() {
        if (getUser() == null) {
            return;
        } else {
            // A missing or non-positive value clears the field instead of formatting a zero or
            // negative measure.
            if (getUser().getHeight() == null || getUser().getHeight() <= 0.0) {
                height.setText("");
            } else {
                height.setText(heightFormat.format(getUser().getHeight()));
            }

            if (getUser().getWeight() == null || getUser().getWeight() <= 0.0) {
                weight.setText("");
            } else {
                weight.setText(weightFormat.format(getUser().getWeight(), true));
            }
        }
    }

    /**
     * Locks done and skip and shows the progress indicator in onPreExecute; onFinally restores
     * them.
     */
    private class SaveDataTask extends ExecutorTask<Void, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            doneButton.setEnabled(false);
            skipButton.setEnabled(false);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Boolean onExecute(Void... voids) {
            // The profile update is saved before the photo upload. A failed update or upload
            // returns false, but a failed upload does not roll the update back.
            try {
                userManager.updateUser(getUser());
                saveProfilePicture();

            } catch (UaException e) {
                // Either call can throw UaException; it goes to the shared handler, and false
                // leaves the user on this screen.
                uaExceptionHandler.handleError(e);
                return false;
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            if (success) {
                // Only on success: the LoginEvent goes out, the fields show the saved values, and
                // the parent moves on as Skip does.
                legacyEventBus.dispatch(new LoginEvent());
                updateProfileInfo();
                TourFragment tourFragment = (TourFragment) getParentFragment();
                if (tourFragment != null) {
                    tourFragment.setPersonalizationCompleted();
                    tourFragment.navigate();
                }
            }
        }

        @Override
        protected void onFinally() {
            // Re-enables the controls that onPreExecute disabled, so the user can retry after a
            // failed save.
            doneButton.setEnabled(true);
            skipButton.setEnabled(true);
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onActivityResultSafe(int requestCode, int resultCode, Intent data) {
        // For a selected photo, the returned content Uri is copied into a local file in the
        // background. A missing Intent only shows an error.
        if (requestCode == AttachmentDialog.REQUEST_SELECT_PHOTO && resultCode == Activity.RESULT_OK) {
            // A gallery pick first drops any earlier photo; the copied file is shown later by
            // MyPhotoLoaderTask.
            removeImage();
            if (data == null) {
                showToast(com.velvadex.android.R.string.error_image);
            } else {
                new MyPhotoLoaderTask().execute(data.getData());
            }
        } else if (requestCode == AttachmentDialog.REQUEST_TAKE_PHOTO && resultCode == Activity.RESULT_OK) {
            // The camera wrote into the file already stored by onFileCreated, so only the view
            // needs refreshing.
            updateImageView();
        }
    }

    /**
     * Copies the picked content into a file in the external cache dir and returns it, or null on
     * any failure, so it can be uploaded like a camera photo.
     */
    private class MyPhotoLoaderTask extends ExecutorTask<Uri, Void, File> {

        @Override
        protected File onExecute(Uri... uris) {
            InputStream inputStream;
            try {
                // Only the first Uri is read.
                inputStream = getContext().getContentResolver().openInputStream(uris[0]);
            } catch (FileNotFoundException e) {
                MmfLogger.error("Photo file not found.", e);
                return null;
            }

            // The name is "IMG_", the time to the second, then "Personalization"; two picks in the
            // same second share a name, and FileOutputStream truncates the earlier file.
            final String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            final String imageFileName = "IMG_" + timeStamp + "Personalization";

            File photoFile = new File(getContext().getExternalCacheDir(), imageFileName);

            try {
                OutputStream out = new FileOutputStream(photoFile);
                try {
                    // read returns -1 at end of stream, and only byteRead bytes are written
                    // because the last chunk is usually short of 1024.
                    byte[] buffer = new byte[1024];
                    int byteRead;

                    while ((byteRead = inputStream.read(buffer)) != -1) {
                        out.write(buffer, 0, byteRead);
                    }
                    out.flush();
                } catch (IOException e) {
                    MmfLogger.error("Photo was not able to be cached", e);
                    // Nulling the local result makes onPostExecute show the error toast.
                    photoFile = null;
                } finally {
                    try {
                        out.close();
                    } catch (IOException e) {
                        MmfLogger.error("Photo was not able to be cached", e);
                    }
                }
            } catch (FileNotFoundException e) {
                MmfLogger.error("Photo file not found.", e);
                photoFile = null;
            } finally {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    MmfLogger.error("Photo was not able to be cached", e);
                }
            }
            return photoFile;
        }

        @Override
        protected void onPostExecute(File photoFile) {
            // The copy can outlast the fragment, so the result is dropped once it is no longer
            // added.
            if (isAdded()) {
                if (photoFile == null) {
                    showToast(com.velvadex.android.R.string.error_image);
                } else {
                    // The qualified this writes the outer field, which the parameter of the same
                    // name shadows.
                    PersonalizationFragment.this.photoFile = photoFile;
                    updateImageView();
                }
            }
        }
    }

    private void saveProfilePicture() throws UaException {
        // Without a readable file the upload is skipped quietly and the save still counts as
        // successful.
        if (photoFile != null && photoFile.exists() && photoFile.canRead()) {
            final Uri imageUri = Uri.fromFile(photoFile);

            if (ref == null) {
                ref = UserProfilePhotoRef.getBuilder()
                        .setId(getUser().getId())
                        .build();
            }

            // The current photo record is fetched, the local image is uploaded into it, and the
            // upload time is recorded.
            UserProfilePhoto userProfilePhoto = userProfilePhotoManager.fetchCurrentProfilePhoto(ref);
            userProfilePhotoManager.updateUserProfilePhoto(imageUri, userProfilePhoto);
            userProfilePhotoHack.saveUserPhotoTimestamp();

            // All three cached sizes of the profile image are invalidated so the old picture is
            // not shown from cache.
            imageCache.invalidate(userProfilePhoto.getLargeImageURL());
            imageCache.invalidate(userProfilePhoto.getMediumImageURL());
            imageCache.invalidate(userProfilePhoto.getSmallImageURL());

        }
    }
}
