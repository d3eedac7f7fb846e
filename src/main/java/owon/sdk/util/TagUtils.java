/*
 * Detects and extracts frames in strings, where a frame runs from AppConstants.HEAD_BYTE to
 * AppConstants.TAIL_BYTE, each decoded with the platform charset. isRight tests for the head
 * marker and isLeft for the tail.
 */
package owon.sdk.util;

import owon.sdk.config.AppConstants;

public class TagUtils {
    public static boolean isRight(String str){
        return str.contains(new String(AppConstants.HEAD_BYTE));
    }

    public static boolean isLeft(String str){
        return str.contains(new String(AppConstants.TAIL_BYTE));
    }

    public static boolean isWhole(String str){
        return isRight(str)&&isLeft(str);
    }

    public static String getString(String str){
        if (str==null){
            return "";
        }else{
            // The +1 skips one character, so this strips the head only when it decodes to a single
            // character; if either marker is absent, substring throws.
            return str.substring(str.indexOf(new String(AppConstants.HEAD_BYTE))+1
                    ,str.indexOf(new String(AppConstants.TAIL_BYTE)));
        }
    }

    public static String getStringWithTag(String str){
        return str.substring(str.indexOf(new String(AppConstants.HEAD_BYTE))
                ,str.indexOf(new String(AppConstants.TAIL_BYTE))+1);
    }

}
