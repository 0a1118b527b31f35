// Stand-in for the WelvaRex OCR SDK's bank-card scan screen (vendor, not served by any registry):
// the card screen of com.welvarex.card.CardActivity with the bank-card detector.
package com.welvarex.bankcard;

import cn.welvarex.ocr.LFCardDetector;
import cn.welvarex.ocr.LFSDKInitCallback;
import cn.welvarex.ocr.bankcard.LFBankCardDetector;

import com.welvarex.card.CardActivity;

public class BankCardActivity extends CardActivity {

    @Override
    protected LFCardDetector createDetector(LFSDKInitCallback initCallback) {
        return new LFBankCardDetector(this, initCallback);
    }
}
