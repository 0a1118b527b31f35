/*
 * Callbacks that DeviceControllerImpl.startTransfer fires for swipe results, reader cancellation
 * or failure, qPBOC completion and multiple cards, added to the inherited EMV controller events.
 */
package com.dalvonor.mpos.porting.newland.impl;

import com.newland.mtype.module.common.emv.EmvControllerListener;
import com.newland.mtype.module.common.emv.EmvTransInfo;
import com.newland.mtype.module.common.swiper.SwipResult;

public interface TransferListener extends EmvControllerListener {
    void onSwipMagneticCard(SwipResult swipResult);
    void onSwipMagneticCardError();
    void onOpenCardreaderCanceled();
    void onOpenCardreaderError();
    void onQpbocFinished(EmvTransInfo qPBOCient);
    void onDetectMultiCard();
}
