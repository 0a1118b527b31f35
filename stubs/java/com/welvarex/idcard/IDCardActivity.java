// Stand-in for the WelvaRex OCR SDK's ID-card scan screen (vendor, not served by any registry): the
// card screen of com.welvarex.card.CardActivity with the ID-card detector and its recognise mode
// (extra "com.welvarex.idcard.recognizeMode").
package com.welvarex.idcard;

import android.os.Bundle;

import cn.welvarex.ocr.LFCardDetector;
import cn.welvarex.ocr.LFSDKInitCallback;
import cn.welvarex.ocr.idcard.LFIDCardDetector;

import com.welvarex.card.CardActivity;

public class IDCardActivity extends CardActivity {
    private int mRecognizeMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mRecognizeMode = getIntent().getIntExtra("com.welvarex.idcard.recognizeMode", 0);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected LFCardDetector createDetector(LFSDKInitCallback initCallback) {
        return new LFIDCardDetector(this, initCallback);
    }

    public void setRecognizeMode(int recognizeMode) {
        mRecognizeMode = recognizeMode;
    }
}
