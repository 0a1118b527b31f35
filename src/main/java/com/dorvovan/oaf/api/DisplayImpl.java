/*
 * Sends display commands to the device through the EventBus and logs the device's reply to a
 * multi-line request; nothing is returned to the caller. Both commands go through sendCommand as
 * RequestData events, and the constructor's bus registration is what lets the reply handler run.
 */
package com.dorvovan.oaf.api;

import com.dorvovan.common.LogUtils;
import com.dorvovan.oaf.api.display.DisPlayContentList;
import com.dorvovan.oaf.api.display.Display;
import com.dorvovan.oaf.api.display.DisplayMultiLineResult;
import com.dorvovan.oaf.api.display.MultiLineTransBytes;

import de.greenrobot.event.EventBus;

import oaf.datahub.protocol.PackageUtils;
import oaf.datahub.protocol.RequestData;

/**
 * Definition in brief: 显示屏控件类
 */
public class DisplayImpl implements Display
{

    /**
     * 构造函数
     */
    public DisplayImpl()
    {
        LogUtils.debug("DisplayImpl().");
        if (!EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 发送指令
     *
     * @param CMD  命令字
     * @param Data 数据包
     * @return 无
     */
    private void sendCommand(byte[] CMD, byte[] Data)
    {

        EventBus.getDefault().post(new RequestData(CMD, Data));
    }

    /**
     * 清屏
     *
     * @return 无
     */
    @Override
    public void clearSceen()
    {
        LogUtils.debug("clearSceen()");
        // The clear command takes no parameters, so an empty payload is sent.
        sendCommand(PackageUtils.CMD_CLEAN_SCEEN, new byte[0]);
    }

    /**
     * 显示多行文本
     *
     * @param content 文本包
     * @return 无
     */
    @Override
    public void displayOnMultiLine(DisPlayContentList content)
    {
        LogUtils.debug("displayOnMultiLine()");
        // The content list is serialized by MultiLineTransBytes, and the outcome arrives later in
        // the handler below.
        sendCommand(PackageUtils.CMD_SHOW_MULTI_LINE, MultiLineTransBytes.toBytes(content));
    }

    /**
     * 显示多行文本结果.--Callback function
     *
     * @param multiLineResult 显示文本的结果
     * @return 无
     */
    public void onEventMainThread(DisplayMultiLineResult multiLineResult)
    {
        // The result is only logged; callers get no success or failure signal.
        LogUtils.debug("onReceiveDisplayMultiLineResult:{}", multiLineResult.isOK());
    }

}
