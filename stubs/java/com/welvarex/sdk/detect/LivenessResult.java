// Stand-in for the WelvaRex liveness SDK's LivenessResult (vendor, not served by any registry): the
// outcome handed to LFLivenessListener (error code, 1000 = passed; message; frames; data path).
package com.welvarex.sdk.detect;

import com.welvarex.sdk.bean.LivenessFrame;

import java.util.ArrayList;

public class LivenessResult {
    private final int errorCode;
    private final String errorMsg;
    private final ArrayList<LivenessFrame> frameArrayList;
    private final String livenessDataPath;

    public LivenessResult(int errorCode, String errorMsg, ArrayList<LivenessFrame> frameArrayList, String livenessDataPath) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
        this.frameArrayList = frameArrayList;
        this.livenessDataPath = livenessDataPath;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public ArrayList<LivenessFrame> getFrameArrayList() {
        return frameArrayList;
    }

    public String getLivenessDataPath() {
        return livenessDataPath;
    }
}
