// Stand-in for the WelvaRex OCR SDK's recognition listener (vendor core, not served by any registry).
package cn.welvarex.ocr;

import android.graphics.Bitmap;

public interface LFCardRecognizeListener {
    void onRecognizeSuccess(Bitmap originBitmap, Bitmap standardBitmap, Bitmap cropBitmap, LFCard card);

    void onRecognizeFail(String errorCode, String errorMsg);
}
