/*
 * Builds a configured liveness builder from settings kept in a private SharedPreferences file,
 * using a default for any setting that was never stored. getSettingBuilder opens the preferences
 * into a static field and then calls the readers for motion list, complexity, output type and
 * video type; each reader uses that field, so it must be assigned before they run. The motion list
 * is parsed from a space-separated token string and is optionally shuffled. The other settings are
 * mapped from stored strings or ints to the SDK enums, while the timeout and progress color are
 * fixed values set on the builder.
 */
package com.albeza.albeza_shop.utils.lfutils.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.welvarex.ui.LFLivenessBuilder;
import com.welvarex.ui.enums.LFLivenessComplexity;
import com.welvarex.ui.enums.LFLivenessMotion;
import com.welvarex.ui.enums.LFLivenessOutputType;
import com.welvarex.ui.enums.VideoType;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 模拟客户端获取配置文件的配置信息
 *
 */
public class LivenessBuildUtils {

    /**
     * Shared by every reader below and assigned only in getSettingBuilder; getVideoType is public,
     * so calling it before that method has run dereferences null.
     */
    private static SharedPreferences sharedPreferences;
    private static final String LF_SP_LIVENESS = "lf_sp_liveness";
    private static final String LF_VIDEO_TYPE = "lf_video_type";
    private static final String LF_ACTION_SEQUENCE = "lf_action_sequence";
    private static final String LF_MUSIC_TIP_SWITCH = "lf_music_tips_switch";
    private static final String LF_OUTPUT_TYPE = "lf_output_type";
    private static final String LF_USE_RANDOM_SEQUENCE = "lf_use_random_sequence";
    private static final String LF_DETECT_COMPLEXITY = "lf_detect_complexity";


    /**
     * Returns null for a null context. The URL and token arguments go straight to the builder, and
     * the analysis-log switch comes from LFSpUtils rather than from this preferences file.
     */
    public static LFLivenessBuilder getSettingBuilder(Context context, String LF_PUBLIC_LIVENESS_URL, String LF_PUBLIC_LIVENESS_TOKEN) {
        if (context == null) {
            return null;
        }
        sharedPreferences = context.getSharedPreferences(LF_SP_LIVENESS, Context.MODE_PRIVATE);
        ArrayList<LFLivenessMotion> motionSequences = getMotionSequence();
        LFLivenessComplexity complexity = getComplexity();
        LFLivenessOutputType outType = getOutputType();
        VideoType videoType = getVideoType();
        // Sound prompts default to on when the switch was never saved.
        boolean openSound = sharedPreferences.getBoolean(LF_MUSIC_TIP_SWITCH, true);
        boolean isOpenAnalysisLog = LFSpUtils.getAnalysisSwitch(context);
        LFLivenessBuilder builder = new LFLivenessBuilder(context);
        return builder.setToken(LF_PUBLIC_LIVENESS_TOKEN)
                .setMotionList(motionSequences)
                .setComplexity(complexity)
                .setOutputType(outType)
                .setVideoType(videoType)
                .setOpenSound(openSound)
                .setVerifyTimeOut(15 * 1000)
                .setDetectViewProgressColor("#FF8030")
                .setDebug(isOpenAnalysisLog)
                .setVerifyTokenUrl(LF_PUBLIC_LIVENESS_URL);
    }

