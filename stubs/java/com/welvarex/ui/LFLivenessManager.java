// Stand-in for the WelvaRex liveness SDK's LFLivenessManager (vendor, not served by any registry).
// startDetect first checks the run's token with the vendor's licence side (the builder's verify-token
// URL); that side is not rebuilt here and refuses every token, so no detection screen opens and the
// listener gets the refusal at once. Nothing calls the verify-token URL.
package com.welvarex.ui;

import android.os.Environment;

import com.welvarex.sdk.bean.LivenessFrame;
import com.welvarex.sdk.detect.LivenessResult;

import java.io.File;
import java.util.ArrayList;

public class LFLivenessManager {
    private static final int ERROR_TOKEN_REFUSED = 1002;
    private static final String MSG_TOKEN_REFUSED = "活体检测授权验证失败";
    private static final LFLivenessManager INSTANCE = new LFLivenessManager();

    public static LFLivenessManager getInstance() {
        return INSTANCE;
    }

    public void startDetect(LFLivenessBuilder builder, LFLivenessListener listener) {
        String refusal = verifyToken(builder.token, builder.verifyTokenUrl);
        if (refusal != null && listener != null) {
            listener.onDetectFinish(new LivenessResult(ERROR_TOKEN_REFUSED, refusal, new ArrayList<LivenessFrame>(), null));
        }
    }

    /**
     * The licence side: null when the token is accepted, else the reason. It refuses every token.
     */
    private String verifyToken(String token, String verifyTokenUrl) {
        return MSG_TOKEN_REFUSED;
    }

    /**
     * The folder the SDK writes its liveness output to.
     */
    public String getLivenessPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "welvarex_liveness";
    }
}
