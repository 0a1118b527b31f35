// Stand-in for the WelvaRex liveness SDK's LivenessFrame (vendor, not served by any registry): one
// selected frame of a liveness run as JPEG bytes; serializable, as the app saves the frames to files.
package com.welvarex.sdk.bean;

import java.io.Serializable;

public class LivenessFrame implements Serializable {
    private static final long serialVersionUID = 1L;
    private final byte[] image;

    public LivenessFrame(byte[] image) {
        this.image = image;
    }

    public byte[] getImage() {
        return image;
    }
}
