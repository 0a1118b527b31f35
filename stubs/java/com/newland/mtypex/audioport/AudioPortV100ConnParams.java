/*
 * Stand-in for the Newland ME3x mPOS SDK jar (com.newland.mtypex.audioport.AudioPortV100ConnParams): audio-jack link
 */
package com.newland.mtypex.audioport;

import com.newland.mtype.conn.DeviceConnParams;
import com.newland.mtype.conn.DeviceConnType;

public class AudioPortV100ConnParams extends DeviceConnParams {
    @Override
    public DeviceConnType getConnectType() {
        return DeviceConnType.AUDIOPORT_V100;
    }
}
