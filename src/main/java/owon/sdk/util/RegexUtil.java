package owon.sdk.util;

import owon.sdk.config.AppConstants;

public class RegexUtil {
    /** A device or scene name: 1-12 characters, no slash, backslash or characters outside the BMP. */
    public static boolean isValidName(String name) {
        return name != null && name.matches(AppConstants.PATH_PATTERN);
    }
}
