/*
 * Stand-in for the Landi M35 mPOS SDK jar (com.landicorp.mpos.readerBase.BasicReaderListeners):
 * the card kinds and the callbacks of each reader request.
 */
package com.landicorp.mpos.readerBase;

import com.landicorp.mpos.commonClass.MPosDeviceInfo;
import com.landicorp.mpos.commonClass.MPosEMVCompleteResult;
import com.landicorp.mpos.commonClass.MPosEMVContinueTradeResult;
import com.landicorp.mpos.commonClass.MPosEMVProcessResult;
import com.landicorp.mpos.commonClass.MPosSelectApplicationResult;

public class BasicReaderListeners {

    public enum CardType {MAGNETIC_CARD, IC_CARD, RF_CARD}

    public enum WaitCardType {MAGNETIC_IC_CARD_RFCARD}

    public enum QpbocStartTrade {TURN_ONLINE, APPROVED, DECLINED}

    public interface ErrorListener {
        void onError(int code, String message);
    }

    public interface OpenDeviceListener {
        void openSucc();

        void openFail();
    }

    public interface GetDeviceInfoListener extends ErrorListener {
        void onGetDeviceInfoSucc(MPosDeviceInfo mPosDeviceInfo);
    }

    public interface LoadMasterKeyListener extends ErrorListener {
        void onLoadMasterKeySucc();
    }

    public interface LoadPinKeyListener extends ErrorListener {
        void onLoadPinKeySucc();
    }

    public interface LoadMacKeyListener extends ErrorListener {
        void onLoadMacKeySucc();
    }

    public interface LoadTrackKeyListener extends ErrorListener {
        void onLoadTrackKeySucc();
    }

    public interface WaitingCardListener extends ErrorListener {
        void onWaitingCardSucc(CardType cardType);

        void onProgressMsg(String message);
    }

    public interface GetPANListener extends ErrorListener {
        void onGetPANSucc(String pan);
    }

    public interface GetTrackDataCipherRandomCodeListener extends ErrorListener {
        void onGetTrackDataCipherSucc(String track1, String track2, String track3, String cardExpireData, String randomCode);
    }

    public interface InputPinListener extends ErrorListener {
        void onInputPinSucc(byte[] pinBlock);
    }

    public interface StartEmvTradeListener extends ErrorListener {
        void onStartEmvTradeSucc(MPosSelectApplicationResult result);
    }

    public interface EMVProcessListener extends ErrorListener {
        void onEMVProcessSucc(MPosEMVProcessResult result);
    }

    public interface EMVContinueTradeListener extends ErrorListener {
        void onEMVContinueTradeSucc(MPosEMVContinueTradeResult result);
    }

    public interface EMVCompleteListener extends ErrorListener {
        void onEMVCompleteSucc(MPosEMVCompleteResult result);
    }

    public interface EMVStopListener extends ErrorListener {
        void onEMVStopSucc();
    }

    public interface QpbocStartRandomCodeListener extends ErrorListener {
        void onQpbocStartSucc(QpbocStartTrade result, String onlineDol, String cardNo, String track2Plain,
                              String cardSerial, String expireDate, String encTrack2, String randomCode);
    }

    public interface CalcMacRandomCodeListener extends ErrorListener {
        void onCalcMacSucc(byte[] mac, String randomCode);
    }

    public interface PrintListener extends ErrorListener {
        void onPrintSucc();
    }

    public interface AddAidListener extends ErrorListener {
        void onAddAidSucc();
    }

    public interface AddPubKeyListener extends ErrorListener {
        void onAddPubKeySucc();
    }

    public interface ClearAidsListener extends ErrorListener {
        void onClearAidsSucc();
    }

    public interface ClearPubKeysListener extends ErrorListener {
        void onClearPubKeysSucc();
    }

    public interface CreateQrCodeImageListener extends ErrorListener {
        void onCreateQrCodeImageSucc();
    }

    public interface EnterFirmwareUpdateModeListener extends ErrorListener {
        void onEnterFirmwareUpdateModeSucc();
    }
}
