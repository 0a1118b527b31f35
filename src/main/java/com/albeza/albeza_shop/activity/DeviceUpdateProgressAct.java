/*
 * Copies a firmware file out of the app's assets to external storage, asks the shared PayManger to
 * flash it, and shows the progress it reports. initView registers listener before the copy and
 * update start, so notifications sent during the update reach the ProgressBar and text. Progress
 * notifications update the display. An OK notification or any other code ends the screen: the
 * listener unregisters itself, stops the device connection and finishes. onDestroy unregisters the
 * listener as well.
 */
package com.albeza.albeza_shop.activity;

import android.widget.ProgressBar;
import android.widget.TextView;

import com.albeza.box.alipay.PayManger;
import com.albeza.box.alipay.SwipeConfig;
import com.albeza.box.alipay.UINotifyListener;
import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.app.MyApplication;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.utils.FileUtil;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABFileUtil;

import java.io.File;

public class DeviceUpdateProgressAct extends BaseActivity {


    ProgressBar progress;
    TextView txtMsg;
    PayManger payManger;

    @Override
    protected void initView() {
        progress = (ProgressBar) getViewById(R.id.progress);
        txtMsg = (TextView) getViewById(R.id.tv_progress);
        payManger = MyApplication.getInstance().getPayMangerUtil().getPayManger();
        // Registered before updateFirmware is called so that notifications sent during the update
        // are delivered to this screen.
        payManger.addUINotifyListener(listener);
        String assetFilePath = "D755EEEPMPOSx01_010201_20180720.uns";
        // The destination is SD_CARD_PATH/albeza_shop/<asset name>, so the asset name is also the
        // file name on storage.
        String sdCardFileFullPath = ABFileUtil.SD_CARD_PATH + File.separator + "albeza_shop" + File.separator + assetFilePath;
        try {
            // The firmware file must be copied out of assets to a real path first, because
            // updateFirmware takes a file path; if the copy throws, the upgrade is skipped and the
            // screen is closed.
            FileUtil.copy(mContext, assetFilePath, sdCardFileFullPath);
            updateFirmware(sdCardFileFullPath);
        } catch (Exception e) {
            e.printStackTrace();
                LogUtils.d("拷贝 asset 文件异常");
            showToast("拷贝 asset 文件异常");
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Covers screens closed by the user or by a copy failure, where the listener has not
        // already removed itself in a finishing branch.
        if (payManger != null) payManger.removeUINotifyListener(listener);
        super.onDestroy();
    }


    /**
     * 升级固件
     */
    public void updateFirmware(String sdCardFileFullPath) {

        // The path is only handed over here; progress and the outcome arrive later through
        // listener, not as a return value.
        if (payManger != null) payManger.updateFirmware(sdCardFileFullPath);
    }

    @Override
    protected void eventOnClick() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_device_update_progress;
    }


    UINotifyListener listener = new UINotifyListener() {
        public void onUINotify(int what, Object object) {
            LogUtils.d("what=" + what + "obj=" + object);
            //进度回调
            if (what == SwipeConfig.device_update_progress) {
                // The object is unboxed as a long and shown unchanged, e.g. a value of 45 sets the
                // bar to 45 and the text to "45%".
                long prog = (long) object;
                progress.setProgress((int) prog);
                txtMsg.setText((int) prog + "%");
            } else if (what == SwipeConfig.device_update_ok) {
                showToast("升级成功，请重新连接设备");
                payManger.removeUINotifyListener(listener);
                payManger.stopConnectionDevice();
                finish();
            } else {
                showToast((String) object);
                payManger.removeUINotifyListener(listener);
                payManger.stopConnectionDevice();
                finish();
            }
        }
    };
}
