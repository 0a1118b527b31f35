// Stand-in for the WelvaRex liveness SDK's LFLivenessListener (vendor, not served by any registry).
package com.welvarex.ui;

import com.welvarex.sdk.detect.LivenessResult;

public interface LFLivenessListener {
    void onDetectFinish(LivenessResult result);
}
