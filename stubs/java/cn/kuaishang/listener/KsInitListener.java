// Stand-in for the Kuaishang customer-service SDK's KsInitListener (cn.kuaishang, a vendor SDK no
// registry serves): the outcome of KSConfig.init.
package cn.kuaishang.listener;

public interface KsInitListener {
    void onSuccess();

    void onError(int code, String errorMessage);
}
