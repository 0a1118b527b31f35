// Stand-in for the WelvaRex liveness SDK's LivenessResultGrabber (vendor, not served by any
// registry): where the SDK writes the video of the last liveness run.
package com.welvarex.sdk.detect;

import com.welvarex.ui.LFLivenessManager;

import java.io.File;

public class LivenessResultGrabber {

    public static String getVideoPath() {
        return LFLivenessManager.getInstance().getLivenessPath() + File.separator + "liveness.mp4";
    }
}
