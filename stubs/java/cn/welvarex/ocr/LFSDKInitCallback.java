// Stand-in for the WelvaRex OCR SDK's init callback (vendor core, not served by any registry): a
// card detector reports through it that the SDK could not start.
package cn.welvarex.ocr;

public interface LFSDKInitCallback {
    void onInitFail(String errorMsg);
}
