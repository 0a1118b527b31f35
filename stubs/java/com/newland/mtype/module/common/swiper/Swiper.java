/*
 * Stand-in for the Newland ME3x mPOS SDK jar (com.newland.mtype.module.common.swiper.Swiper): reads the swiped card; answers "readEncryptResult" / "readPlainResult" with a SwipResult.
 */
package com.newland.mtype.module.common.swiper;

import com.newland.me.DeviceManager;
import com.newland.mtype.Module;
import com.newland.mtype.module.common.pin.WorkingKey;

public class Swiper implements Module {

    public SwipResult readEncryptResult(SwiperReadModel[] models, WorkingKey key, String algorithm) {
        return readEncryptResult(models, TrackSecurityPaddingType.NONE, key, algorithm, null, null);
    }

    public SwipResult readEncryptResult(SwiperReadModel[] models, TrackSecurityPaddingType padding, WorkingKey key,
                                        String algorithm, byte[] random, byte[] cipherKey) {
        return (SwipResult) DeviceManager.ask("readEncryptResult", models, key, random)[0];
    }

    public SwipResult readPlainResult(SwiperReadModel[] models) {
        return (SwipResult) DeviceManager.ask("readPlainResult", (Object) models)[0];
    }
}
