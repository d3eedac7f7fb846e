/*
 * Holds constants for the video feature: numeric action codes, the preference file name, local
 * network values, service endpoint strings and folder names on external storage. Nothing here is
 * computed at run time; the additions in the action codes are constant expressions. The photo
 * screen combines APP_DIR_NAME and SCREENSHOT_DIR with the login user to find its files, and both
 * playback screens open preferences under PREF_NAME.
 */
package com.app.owon.wholeallyVideo.constants;

public class AppConstants {

    //action code
    public static final int ACTION_CODE_1 = 40000 + 1;
    /**
     * Each ACTION_CODE_n is written as 40000 + n, e.g. ACTION_CODE_2 is 40002; they repeat the
     * literal rather than referring to ACTION_CODE_BASE, so changing that field does not move
     * them.
     */
    public static final int ACTION_CODE_2 = 40000 + 2;
    public static final int ACTION_CODE_3 = 40000 + 3;
    public static final int ACTION_CODE_4 = 40000 + 4;
    public static final int ACTION_CODE_5 = 40000 + 5;
    public static final int ACTION_CODE_6 = 40000 + 6;
    public static final int ACTION_CODE_7 = 40000 + 7;
    public static final int ACTION_CODE_8 = 40000 + 8;
    public static final int ACTION_CODE_9 = 40000 + 9;
    public static final int ACTION_CODE_10 = 40000 + 10;
    public static final int ACTION_CODE_11 = 40000 + 11;
    public static final int ACTION_CODE_12 = 40000 + 12;
    public static final int ACTION_CODE_13 = 40000 + 13;
    public static final int ACTION_CODE_14 = 40000 + 14;
    public static final int ACTION_CODE_15 = 40000 + 15;
    public static final int ACTION_CODE_16 = 40000 + 16;
    public static final int ACTION_CODE_17 = 40000 + 17;
    public static final int ACTION_CODE_18 = 40000 + 18;
    public static final int ACTION_CODE_19 = 40000 + 19;
    public static final int ACTION_CODE_20 = 40000 + 20;
    public static final int ACTION_CODE_21 = 40000 + 21;
    public static final int ACTION_CODE_22 = 40000 + 22;
    public static final int ACTION_CODE_23 = 40000 + 23;
    public static final int ACTION_CODE_24 = 40000 + 24;
    public static final int ACTION_CODE_25 = 40000 + 25;
    public static final int ACTION_CODE_26 = 40000 + 26;
    /**
     * Codes 53 to 56 sit here and 27 to 52 further down; together the names cover 1 to 56 with no
     * gap, and since each value is 40000 plus its own number, no two collide.
     */
    public static final int ACTION_CODE_53 = 40000 + 53;
    public static final int ACTION_CODE_54 = 40000 + 54;
    public static final int ACTION_CODE_55 = 40000 + 55;
    public static final int ACTION_CODE_56 = 40000 + 56;

    /**
     * Both playback screens open PreferenceStore with this name; the photo screen reads the login
     * user from it to build its folder path.
     */
    public static final String PREF_NAME = "owon_info"; //share preference file name

    public static final String BROADCAST_ADDRESS = "255.255.255.255";
    public static final String MULTICAST_ADDRESS = "230.1.1.2";
    public static final String ACCOUNT_ADD_URL = "https://api.video.vendor.example/openapi/account/add";
    public static final String AP_SSID_PREFIX = "SmartOWON_";

