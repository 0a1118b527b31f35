/*
 * Raises the global blur threshold of LFIDCardDetector in steps as checkAndModify is called again
 * and again. The three raised levels are fixed at construction from the detector's threshold at
 * that moment plus one, two and three times the step, and each block of checkTimeGradient calls
 * moves to the next level.
 */
package cn.welvarex.utils;

import cn.welvarex.ocr.idcard.LFIDCardDetector;

/**
 * 模式识别，防抖识别时，模糊检测灵敏度调整
 */
public class LFBlurThresholdModifyHelper {
    private int checkTimeGradient = 5;
    private int checkTimes = 0;
    private double blurThreshold;
    private double doubleBlurThreshold;
    private double tripleBlurThreshold;

    /**
     * @param checkTimeGradient 梯度
     * @param blurThreshold     单位梯度
     */
    public LFBlurThresholdModifyHelper(int checkTimeGradient, float blurThreshold) {
        this.checkTimeGradient = checkTimeGradient;
        // The base is read once here, so later changes to the detector threshold do not move these
        // three levels.
        this.blurThreshold = LFIDCardDetector.getBlurThreshold() + blurThreshold;
        this.doubleBlurThreshold = LFIDCardDetector.getBlurThreshold() + blurThreshold * 2;
        this.tripleBlurThreshold = LFIDCardDetector.getBlurThreshold() + blurThreshold * 3;
    }

    /**
     * With gradient 5, step 0.5 and a starting threshold of 10: calls 0 to 4 write back the
     * detector's current threshold, calls 5 to 9 set 10.5, calls 10 to 14 set 11, and every later
     * call sets 11.5. A gradient of 0 or less goes straight to the highest level.
     */
    public void checkAndModify() {
        if (checkTimes < checkTimeGradient) {
            LFIDCardDetector.setBlurThreshold(LFIDCardDetector.getBlurThreshold());
        } else if (checkTimes < checkTimeGradient * 2) {
            LFIDCardDetector.setBlurThreshold(blurThreshold);
        } else if (checkTimes < checkTimeGradient * 3) {
            LFIDCardDetector.setBlurThreshold(doubleBlurThreshold);
        } else {
            LFIDCardDetector.setBlurThreshold(tripleBlurThreshold);
        }
        checkTimes++;
    }
}
