/*
 * Runs a bank card image through the inherited corner model and rejects it with a fixed code when
 * the output is missing or short (10), the score is below the minimum (11) or the image is blurry
 * (14). Each rejection returns before any network call. Otherwise it builds the standard bitmap
 * from the corner points and posts the original image to the recognition service through the
 * presenter. Success or service failure reaches the listener later, through the presenter
 * callback.
 */
package cn.welvarex.ocr.bankcard;

import android.content.Context;
import android.graphics.Bitmap;

import cn.welvarex.ocr.LFCardDetector;
import cn.welvarex.ocr.LFCardRecognizeListener;
import cn.welvarex.ocr.LFSDKInitCallback;
import cn.welvarex.ocr.bankcard.network.LFBANKCardResultPresenter;
import cn.welvarex.ocr.bankcard.network.LFBankCard;
import cn.welvarex.utils.LFBitmapUtils;
import com.welvarex.ui.util.LFLog;
import cn.welvarex.utils.LogDebug;

import java.util.Map;

public class LFBankCardDetector extends LFCardDetector {
    /**
     * Created once in the constructor and reused by every detectCard call on this detector.
     */
    private LFBANKCardResultPresenter mPresenter;

    public LFBankCardDetector(Context context, LFSDKInitCallback initCallback) {
        super(context, initCallback);
        mPresenter = new LFBANKCardResultPresenter(context);
    }

    @Override
    public void detectCard(final int type, final boolean isTaken, final boolean isLandscape, final Bitmap originBitmap, int side, Map<String, Object> param, final LFCardRecognizeListener recognizeListener) {
        float[] detectCardResult = modelDetectCard(originBitmap);
        // Indices up to 14 are read below, so an output of fewer than 15 values is rejected here
        // before any element is touched.
        if (detectCardResult == null || detectCardResult.length < 15) {
            LFLog.e("LFCardDetector,output error");
            if (recognizeListener != null) {
                recognizeListener.onRecognizeFail("10", "角点模型识别错误");
            }
            return;
        }
        LogDebug.d("LFCardDetector,score:" + detectCardResult[2]);
        LogDebug.d("LFCardDetector,label:" + detectCardResult[1]);
        LogDebug.d("LFCardDetector,corner:" + detectCardResult[7] + "," + detectCardResult[8] + "," + detectCardResult[9] + "," + detectCardResult[10]
                + "," + detectCardResult[11] + "," + detectCardResult[12] + "," + detectCardResult[13] + "," + detectCardResult[14]);
        // Index 2 holds the score, as the log above labels it; a score under the inherited minimum
        // stops here with code 11.
        if (detectCardResult[2] < getMinScore()) {
            LFLog.e("LFCardDetector,low score");
            if (recognizeListener != null) {
                recognizeListener.onRecognizeFail("11", "角点模型评分过低");
            }
            return;
        }
        boolean isBlur = isBlur(originBitmap);
        if (isBlur) {
            LogDebug.d("LFCardDetector,is blur");
            if (recognizeListener != null) {
                recognizeListener.onRecognizeFail("14", "图片太模糊");
            }
            return;
        }
        float[] pointsSrc = new float[8];
        // Elements 7 to 14 are the eight corner coordinates logged above, copied in order so
        // pointsSrc[0] is detectCardResult[7].
        System.arraycopy(detectCardResult, 7, pointsSrc, 0, 8);
        generateStandardBitmap(pointsSrc, isLandscape, originBitmap);

        // The request carries the original bitmap's bytes, and the type and isTaken flags go into
        // the request's encrypted extra field.
        mPresenter.getBankCardData(type, isTaken, "bankcard_ocr", LFBitmapUtils.getBytesByBitmap(originBitmap), param, new LFBANKCardResultPresenter.IBankCardResultCallback() {
            @Override
            public void callback(LFBankCard bankCard) {
                LogDebug.d("isResponse ok");
                if (recognizeListener != null) {
                    recognizeListener.onRecognizeSuccess(originBitmap, mStandardBitmap, null, bankCard);
                }
            }

            @Override
            public void fail(String errorCode, String errorMsg) {
                LogDebug.d("isResponse fail");
                if (recognizeListener != null) {
                    recognizeListener.onRecognizeFail(errorCode, errorMsg);
                }
            }
        });
    }
}
