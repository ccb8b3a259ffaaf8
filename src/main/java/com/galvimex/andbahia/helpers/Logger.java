/*
 * Static wrappers over android.util.Log for the debug, info, warn and error levels. Each level has
 * three overloads that differ only in how the tag is derived: given directly, taken from a Class's
 * simple name, or taken from an object's runtime class. The last two delegate to the String
 * version.
 */
package com.galvimex.andbahia.helpers;

import android.util.Log;

/**
 * A class with different methods for logging
 */
public final class Logger {
    // A class with static members - we forbid any instantiations
    private Logger() {
    }

    public static void logDebug(String tag, String debugMessage) {
        Log.d(tag, debugMessage);
    }

    /**
     * The tag is the simple name, so passing TopScorersPage.class logs under "TopScorersPage".
     */
    public static <T> void logDebug(Class<T> someClass, String debugMessage) {
        logDebug(someClass.getSimpleName(), debugMessage);
    }

    /**
     * Uses the object's runtime class, so a subclass instance logs under the subclass name; an
     * anonymous class has an empty simple name and so gives an empty tag.
     */
    public static void logDebug(Object object, String debugMessage) {
        logDebug(object.getClass().getSimpleName(), debugMessage);
    }

    public static void logInfo(String tag, String infoMessage) {
        Log.i(tag, infoMessage);
    }

    public static <T> void logInfo(Class<T> someClass, String infoMessage) {
        logInfo(someClass.getSimpleName(), infoMessage);
    }

    public static void logInfo(Object object, String infoMessage) {
        logInfo(object.getClass().getSimpleName(), infoMessage);
    }

    public static void logWarn(String tag, String warnMessage) {
        Log.w(tag, warnMessage);
    }

    public static <T> void logWarn(Class<T> someClass, String warnMessage) {
        logWarn(someClass.getSimpleName(), warnMessage);
    }

    public static void logWarn(Object object, String warnMessage) {
        logWarn(object.getClass().getSimpleName(), warnMessage);
    }

    public static void logError(String tag, String errorMessage) {
        Log.e(tag, errorMessage);
    }

    public static <T> void logError(Class<T> someClass, String errorMessage) {
        logError(someClass.getSimpleName(), errorMessage);
    }

    public static void logError(Object object, String errorMessage) {
        logError(object.getClass().getSimpleName(), errorMessage);
    }

}