    /**
     * 获取动作序列
     */
    private static ArrayList<LFLivenessMotion> getMotionSequence() {
        ArrayList<LFLivenessMotion> motionSequences = new ArrayList<>();
        boolean useRandomSequence = sharedPreferences.getBoolean(LF_USE_RANDOM_SEQUENCE, false);
        // Stores a default of "BLINK MOUTH" when nothing is saved, so a first run yields blink
        // then open mouth rather than an empty list, on both the ordered and the random path.
        if (TextUtils.isEmpty(sharedPreferences.getString(LF_ACTION_SEQUENCE, ""))) {
            sharedPreferences.edit().putString(LF_ACTION_SEQUENCE, "BLINK MOUTH").apply();
        }
        if (useRandomSequence) {
            return generateRandomMotionList();
        }
        String sequence = sharedPreferences.getString(LF_ACTION_SEQUENCE, "");
        motionSequences.clear();
        // Tokens are split on single spaces. Unknown tokens, and the empty ones that doubled
        // spaces produce, are ignored, while duplicates are kept, so "BLINK  YAW FOO BLINK" gives
        // BLINK, SHAKE_HEAD, BLINK.
        String[] split = sequence.split(" ");
        for (int i = 0; i < split.length; i++) {
            if ("BLINK".equals(split[i])) {
                motionSequences.add(LFLivenessMotion.BLINK);
            } else if ("MOUTH".equals(split[i])) {
                motionSequences.add(LFLivenessMotion.OPEN_MOUTH);
            } else if ("NOD".equals(split[i])) {
                motionSequences.add(LFLivenessMotion.NOD_HEAD);
            } else if ("YAW".equals(split[i])) {
                motionSequences.add(LFLivenessMotion.SHAKE_HEAD);
            }
        }
        return motionSequences;
    }

    /**
     * 获取难度
     */
    private static LFLivenessComplexity getComplexity() {
        // The stored text is compared with each level's getMotion() value; anything that matches
        // none of EASY, HARD or HELL yields NORMAL.
        String complexity = sharedPreferences.getString(LF_DETECT_COMPLEXITY, "normal");
        if (complexity.equals(LFLivenessComplexity.EASY.getMotion())) {
            return LFLivenessComplexity.EASY;
        } else if (complexity.equals(LFLivenessComplexity.HARD.getMotion())) {
            return LFLivenessComplexity.HARD;
        } else if (complexity.equals(LFLivenessComplexity.HELL.getMotion())) {
            return LFLivenessComplexity.HELL;
        } else {
            return LFLivenessComplexity.NORMAL;
        }
    }

    /**
     * 获取随机序列
     */
    private static ArrayList<LFLivenessMotion> generateRandomMotionList() {
        // Parses the token string by the same rules as the ordered path, then shuffles it, so only
        // the order changes: "BLINK MOUTH" yields either BLINK, OPEN_MOUTH or OPEN_MOUTH, BLINK.
        String stringSequence = sharedPreferences.getString(LF_ACTION_SEQUENCE, "");
        String[] split = stringSequence.split(" ");
        ArrayList<LFLivenessMotion> userMotionList = new ArrayList<>();
        for (int i = 0; i < split.length; i++) {
            if ("BLINK".equals(split[i])) {
                userMotionList.add(LFLivenessMotion.BLINK);
            } else if ("MOUTH".equals(split[i])) {
                userMotionList.add(LFLivenessMotion.OPEN_MOUTH);
            } else if ("NOD".equals(split[i])) {
                userMotionList.add(LFLivenessMotion.NOD_HEAD);
            } else if ("YAW".equals(split[i])) {
                userMotionList.add(LFLivenessMotion.SHAKE_HEAD);
            }
        }
        Collections.shuffle(userMotionList);
        return userMotionList;
    }

    /**
     * 获取视频生成方式
     */
    public static VideoType getVideoType() {
        // Defaults to 1 when unset. Any stored value other than 0 or 2 reaches the default label,
        // which falls through into case 1, so 7 maps to LOW just as 1 does.
        int type = sharedPreferences.getInt(LF_VIDEO_TYPE, 1);
        VideoType videoType;
        switch (type) {
            default:
            case 1:
                //纯前端生成视频
                videoType = VideoType.LOW;
                break;
            case 0:
                //不生成视频
                videoType = VideoType.NO;
                break;
            case 2:
                //服务器端生成视频
                videoType = VideoType.HIGH;
                break;
        }
        return videoType;
    }

    /**
     * 获取输出类型
     */
    private static LFLivenessOutputType getOutputType() {
        // Only a stored string equal to MULTI_IMAGE's value selects multiple images; the default
        // "singleImg" and any other value select SINGLE_IMAGE.
        String outputType = sharedPreferences.getString(LF_OUTPUT_TYPE, "singleImg");
        if (outputType.equals(LFLivenessOutputType.MULTI_IMAGE.getValue())) {
            return LFLivenessOutputType.MULTI_IMAGE;
        } else {
            return LFLivenessOutputType.SINGLE_IMAGE;
        }
    }

}
