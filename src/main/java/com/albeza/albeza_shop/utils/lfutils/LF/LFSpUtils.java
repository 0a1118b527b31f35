/*
 * Reads and writes liveness and camera settings in one private SharedPreferences file named by
 * LF_SP_LIVENESS. Typed getter and saver pairs for each setting key delegate to four generic
 * helpers that accept a null SharedPreferences. With a null context, getters return their default
 * and savers do nothing. Some pairs open the file inline and others go through
 * getSharedPreferences, with the same result. Writes use commit, so they finish before the call
 * returns.
 */
package com.albeza.albeza_shop.utils.lfutils.LF;

import android.content.Context;
import android.content.SharedPreferences;

public class LFSpUtils {
    /**
     * Name of the preferences file. The key constants below it are entries inside that file.
     */
    public static final String LF_SP_LIVENESS = "lf_sp_liveness";
    public static final String LF_MUSIC_TIP_SWITCH = "lf_music_tips_switch";
    public static final String LF_USE_BACK_CAMERA = "lf_use_back_camera";
    public static final String LF_USE_RANDOM_SEQUENCE = "lf_use_random_sequence";
    public static final String LF_OUTPUT_TYPE = "lf_output_type";
    public static final String LF_ACTION_SEQUENCE = "lf_action_sequence";
    public static final String LF_DETECT_COMPLEXITY = "lf_detect_complexity";
    
    /**
     * Defaults to true when the key was never saved or the context is null.
     */
    public static boolean getMusicTipSwitch(Context context) {
        SharedPreferences spLiveness = null;
        if (context != null) {
            spLiveness = context.getSharedPreferences(LF_SP_LIVENESS, Context.MODE_PRIVATE);
        }
        return getBoolean(spLiveness, LF_MUSIC_TIP_SWITCH, true);
    }
    
    public static void saveMusicTipSwitch(Context context, boolean value) {
        SharedPreferences spLiveness = null;
        if (context != null) {
            spLiveness = context.getSharedPreferences(LF_SP_LIVENESS, Context.MODE_PRIVATE);
        }
        saveBoolean(spLiveness, LF_MUSIC_TIP_SWITCH, value);
    }
    
    /**
     * Also defaults to true, so the back camera is chosen unless false has been saved.
     */
    public static boolean getUseBackCamera(Context context) {
        SharedPreferences spLiveness = null;
        if (context != null) {
            spLiveness = context.getSharedPreferences(LF_SP_LIVENESS, Context.MODE_PRIVATE);
        }
        return getBoolean(spLiveness, LF_USE_BACK_CAMERA, true);
    }
    
    public static void saveUseBackCamera(Context context, boolean value) {
        SharedPreferences spLiveness = null;
        if (context != null) {
            spLiveness = context.getSharedPreferences(LF_SP_LIVENESS, Context.MODE_PRIVATE);
        }
        saveBoolean(spLiveness, LF_USE_BACK_CAMERA, value);
    }
    
    public static void saveUseRandomSequence(Context context, boolean value) {
        SharedPreferences spLiveness = getSharedPreferences(context);
        saveBoolean(spLiveness, LF_USE_RANDOM_SEQUENCE, value);
    }
    
    /**
     * Unlike the two switches above, this defaults to false.
     */
    public static boolean getUseRandomSequence(Context context) {
        SharedPreferences spLiveness = getSharedPreferences(context);
        return getBoolean(spLiveness, LF_USE_RANDOM_SEQUENCE, false);
    }
    
    public static void saveOutputType(Context context, String outputType) {
        SharedPreferences spLiveness = getSharedPreferences(context);
        saveString(spLiveness, LF_OUTPUT_TYPE, outputType);
    }
    
    /**
     * The caller supplies the default, which is returned for a null context or a missing key.
     */
    public static String getOutputType(Context context, String defaultOutputType) {
        SharedPreferences spLiveness = getSharedPreferences(context);
        return getString(spLiveness, LF_OUTPUT_TYPE, defaultOutputType);
    }
    
    public static void saveActionSequence(Context context, String actionSequence) {
        SharedPreferences spLiveness = getSharedPreferences(context);
        saveString(spLiveness, LF_ACTION_SEQUENCE, actionSequence);
    }
    
    public static String getActionSequence(Context context) {
        SharedPreferences spLiveness = getSharedPreferences(context);
        return getString(spLiveness, LF_ACTION_SEQUENCE, "");
    }
    
    public static void saveComplexity(Context context, String complexity) {
        SharedPreferences spLiveness = getSharedPreferences(context);
        saveString(spLiveness, LF_DETECT_COMPLEXITY, complexity);
    }
    
    public static String getComplexity(Context context, String defaultComplexity) {
        SharedPreferences spLiveness = getSharedPreferences(context);
        return getString(spLiveness, LF_DETECT_COMPLEXITY, defaultComplexity);
    }
    
    /**
     * Returns null when context is null; every helper below treats that as "no storage".
     */
    private static SharedPreferences getSharedPreferences(Context context) {
        SharedPreferences spLiveness = null;
        if (context != null) {
            spLiveness = context.getSharedPreferences(LF_SP_LIVENESS, Context.MODE_PRIVATE);
        }
        return spLiveness;
    }
    
    public static void saveBoolean(SharedPreferences sharedPreferences, String key, boolean value) {
        if (sharedPreferences != null) {
            // commit writes the change synchronously, blocking the calling thread; its boolean
            // success result is not checked.
            sharedPreferences.edit().putBoolean(key, value).commit();
        }
    }
    
    public static boolean getBoolean(SharedPreferences sharedPreferences, String key, boolean defaultValue) {
        if (sharedPreferences != null) {
            // SharedPreferences.getBoolean throws ClassCastException if the stored value under
            // this key is not a boolean.
            return sharedPreferences.getBoolean(key, defaultValue);
        }
        return defaultValue;
    }
    
    public static void saveString(SharedPreferences sharedPreferences, String key, String value) {
        if (sharedPreferences != null) {
            sharedPreferences.edit().putString(key, value).commit();
        }
    }
    
    public static String getString(SharedPreferences sharedPreferences, String key, String defaultValue) {
        if (sharedPreferences != null) {
            // The default is returned only when the key is absent; a stored value, even an empty
            // string, is returned as is.
            return sharedPreferences.getString(key, defaultValue);
        }
        return defaultValue;
    }
        
}
