// Stand-in for the WelvaRex liveness SDK's FrameImage (vendor, not served by any registry): one
// preview frame (NV21 bytes and its size).
package com.welvarex.sdk.bean;

public class FrameImage {
    private byte[] image;
    private int width;
    private int height;

    public void setImage(byte[] image) {
        this.image = image;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
