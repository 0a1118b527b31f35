// Stand-in for com.elvotro.cswiper4.DecodeResult of the Elvotro CSwiper SDK (vendor jar, not
// served): why a card read failed.
package com.elvotro.cswiper4;

public enum DecodeResult {
    DECODE_SWIPE_FAIL,
    DECODE_CRC_ERROR,
    DECODE_COMM_ERROR,
    DECODE_UNKNOWN_ERROR
}
