/*
 * Checks an identity card image and then sends the adjusted image to the recognition service.
 * Besides the model output, score and blur checks, it requires the model label to match the
 * requested side and the corner location to pass isLocated. It also stops with code 15 when the
 * standard bitmap can't be generated. On success it decodes the optional Base64 crop image from
 * the service and passes it to the listener, together with mAdjustOriginBitmap and
 * mStandardBitmap.
 */
package cn.welvarex.ocr.idcard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import cn.welvarex.ocr.LFCardDetector;
import cn.welvarex.ocr.LFCardRecognizeListener;
import cn.welvarex.ocr.LFSDKInitCallback;
import cn.welvarex.ocr.idcard.network.LFIDCard;
import cn.welvarex.ocr.idcard.network.LFIDCardResultPresenter;
import cn.welvarex.utils.LFBitmapUtils;
import com.welvarex.ui.util.LFLog;

import java.util.Map;

public class LFIDCardDetector extends LFCardDetector {

	private LFIDCardResultPresenter mPresenter;

	public LFIDCardDetector(Context context, LFSDKInitCallback initCallback) {
		super(context, initCallback);
		mPresenter = new LFIDCardResultPresenter(context);
	}

	@Override
	public void detectCard(final int type, final boolean isTaken, final boolean isLandscape, final Bitmap originBitmap, final int side, Map<String, Object> param, final LFCardRecognizeListener cardRecognizeListener) {
		float[] detectCardResult = modelDetectCard(originBitmap);
		if (detectCardResult == null || detectCardResult.length < 15) {
			LFLog.e("LFCardDetector,output error");
			if (cardRecognizeListener != null) {
				cardRecognizeListener.onRecognizeFail("10", "角点模型识别错误");
			}
			return;
		}
		LFLog.e("LFCardDetector,score:" + detectCardResult[2]);
		LFLog.e("LFCardDetector,label:" + detectCardResult[1]);
		LFLog.e("LFCardDetector,corner:" + detectCardResult[7] + "," + detectCardResult[8] + "," + detectCardResult[9] + "," + detectCardResult[10]
				+ "," + detectCardResult[11] + "," + detectCardResult[12] + "," + detectCardResult[13] + "," + detectCardResult[14]);
		if (detectCardResult[2] < getMinScore()) {
			LFLog.e("LFCardDetector,low score");
			if (cardRecognizeListener != null) {
				cardRecognizeListener.onRecognizeFail("11", "角点模型评分过低");
			}
			return;
		}
		System.out.println("String.valueOf(detectCardResult[1])=" + String.valueOf(detectCardResult[1]));
		// Side 0 needs label 2.0 and side 1 needs label 1.0. A float 2.0f prints as "2.0", so the
		// string compare matches only that exact value, and any other side value skips the check
		// entirely.
		if(side == 0) {
			if (!String.valueOf(detectCardResult[1]).equals("2.0")) {
				if (cardRecognizeListener != null) {
					cardRecognizeListener.onRecognizeFail("12", "请提供身份证国徽面");
				}
				return;
			}
		}else if(side == 1){
			if (!String.valueOf(detectCardResult[1]).equals("1.0")) {
				if (cardRecognizeListener != null) {
					cardRecognizeListener.onRecognizeFail("12", "请提供身份证人像面");
				}
				return;
			}
		}
		// Location is checked before blur, so a misplaced card reports code 13 even when it is
		// also blurry.
		boolean locateResult = isLocated(detectCardResult);
		if (!locateResult) {
			LFLog.e("LFCardDetector,invalid location");
			if (cardRecognizeListener != null) {
				cardRecognizeListener.onRecognizeFail("13", "角点模型返回坐标信息不正确");
			}
			return;
		}
		boolean isBlur = isBlur(originBitmap);
		if (isBlur) {
			LFLog.e("LFCardDetector,is blur");
			if (cardRecognizeListener != null) {
				cardRecognizeListener.onRecognizeFail("14", "图片太模糊");
			}
			return;
		}
		float[] pointsSrc = new float[8];
		System.arraycopy(detectCardResult, 7, pointsSrc, 0, 8);
		// A failed generation stops here with code 15, so no request is sent without a standard
		// bitmap.
		boolean generated = generateStandardBitmap(pointsSrc, isLandscape, originBitmap);
		if (!generated) {
			if (cardRecognizeListener != null) {
				cardRecognizeListener.onRecognizeFail("15", "图片获取失败");
			}
			return;
		}

		// The upload uses mAdjustOriginBitmap, read after generateStandardBitmap has run, and the
		// success callback hands that same field to the listener.
		mPresenter.getIDCard(LFBitmapUtils.getBytesByBitmap(mAdjustOriginBitmap), side, "idcard_ocr", type, isTaken, new LFIDCardResultPresenter.IIDCardResultCallback() {
			@Override
			public void callback(LFIDCard idCard,String cropImageBase64) {
				Bitmap cropBitmap = null;
				// A null crop string gives the listener a null crop bitmap. Bytes that don't form
				// an image also leave it null, because decodeByteArray returns null for them.
				if(cropImageBase64 != null) {
					byte[] bytes = Base64.decode(cropImageBase64, Base64.DEFAULT);
					cropBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
				}
				if (cardRecognizeListener != null) {
					cardRecognizeListener.onRecognizeSuccess(mAdjustOriginBitmap, mStandardBitmap, cropBitmap, idCard);
				}
			}

			@Override
			public void fail(String errorCode, String errorMsg) {
				if (cardRecognizeListener != null) {
					cardRecognizeListener.onRecognizeFail(errorCode, errorMsg);
				}
			}
		});
	}
}
