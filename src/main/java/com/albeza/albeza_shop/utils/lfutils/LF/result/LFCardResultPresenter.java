package com.albeza.albeza_shop.utils.lfutils.LF.result;

import android.text.TextUtils;

import com.albeza.albeza_shop.utils.lfutils.LF.viewmodel.IDCardViewData;

import cn.welvarex.ocr.idcard.network.LFIDCard;

/**
 * Turns a recognised ID card side into the data the screens show; a side that carries none of
 * its fields (nothing was read) is a failure.
 */
public class LFCardResultPresenter {

    public interface ICardResultCallback {
        void callback(IDCardViewData viewData);

        void fail(String message);
    }

    public void getCardViewData(LFIDCard idCard, ICardResultCallback callback) {
        // Side 0, the portrait side, must carry a number; any other side must carry the issuing
        // authority.
        boolean portraitSide = idCard.getSide() == 0;
        if (portraitSide ? TextUtils.isEmpty(idCard.getNumber()) : TextUtils.isEmpty(idCard.getAuthority())) {
            callback.fail("no card data");
            return;
        }
        // All fields are passed whatever the side, so fields of the other side are whatever the
        // scan returned, possibly null.
        callback.callback(new IDCardViewData(idCard.getSide(), idCard.getName(), idCard.getNumber(),
                idCard.getAuthority(), idCard.getTimelimit()));
    }
}
