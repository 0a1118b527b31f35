package com.dalvonor.smartpos.sdk.api.model;

/**
 * Marker of the request models a caller hands to BillPayment.
 */
public interface BLMsg {
}
