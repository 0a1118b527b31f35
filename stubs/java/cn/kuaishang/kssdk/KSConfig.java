// Stand-in for the Kuaishang customer-service SDK's KSConfig (cn.kuaishang, a vendor SDK no registry
// serves). No customer-service server is reached: init reports success when there is an app key
// and an error when it is empty.
package cn.kuaishang.kssdk;

import android.content.Context;
import android.text.TextUtils;

import cn.kuaishang.listener.KsInitListener;

public class KSConfig {

    private KSConfig() {
    }

    public static void init(Context context, String appKey, KsInitListener listener) {
        if (TextUtils.isEmpty(appKey)) {
            if (listener != null) {
                listener.onError(-1, "app key is empty");
            }
            return;
        }
        if (listener != null) {
            listener.onSuccess();
        }
    }
}