    /**
     * Starts with '@', so appending it to a name gives a string in address form.
     */
    public static final String EMAIL_SUFFIX = "@vendor.example";
    public static final int SEARCH_PORT = 58893;
    public static final int MAX_NAME_LENGTH = 32;
    /**
     * The first column gets null and every later value is bound positionally, so callers must bind
     * one argument per placeholder in column order.
     */
    public static final String INSERT_INFO_SQL = "insert into info_all values(null,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    // camera's AP name prefix
    public static final String AP_NAME_PREFIX = "IPCAM-AP-";
    public static final int RETRY_COUNT = 4;
    /**
     * Matches the 40000 written into each ACTION_CODE_n.
     */
    public static final int ACTION_CODE_BASE = 40000;
    /**
     * Lies below ACTION_CODE_BASE + 1, so it cannot equal any ACTION_CODE_n.
     */
    public static final int MESSAGE_BASE_CODE = 39100;
    /**
     * Same rule as above, e.g. ACTION_CODE_27 is 40027.
     */
    public static final int ACTION_CODE_27 = 40000 + 27;
    public static final int ACTION_CODE_28 = 40000 + 28;
    public static final int ACTION_CODE_29 = 40000 + 29;
    public static final int ACTION_CODE_30 = 40000 + 30;
    public static final int ACTION_CODE_31 = 40000 + 31;
    public static final int ACTION_CODE_32 = 40000 + 32;
    public static final int ACTION_CODE_33 = 40000 + 33;
    public static final int ACTION_CODE_34 = 40000 + 34;
    public static final int ACTION_CODE_35 = 40000 + 35;
    public static final int ACTION_CODE_36 = 40000 + 36;
    public static final int ACTION_CODE_37 = 40000 + 37;
    public static final int ACTION_CODE_38 = 40000 + 38;
    public static final int ACTION_CODE_39 = 40000 + 39;
    public static final int ACTION_CODE_40 = 40000 + 40;
    public static final int ACTION_CODE_41 = 40000 + 41;
    public static final int ACTION_CODE_42 = 40000 + 42;
    public static final int ACTION_CODE_43 = 40000 + 43;
    public static final int ACTION_CODE_44 = 40000 + 44;
    public static final int ACTION_CODE_45 = 40000 + 45;
    public static final int ACTION_CODE_46 = 40000 + 46;
    public static final int ACTION_CODE_47 = 40000 + 47;
    public static final int ACTION_CODE_48 = 40000 + 48;
    public static final int ACTION_CODE_49 = 40000 + 49;
    public static final int ACTION_CODE_50 = 40000 + 50;
    public static final int ACTION_CODE_51 = 40000 + 51;
    public static final int ACTION_CODE_52 = 40000 + 52;

    /**
     * Every endpoint string in this class repeats BASE_URL in full instead of building on it, so a
     * change of host must be made in HOST_NAME, BASE_URL and each endpoint together.
     */
    public static final String HOST_NAME = "video.vendor.example";
    public static final String APP_KEY = "YOUR_APP_KEY";
    public static final String BASE_URL = "https://api.video.vendor.example";
    public static final String AUTH_URL = "https://api.video.vendor.example/openapi/account/getauth";
    public static final String DEVICE_LIST_URL = "https://api.video.vendor.example/openapi/device/list";
    public static final String DEVICE_ADD_URL = "https://api.video.vendor.example/openapi/device/add";
    public static final String DEVICE_UPDATE_URL = "https://api.video.vendor.example/openapi/device/update";
    public static final String DEVICE_TYPE_URL = "https://api.video.vendor.example/openapi/device/getdevtype";
    public static final String SCREENSHOT_URL = "https://api.video.vendor.example/openapi/preview/get_screenshot";
    public static final String ACCOUNT_CHECK_URL = "https://api.video.vendor.example/openapi/account/check_account";
    public static final String DEVICE_DELETE_URL = "https://api.video.vendor.example/openapi/device/del";
    public static final String ACCOUNT_RESET_PWD_URL = "https://api.video.vendor.example/openapi/account/ret_pwd";
    public static final String DEVICE_INFO_URL = "https://api.video.vendor.example/openapi/v2/device/info";


    /**
     * The first folder under the external storage root in the screenshot path; the login user's
     * folder comes next.
     */
    public static final String APP_DIR_NAME = "com.smartowon.www";

    public static final String SCREENSHOT_DIR = "screenshot";
    /**
     * Folder names beside SCREENSHOT_DIR; of these, only SCREENSHOT_DIR is read by the photo
     * screen.
     */
    public static final String THUMBNAIL_DIR = "thumbnail";
    public static final String VELRAVIK_SCREENSHOT_DIR = "danalescreenshot";
    public static final String VELRAVIK_THUMBNAIL_DIR = "danalethumbnail";
    public static final int MAX_ITEM_COUNT = 10;
}
