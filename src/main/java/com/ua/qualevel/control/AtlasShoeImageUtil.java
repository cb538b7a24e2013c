package com.ua.qualevel.control;

import android.widget.ImageView;

import com.uacf.core.util.Strings;

import java.util.List;

/**
 * Fills the width and height place holders of a comma separated image url template.
 */
public class AtlasShoeImageUtil {
    /** Url returned when the template cannot be formatted. */
    public static final String DEFAULT_URL = "";
    /** Expected number of parts when the url is split by commas. */
    public static final int EXPECTED_LENGTH_OF_SPLITS = 3;
    /** Index of the start of the first part of the valid url. */
    public static final int STARTING_POSITION = 0;
    /** Length of the second part of the valid url when split by commas. */
    public static final int SECOND_PART_EXPECTED_LENGTH = 12;
    /** Length of the height place holder "{{height}}". */
    public static final int SIZE_OF_HEIGHT_PLACE_HOLDER = 10;
    /** Length of the width place holder "{{width}}". */
    public static final int SIZE_OF_WIDTH_PLACE_HOLDER = 9;
    /**
     * Trailing part of the first url segment that holds the width place holder.
     */
    public static final String IMAGE_URL_WIDTH_PARAM = "w_{{width}}";
    /**
     * And the height param.
     */
    public static final String IMAGE_URL_HEIGHT_PARAM = "h_{{height}}";
    /**
     * Separator of the url parts.
     */
    public static final String IMAGE_URL_COMMA = ",";

    /**
     * Places the width and height of the control which displays the image into the url place holders.
     * @param nonFormattedImageUrl The base url string.
     * @param imageView The image view that needs to display the image at the url.
     * @return A formatted string based on the imageView size, or an empty string if the url cannot be formatted.
     */
    public static String getFormattedImageUrl(String nonFormattedImageUrl, ImageView imageView) {
        // Stays empty when either argument is null or the url does not have the expected shape.
        String formattedUrl = DEFAULT_URL;
        if (imageView != null && nonFormattedImageUrl != null) {
            List<String> splits = Strings.split(nonFormattedImageUrl, IMAGE_URL_COMMA);
            // Only exactly three comma separated parts are accepted; any extra comma gives the
            // empty url.
            if (splits.size() == EXPECTED_LENGTH_OF_SPLITS) {
                String firstPart = splits.get(0);
                String middlePart = splits.get(1);
                String thirdPart = splits.get(2);
                // 11 is the length of "w_{{width}}", so the substring below cannot start before
                // index 0.
                if (firstPart.length() >= SIZE_OF_WIDTH_PLACE_HOLDER + 2) {
                    String trailingSubstr = firstPart.substring(firstPart.length() - SIZE_OF_WIDTH_PLACE_HOLDER - 2, firstPart.length());
                    // The middle part must be 12 characters, the length of "h_{{height}}", and
                    // both place holders must match.
                    if (middlePart.length() == SECOND_PART_EXPECTED_LENGTH && (trailingSubstr.equals(IMAGE_URL_WIDTH_PARAM) && middlePart.equals(IMAGE_URL_HEIGHT_PARAM))) {
                        formattedUrl = "";
                        // Drops only the 9 characters of "{{width}}" and keeps "w_", so
                        // "a/w_{{width}}" with width 300 becomes "a/w_300".
                        formattedUrl += firstPart.substring(STARTING_POSITION, firstPart.length() - SIZE_OF_WIDTH_PLACE_HOLDER);
                        formattedUrl += imageView.getMeasuredWidth();
                        formattedUrl += IMAGE_URL_COMMA;
                        // Drops the 10 characters of "{{height}}" and keeps "h_".
                        formattedUrl += middlePart.substring(STARTING_POSITION, middlePart.length() - SIZE_OF_HEIGHT_PLACE_HOLDER);
                        formattedUrl += imageView.getMeasuredHeight();
                        formattedUrl += IMAGE_URL_COMMA;
                        formattedUrl += thirdPart;
                    }
                }
            }
        }
        return formattedUrl;
    }
}
