package com.garbenor.laidianxiu.manager;

/**
 * App-wide flags and keys shared between screens.
 */
public class Constant {
    public static final String TAG = "laidianxiu";
    /** SP key of the feed's guide counter. */
    public static final String GUIDE_TEXT = "guide_count";
    /** SP key: the user has been sent to the auto-start permission page. */
    public static final String AUTO_PERMISSION = "auto_permission";
    /** Prefix of a shared video's link; the video's share code follows it. */
    public static String sharurl = "http://localhost/share/";
    public static boolean IS_VOLUME_RESUME = true;
    /** Set when a wallpaper page was opened, so the returning screen resumes its player. */
    public static boolean bizhi = false;
    /** Set when a billing web page was opened. */
    public static boolean webisshow = false;
    public static int GUIDE_COUNT = 0;
    /** Where publishing a produced video returns to: 1 my productions, 2 the main screen. */
    public static int SAVE_PRODUCE = 2;
}
