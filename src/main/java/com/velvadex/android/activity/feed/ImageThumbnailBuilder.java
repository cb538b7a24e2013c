package com.velvadex.android.activity.feed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;

import com.velvadex.android.common.MmfLogger;

import java.io.File;
import java.io.IOException;

import javax.inject.Inject;

/**
 * Class for generating a thumbnail from a image.
 */
public class ImageThumbnailBuilder {
    private int maxImageSize;
    private int imageContainerMargin;
    private View imageContainer;
    private DisplayMetrics displayMetrics;

    /**
     * Created empty through injection; init must run before createBitmapThumbnail, which does
     * nothing and returns null while no container is set.
     */
    @Inject
    public ImageThumbnailBuilder() { }

    /**
     * Initializes the builder
     *
     * @param imageContainer The container to place a image into
     * @param imageSize The maximum image size to fill into the container
     * @param imageContainerMargin The space around the container where no imagery will be drawn
     * @param displayMetrics Screen dimensions
     */
    public void init(View imageContainer, int imageSize, int imageContainerMargin,
                            DisplayMetrics displayMetrics) {
        // Sizes are in dp and are converted to pixels with displayMetrics each time a thumbnail is
        // built.
        this.maxImageSize = imageSize;
        this.imageContainerMargin = imageContainerMargin;
        this.imageContainer = imageContainer;
        this.displayMetrics = displayMetrics;
    }

    /**
     * Builds a bitmap thumbnail from a file
     *
     * @param image File to build a thumbnail from
     * @return Bitmap thumbnail
     */
    public Bitmap createBitmapThumbnail(File image) {
        return createBitmapThumbnail(image, false);
    }

    /**
     * Builds a bitmap thumbnail from a file
     *
     * @param image File to build a thumbnail from
     * @param cropImage If image should be cropped to match the max image size (square image)
     * @return Bitmap thumbnail
     */
    public Bitmap createBitmapThumbnail(File image, boolean cropImage) {
        // Stays null, and the container layout is left untouched, when there is no container, the
        // file is null or it cannot be decoded as an image.
        Bitmap rotatedBitmap = null;
        if (imageContainer != null && null != image) {
            Bitmap imageBitmap;
            // Converts dp to pixels: 100 dp at density 2.0 gives 200 px. Used as both the target
            // width and height for subsampling.
            int baseSize  = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    maxImageSize, displayMetrics);

            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the header into outWidth/outHeight and allocates no
            // pixels, so the sample size can be chosen before the full decode.
            options.inJustDecodeBounds = true;
            // RGB_565 uses 2 bytes per pixel and drops alpha.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inDither = true;
            BitmapFactory.decodeFile(image.getAbsolutePath(), options);
            options.inSampleSize = calculateInSampleSize(options, baseSize, baseSize);
            // Must be reset, or the second decode would again return no bitmap.
            options.inJustDecodeBounds = false;
            imageBitmap = BitmapFactory.decodeFile(image.getAbsolutePath(), options);
            if (imageBitmap == null) {
                return null;
            }

            // EXIF values other than the three rotations, including flips, keep the decoded bitmap
            // as is. An unreadable EXIF block is logged and the unrotated bitmap is returned.
            rotatedBitmap = imageBitmap;
            try {
                ExifInterface exif = new ExifInterface(image.getAbsolutePath());
                int rotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                switch (rotation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        rotatedBitmap = rotateBitmap(imageBitmap, 90);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        rotatedBitmap = rotateBitmap(imageBitmap, 180);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        rotatedBitmap = rotateBitmap(imageBitmap, 270);
                        break;
                }

            } catch (IOException e) {
                MmfLogger.error("Error creating exif interface", e);
            }

            // Sized after rotation so that width and height match how the photo is shown.
            calculateScaledBitmapSize(rotatedBitmap, cropImage);
        }

        return rotatedBitmap;
    }

    /**
     * Calculates a scalled bitmap size based on the dimenstions of the image and the pre set
     * tumbnail size.
     *
     * @param imageScaled Scaled image that will properly fit in the thumbnail rectangle
     */
    private void calculateScaledBitmapSize(Bitmap imageScaled, boolean cropImage) {
        // Only sets the container's layout size; the bitmap itself is not resized.
        float imageHeight = imageScaled.getHeight();
        float imageWidth = imageScaled.getWidth();

        float scaledWidth, scaledHeight, sizeRatio;

        // When cropping, the shorter side becomes the target and the longer side overflows it. For
        // example, 500x375 with a 200 px target gives 266x200.
        if (cropImage) {
            // Use the smallest side of the image to ensure we have a nice square bitmap
            if (imageHeight > imageWidth) {
                // Use the image width, and sample out a square image from it
                scaledWidth = TypedValue
                        .applyDimension(TypedValue.COMPLEX_UNIT_DIP, maxImageSize, displayMetrics);
                sizeRatio = imageWidth / scaledWidth;
                scaledHeight = imageHeight / sizeRatio;
            } else {
                // Use the image height, and sample out a square image from it
                scaledHeight = TypedValue
                        .applyDimension(TypedValue.COMPLEX_UNIT_DIP, maxImageSize, displayMetrics);
                sizeRatio = imageHeight / scaledHeight;
                scaledWidth = imageWidth / sizeRatio;
            }
        } else {
            // When fitting, the longer side becomes the target. The same 500x375 image gives
            // 200x150. Square images take the else branches, which give the same result.
            if (imageHeight > imageWidth) {
                scaledHeight = TypedValue
                        .applyDimension(TypedValue.COMPLEX_UNIT_DIP, maxImageSize, displayMetrics);
                sizeRatio = imageHeight / scaledHeight;
                scaledWidth = imageWidth / sizeRatio;
            } else {
                scaledWidth = TypedValue
                        .applyDimension(TypedValue.COMPLEX_UNIT_DIP, maxImageSize, displayMetrics);
                sizeRatio = imageWidth / scaledWidth;
                scaledHeight = imageHeight / sizeRatio;
            }
        }

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int)scaledWidth, (int)scaledHeight);
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                imageContainerMargin, displayMetrics);
        layoutParams.setMargins(margin, margin, margin, margin);
        imageContainer.setLayoutParams(layoutParams);
    }

    /**
     * Rotates a bitmap
     *
     * @param source Bitmap to rotate
     * @param degrees Bitmap's new rotation in degrees
     * @return Rotated bitmap
     */
    private Bitmap rotateBitmap(Bitmap source, int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // For 90 and 270 degrees the result has width and height swapped. Filtering smooths the
        // resampling.
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(),
                source.getHeight(), matrix, true);
    }

    /**
     * Calculates the target size of a minapMap. The returned value will
     * always be a power of 2
     *
     * @param options Meta data about a bitmap that you want to subSample
     * @param requestedWidth Suggested target width of the new Bitmap
     * @param requestedHeight Suggested target height of the new Bitmap
     *
     * @return Calculated Bitmap size
     */
    private int calculateInSampleSize(BitmapFactory.Options options, int requestedWidth,
                                      int requestedHeight) {

        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        // 1 means no subsampling; an image already within the target on both sides keeps it.
        int inSampleSize = 1;

        if (height > requestedHeight || width > requestedWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight/ inSampleSize) > requestedHeight
                    && (halfWidth / inSampleSize) > requestedWidth) {
                // Example: 4000x3000 with a 300 px target. The halves 2000/1500 stay above 300 at
                // 1, 2 and 4, so the result is 8 and the decode is 500x375, not smaller than the
                // target on either side.
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }
}
