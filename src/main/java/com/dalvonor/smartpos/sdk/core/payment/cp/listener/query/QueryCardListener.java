package com.dalvonor.smartpos.sdk.core.payment.cp.listener.query;

import com.dalvonor.smartpos.sdk.core.base.model.http.BLResponse;

/** Result of the card status query (SDK234). */
public interface QueryCardListener {
    /**
     * Called with the whole response when the status query succeeds.
     */
    void onSuccess(BLResponse response);

    void onFailure(String error);
}
