/*
 * Drives a payment terminal over the default EventBus: each request method posts a command, and
 * the onEvent/onEventMainThread handlers receive the replies and forward them to whichever
 * listener was stored last. Firmware and core updates take one of three routes. The first hands
 * the file to CmdMgr, with results coming back as OtaEvent.OtaResult. The second is a paged upload
 * where each ResultUpdateAppFirmwareEntity reply sends the next packet. The third is a
 * download-file exchange where each ResultVarL0Entity reply advances a three-stage state machine.
 * The transfer fields (fileBean, packetSize, packetCount, currentPacket, downloadStage,
 * progressEntity, progressFormat) hold a single transfer, so the start methods must reset them
 * before the first reply arrives.
 */
package com.dorvovan.oaf.api;

import android.text.TextUtils;

import com.dorvovan.common.ByteUtils;
import com.dorvovan.common.ConstUtils;
import com.dorvovan.common.FileBean;
import com.dorvovan.common.FileOperation;
import com.dorvovan.common.LogUtils;
import com.dorvovan.common.ZipUtils;
import com.dorvovan.oaf.api.terminal.BatteryInfoEntity;
import com.dorvovan.oaf.api.terminal.DateTimeEntity;
import com.dorvovan.oaf.api.terminal.IProcessEntity;
import com.dorvovan.oaf.api.terminal.OnGetTerminalInfoListener;
import com.dorvovan.oaf.api.terminal.OnUpdateFirmwareListener;
import com.dorvovan.oaf.api.terminal.OnUpdateFirmwareResultEnum;
import com.dorvovan.oaf.api.terminal.ResultUpdateAppFirmwareEntity;
import com.dorvovan.oaf.api.terminal.ResultVarL0Entity;
import com.dorvovan.oaf.api.terminal.Terminal;
import com.dorvovan.oaf.api.terminal.TerminalByteUtil;
import com.dorvovan.oaf.api.terminal.TerminalInfoEntity;
import com.dorvovan.oaf.api.terminal.UpdateAppFirmwareEntity;
import com.dorvovan.oaf.api.terminal.UpdateProgressEntity;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import oaf.datahub.DatahubInit;
import oaf.datahub.protocol.CmdMgr;
import oaf.datahub.protocol.OtaEvent;
import oaf.datahub.protocol.PackageUtils;
import oaf.datahub.protocol.RequestData;

import org.scf4a.ConnSession;
import org.scf4a.Event;

/**
 * Implementing IProcessEntity lets progress reports go through updateProgress, which forwards them
 * to the firmware listener.
 */
public class TerminalImpl implements IProcessEntity, Terminal {

    /**
     * Points back at this instance, so every processEntity.updateProgress call in the reply
     * handlers lands in this class's updateProgress.
     */
    private IProcessEntity processEntity = this;
    /**
     * Path, name and length of the file being sent; every packet read and every remainder
     * calculation uses its length.
     */
    private FileBean fileBean;
    /**
     * Total packets of the current transfer, the ceiling of file length over packetSize, for
     * example 5000 bytes at 1024 gives 5.
     */
    private int packetCount = 1;
    private File file;
    /**
     * Starts at 1 and becomes 0 only after a state-3 reply of "00" in the paged upload. While it
     * is 0, the early-exit branches of startFileDownload and the unrecognised-state branch of the
     * paged reply handler report SUCCESS instead of UPDATE_FAIL.
     */
    private int updateResult = 1;
    /**
     * Compared with 0 in the failure branches of sendUpdateRequest, where 0 turns the reported
     * result into SUCCESS.
     */
    private int successFlag = -1;
    /**
     * Bytes per data packet, set to 512 or 1024 by startFirmwareUpdate; sendUpdateRequest does not
     * reset it and uses whatever value it holds at that moment.
     */
    private int packetSize = 1024;
    /**
     * One-based index of the packet being sent or acknowledged; progress is currentPacket over
     * totalPackets.
     */
    private int currentPacket = 1;
    /**
     * State of the download-file exchange: 1 waits for the reply to the 30-byte request, 2 sends
     * middle packets, 3 waits for the final result.
     */
    private int downloadStage = 1;

    /**
     * A double copy of packetCount, so the progress division is not integer division.
     */
    private double totalPackets;
    /**
     * Uses the "00.00" pattern with US symbols so the formatted text always has a '.' separator
     * and parseDouble can read it back; for example 3 of 7 packets is 42.857…, formatted as
     * "42.86" and parsed as 42.86.
     */
    private DecimalFormat progressFormat;
    /**
     * Static, so it is shared by every instance; the update entry points create a fresh one before
     * each transfer, and all reply handlers write state and progress into it.
     */
    private static UpdateProgressEntity progressEntity;
    /**
     * Shared by getTerminalInfo, getBatteryState and getTerminalTime, so a later call replaces the
     * listener of an earlier one still waiting.
     */
    private OnGetTerminalInfoListener infoListener;
    /**
     * Receives the progress and final results of every update route; each update call replaces it.
     */
    private OnUpdateFirmwareListener firmwareListener;

    /**
     * Registers this instance on the default bus so the handler methods below receive the terminal
     * replies; the isRegistered check avoids registering the same subscriber twice.
     */
    public TerminalImpl() {
        LogUtils.debug("TerminalImpl().");
        if (!EventBus.getDefault().isRegistered(this)) {
            LogUtils.debug("TerminalImpl,this:{}", this);
            EventBus.getDefault().register(this);
        }

    }

    /**
     * Wraps the command code and payload in a RequestData and posts it on the default bus for
     * whichever subscriber handles RequestData.
     */
    private void sendCommand(byte[] cmd, byte[] data) {
        EventBus.getDefault().post(new RequestData(cmd, data));
    }

    /**
     * 获取终端信息
     *
     * @param listener
     */
    @Override
    public void getTerminalInfo(OnGetTerminalInfoListener listener) {

        // The listener is stored before the command is posted, so the TerminalInfoEntity reply
        // handler can find it.
        this.infoListener = listener;
        sendCommand(PackageUtils.CMD_DEVICE_GET_INFO, new byte[0]);
    }

    /**
     * 获取电池电量
     */
    @Override
    public void getBatteryState(OnGetTerminalInfoListener listener) {

        this.infoListener = listener;
        // The reply comes back as a BatteryInfoEntity, handled by the matching onEventMainThread
        // method.
        sendCommand(PackageUtils.CMD_GET_BAT, new byte[0]);
    }

    /**
     * 设置终端时间
     *
     * @param dateTimeEntity
     */
    @Override
    public void setTerminalTime(DateTimeEntity dateTimeEntity) {
        byte[] cmd = PackageUtils.CMD_SET_DEVICE_TIME;
        // The payload is 14 bytes: the date string's bytes fill offsets 0 to 7 and the time
        // string's bytes fill 8 to 13. A date shorter than 8 bytes or a time shorter than 6 bytes
        // makes arraycopy throw, and any extra bytes are dropped.
        byte[] data = new byte[14];
        System.arraycopy(dateTimeEntity.getDate().getBytes(), 0, data, 0, 8);
        System.arraycopy(dateTimeEntity.getTime().getBytes(), 0, data, 8, 6);
        sendCommand(cmd, data);
    }

    /**
     * 获取终端时间
     *
     * @param listener
     */
    @Override
    public void getTerminalTime(OnGetTerminalInfoListener listener) {

        this.infoListener = listener;
        // The reply arrives as a DateTimeEntity and is passed to onGetTerminalTime.
        sendCommand(PackageUtils.CMD_GET_DEVICE_TIME, new byte[0]);
    }

    /**
     * 重置终端
     */
    @Override
    public void resetTerminal() {
        // Reset is sent directly through DatahubInit rather than posted on the bus, and no
        // listener is told the outcome.
        byte[] data = PackageUtils.CMD_DEVICE_RESET_MPOS;
        DatahubInit.getInstance().requestResetMpos(data);
    }


    /**
     * 升级终端固件
     *
     * @param filePath
     * @param listener
     */
    @Override
    public void updateTerminalFirmware(String filePath, OnUpdateFirmwareListener listener) {
        // The listener is stored first. An empty path then returns without any callback, and a
        // null listener also stops the update silently.
        this.firmwareListener = listener;
        LogUtils.debug("onUpdatePosAppAndFirmware path：{},type:{}", filePath, ConnSession.getInstance().getConnectMachine());
        if (!TextUtils.isEmpty(filePath)) {
            if (firmwareListener == null) {
                return;
            }
            // A zip is unpacked into ConstUtils.UNZIPPATH, and the file to send is chosen from it
            // using the connected machine code. Unzip failure, no matching file, or any exception
            // all report UPDATE_FAIL and stop.
            if (filePath.endsWith(".zip")) {// 判断传入的路径是否是zip包，如果是zip包进行解压缩操作
                try {
                    if (!ZipUtils.unzipFile(filePath, ConstUtils.UNZIPPATH)) {
                        firmwareListener.onUpdatePosAppAndFirmware(OnUpdateFirmwareResultEnum.UPDATE_FAIL);
                        return;
                    }
                    String sn = ConnSession.getInstance().getMachineCode();
                    filePath = ZipUtils.getDownLoadFilePath(ConstUtils.UNZIPPATH, sn);
                    if (TextUtils.isEmpty(filePath)) {
                        firmwareListener.onUpdatePosAppAndFirmware(OnUpdateFirmwareResultEnum.UPDATE_FAIL);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    firmwareListener.onUpdatePosAppAndFirmware(OnUpdateFirmwareResultEnum.UPDATE_FAIL);
                    return;
                }
            }
            // Created before the route is chosen because both the paged upload and the CmdMgr
            // route's UPDATING results write into this shared entity.
            progressEntity = new UpdateProgressEntity();
            // 默认下载方式为0，默认下载的包大小为1024字节
            if (ConnSession.getInstance().getFirmwareDownType() != 0) {
                // 设置为1时由CmdMgr升级
                if (1 == ConnSession.getInstance().getFirmwareDownType()) {
                    // With a download type of 1 the file goes to CmdMgr. Any other non-zero type
                    // uses the paged upload. Type 0 sends K100 to CmdMgr and every other machine
                    // to the paged upload.
                    CmdMgr.getInstance().onUpdateCore(filePath);
                } else {
                    startFirmwareUpdate(filePath);
                }
            } else {
                // K100单独处理
                if (ConnSession.getInstance().getConnectMachine() == Event.ConnectMachine.K100) {
                    CmdMgr.getInstance().onUpdateCore(filePath);
                } else {
                    startFirmwareUpdate(filePath);
                }
            }
        }
    }

    /**
     * Picks packetSize before paging. A download-size setting of 1 gives 512, any other non-zero
     * value gives 1024, and 0 gives 512 for K100S and 1024 for every other machine.
     */
    private void startFirmwareUpdate(String filePath) {
        // Reset so the first read starts at packet 1 even if an earlier transfer stopped part way.
        currentPacket = 1; // 当前包数清零
        if (ConnSession.getInstance().getFirmwareDownSize() != 0) {
            if (1 == ConnSession.getInstance().getFirmwareDownSize()) {
                packetSize = 512; // 平台下发512字节数据包
            } else {
                packetSize = 1024; // 平台下发1024字节数据包
            }
        } else {
            // K100S单独处理
            if (ConnSession.getInstance().getConnectMachine() == Event.ConnectMachine.K100S) {
                packetSize = 512; // K100S 平台下发512字节数据包
            } else {
                packetSize = 1024; // 其他产品 平台下发1024字节数据包
            }
        }
        startFileDownload(filePath);
    }

    /**
     * 更新终端核心
     *
     * @param filePath
     * @param listener
     */
    @Override
    public void updateTerminalCore(String filePath, OnUpdateFirmwareListener listener) {
        // Routes the same way as updateTerminalFirmware, but the non-CmdMgr branch runs the
        // download-file exchange and reports results through onUpdateCore. The CmdMgr branch still
        // reports through the OtaResult handler, which calls onUpdatePosAppAndFirmware.
        this.firmwareListener = listener;
        progressEntity = new UpdateProgressEntity();
        // 默认下载方式为0，默认下载的包大小为1024字节
        if (ConnSession.getInstance().getFirmwareDownType() != 0) {
            if (1 == ConnSession.getInstance().getFirmwareDownType()) {
                CmdMgr.getInstance().onUpdateCore(filePath);
            } else {
                // The value 0xD0 is written into the last byte of the 30-byte request packet.
                sendUpdateRequest(Integer.valueOf(0xD0), filePath);
            }
        } else {
            // K100单独处理
            if (ConnSession.getInstance().getConnectMachine() == Event.ConnectMachine.K100) {
                CmdMgr.getInstance().onUpdateCore(filePath);
            } else {
                sendUpdateRequest(Integer.valueOf(0xD0), filePath);
            }
        }
    }

    /**
     * Prepares the paged upload and sends packet 1 with request state 1. All later packets are
     * sent from the ResultUpdateAppFirmwareEntity handler as replies arrive.
     */
    private void startFileDownload(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            file = new File(filePath);
            fileBean = new FileBean();
            try {
                fileBean.setFilePath(filePath);
                fileBean.setFileName(file.getName());
                // getFileSizes can throw; the catch reports SUCCESS if updateResult is 0 and
                // UPDATE_FAIL otherwise.
                fileBean.setFileLength(FileOperation.getFileSizes(file));
            } catch (Exception e) {
                e.printStackTrace();
                // 获取文件信息异常
                if (updateResult == 0) {
                    if (firmwareListener != null) {
                        firmwareListener.onUpdatePosAppAndFirmware(OnUpdateFirmwareResultEnum.SUCCESS);
                    }
                    return;
                }
                if (firmwareListener != null) {
                    // update_core_false
                    firmwareListener.onUpdatePosAppAndFirmware(OnUpdateFirmwareResultEnum.UPDATE_FAIL);
                }
                return;
            }


            //总包数
            if (fileBean.getFileLength() % packetSize == 0) {
                packetCount = fileBean.getFileLength() / packetSize;
            } else {
                packetCount = fileBean.getFileLength() / packetSize + 1;
            }
            LogUtils.debug("总包数 {}", packetCount);

            totalPackets = packetCount;

            // Files under 10 packets are refused, meaning up to 9216 bytes at 1024 or 4608 at 512.
            // This also guarantees the reply to packet 1 never has to send the last packet.
            if (packetCount < 10) {
                    if (updateResult == 0) {
                        if (firmwareListener != null) {
                            firmwareListener.onUpdatePosAppAndFirmware(OnUpdateFirmwareResultEnum.SUCCESS);
                        }
                        return;
                    }
                    if (firmwareListener != null) {
                        // update_core_false
                        firmwareListener.onUpdatePosAppAndFirmware(OnUpdateFirmwareResultEnum.UPDATE_FAIL);
                    }
                    return;
            }
            // Only a file name ending in ".bin" is uploaded; the check runs after the size check.
            if (!fileBean.getFileName().endsWith(".bin")) {
                if (firmwareListener != null) {
                    firmwareListener.onUpdatePosAppAndFirmware(OnUpdateFirmwareResultEnum.UPDATE_FAIL);
                }
                return;
            }
            // Created here, before the first packet, because every reply handler formats progress
            // with it.
            progressFormat = new DecimalFormat("00.00", new DecimalFormatSymbols(Locale.US));
            //第一包数据 请求状态 0x01
            sendUpdatePacket(1, FileOperation.readFileByRandomAccess(fileBean, currentPacket, packetSize, packetSize));
        } else {
            firmwareListener.onUpdatePosAppAndFirmware(OnUpdateFirmwareResultEnum.UPDATE_FAIL);
        }

    }

    /**
     * 广播接收消息接口 如果有需要执行相关逻辑操作 请在此处处理相应的逻辑
     *
     * @param entity
     */
    public void onEventMainThread(TerminalInfoEntity entity) {
        // EventBus delivers this on the main thread; a null entity is logged with an empty serial
        // and not forwarded.
        LogUtils.debug("onReceive TerminalInfo().sn:{}", (entity != null ? entity.getSn() : ""));
        if (entity != null) {
            if (infoListener != null) {
                infoListener.onGetTerminalInfo(entity);
            }

        }
    }

    /**
     * 广播接收消息接口 如果有需要执行相关逻辑操作 请在此处处理相应的逻辑
     *
     * @param entity
     */
    public void onEventMainThread(BatteryInfoEntity entity) {

        // A battery state of 0 is reported as true, and any other value as false.
        if (entity != null) {
            if (entity.getState() != 0) {
                if (infoListener != null) {
                    infoListener.onReceiveBatteryState(false);
                }

            } else {

                if (infoListener != null) {

                    infoListener.onReceiveBatteryState(true);
                }

            }

        }
    }


    /**
     * 广播接收消息接口 如果有需要执行相关逻辑操作 请在此处处理相应的逻辑
     *
     * @param entity
     */
    public void onEventMainThread(DateTimeEntity entity) {
        // A non-null time reply goes to the stored info listener; without a listener it is
        // dropped.
        if (entity != null) {
            if (infoListener != null) {
                infoListener.onGetTerminalTime(entity);
            }
        }

    }


    /**
     * 将升级进度转发给升级监听
     *
     * @param entity
     */
    @Override
    public void updateProgress(UpdateProgressEntity entity) {

        // The entity must not be null, since its progress is read for logging before the listener
        // check.
        LogUtils.debug("update Progress result {} ", entity.getProgress() + "%");
        if (firmwareListener != null) {
            firmwareListener.onUpdateProcess(entity);
        }

    }


    /**
     * 广播接收消息接口 如果有需要执行相关逻辑操作 请在此处处理相应的逻辑
     *
     * @param entity
     */
    public void onEvent(ResultUpdateAppFirmwareEntity entity) {
        // A null reply counts as failure: state 1 is set and progress is reported at the current
        // packet, for example packet 3 of 20 gives 15.00, before UPDATE_FAIL.
        if (entity == null) {
            //升级失败
            progressEntity.setState(1);
            progressEntity.setProgress(Double.parseDouble(progressFormat.format((double) currentPacket / totalPackets * 100)));
            processEntity.updateProgress(progressEntity);
            //升级失败提示
            if (firmwareListener != null) {
                firmwareListener.onUpdatePosAppAndFirmware(OnUpdateFirmwareResultEnum.UPDATE_FAIL);
            }
            return;
        }
        LogUtils.debug("第 i 包, 响应状态, 响应码 {} {} {}", currentPacket, entity.getRespondState(), entity.getRespondCode());
        // 响应状态为0x01的结果
        if (entity.getRespondState() == 1) {
            LogUtils.debug("xgdUpload_-1:{}", entity.getRespondCode());
            // 成功则发下一包
            if (entity.getRespondCode().equals("00")) {
                progressEntity.setState(0);
                progressEntity.setProgress(Double.parseDouble(progressFormat.format((double) currentPacket / totalPackets * 100)));
                processEntity.updateProgress(progressEntity);
                // The counter advances only after progress is reported, so the percentage reflects
                // the packet the terminal just acknowledged.
                currentPacket += 1;
                //发第二包
                sendUpdatePacket(2, FileOperation.readFileByRandomAccess(fileBean, currentPacket, packetSize, packetSize));
            } else if (entity.getRespondCode().equals("01")) {
                if (firmwareListener != null) {
                    firmwareListener.onUpdatePosAppAndFirmware(OnUpdateFirmwareResultEnum.UPDATE_FAIL);
                }
            } else if (entity.getRespondCode().equals("02")) {
                if (firmwareListener != null) {
                    firmwareListener.onUpdatePosAppAndFirmware(OnUpdateFirmwareResultEnum.UPDATE_FAIL);
                }
            } else if (entity.getRespondCode().equals("04")) {
                if (firmwareListener != null) {
                    firmwareListener.onUpdatePosAppAndFirmware(OnUpdateFirmwareResultEnum.UPDATE_FAIL);
                }
            }
        }
        //  请求状态为0x02 的结果：升级中间包
        else if (entity.getRespondState() == 2) {
            // Middle-packet replies follow the same code rules as state 1, but after a "00" the
            // next packet is sent as the last one when it reaches packetCount.
            LogUtils.debug("xgdUpload_-2:{}", entity.getRespondCode());
            // 成功则发下一包
            if (entity.getRespondCode().equals("00")) {
                progressEntity.setState(0);
                progressEntity.setProgress(Double.parseDouble(progressFormat.format((double) currentPacket / totalPackets * 100)));
                processEntity.updateProgress(progressEntity);
                currentPacket += 1;
                //发送最后一包
                if (currentPacket == packetCount) {
                    byte[] lastPacketBytes;
                    //bin文件长度能整除packetSize
                    if (fileBean.getFileLength() % packetSize == 0) {
                        lastPacketBytes = FileOperation.readFileByRandomAccess(
                                fileBean, currentPacket, packetSize, packetSize);
                    } else {
                        lastPacketBytes = FileOperation.readFileByRandomAccess(
                                fileBean, currentPacket,
                                fileBean.getFileLength() - (packetCount - 1) * packetSize,
                                packetSize);
                    }
                    //升级最后一包
                    sendUpdatePacket(3, lastPacketBytes);
                } else {
                    //发第i包
                    sendUpdatePacket(2, FileOperation.readFileByRandomAccess(fileBean, currentPacket, packetSize, packetSize));
                }
            } else if (entity.getRespondCode().equals("01")) {
                if (firmwareListener != null) {
                    firmwareListener.onUpdatePosAppAndFirmware(OnUpdateFirmwareResultEnum.UPDATE_FAIL);
                }
            } else if (entity.getRespondCode().equals("02")) {
                if (firmwareListener != null) {
                    firmwareListener.onUpdatePosAppAndFirmware(OnUpdateFirmwareResultEnum.UPDATE_FAIL);
                }
            } else if (entity.getRespondCode().equals("04")) {
                if (firmwareListener != null) {
                    firmwareListener.onUpdatePosAppAndFirmware(OnUpdateFirmwareResultEnum.UPDATE_FAIL);
                }
            }
        } else if (entity.getRespondState() == 3) {
            LogUtils.debug("xgdUpload_-3:{}", entity.getRespondCode());
            // A "00" reply counts as success only when a listener is present. It sets updateResult
            // to 0, which later changes the early-exit results in startFileDownload.
            if (entity.getRespondCode().equals("00") && firmwareListener != null) {// 升级成功
                updateResult = 0;
                progressEntity.setState(0);
                progressEntity.setProgress(Double.parseDouble(progressFormat.format((double) currentPacket / totalPackets * 100)));
                processEntity.updateProgress(progressEntity);
                firmwareListener.onUpdatePosAppAndFirmware(OnUpdateFirmwareResultEnum.SUCCESS);
            } else if (entity.getRespondCode().equals("01")) {
                if (firmwareListener != null) {
                    // update failed
                    firmwareListener.onUpdatePosAppAndFirmware(OnUpdateFirmwareResultEnum.UPDATE_FAIL);
                }
            } else if (entity.getRespondCode().equals("02")) {
                if (firmwareListener != null) {
                    // update failed
                    firmwareListener.onUpdatePosAppAndFirmware(OnUpdateFirmwareResultEnum.UPDATE_FAIL);
                }
            } else if (entity.getRespondCode().equals("04")) {
                if (firmwareListener != null) {
                    firmwareListener.onUpdatePosAppAndFirmware(OnUpdateFirmwareResultEnum.UPDATE_FAIL);
                }
            }
        } else {
            // Any other request state reports updateResult as the progress state and chooses
            // SUCCESS or UPDATE_FAIL from it.
            LogUtils.debug("xgdUpload_-4:{}", entity.getRespondCode());
            progressEntity.setState(updateResult);
            progressEntity.setProgress(Double.parseDouble(progressFormat.format((double) currentPacket / totalPackets * 100)));
            processEntity.updateProgress(progressEntity);
            if (updateResult == 0) {
                if (firmwareListener != null) {
                    firmwareListener.onUpdatePosAppAndFirmware(OnUpdateFirmwareResultEnum.SUCCESS);
                }
                return;
            }
            if (firmwareListener != null) {
                // update_core_false
                firmwareListener.onUpdatePosAppAndFirmware(OnUpdateFirmwareResultEnum.UPDATE_FAIL);
            }
        }
    }

    /**
     * Builds the payload as a two-byte length followed by the content from
     * UpdateAppFirmwareEntity. TerminalByteUtil then wraps it with the entity's request state, and
     * it is sent under the app-firmware command.
     */
    private void sendUpdatePacket(int firmwareState, byte[] firmwareContent) {
        byte[] response = PackageUtils.CMD_TERMINAL_UPDATE_APP_FIRMWARE;
        UpdateAppFirmwareEntity appFirmwareEntity = new UpdateAppFirmwareEntity(firmwareState, firmwareContent);
        byte[] firmwareContentByte = appFirmwareEntity.getContent();
        //请求包长度(2byte)+内容(Nbyte)
        byte[] transBytes1 = new byte[2 + firmwareContentByte.length];
        // Only the first two bytes of the BCD conversion are copied, so the content length must
        // fit in what those two bytes carry.
        byte[] packetLength = ByteUtils.int2BCDByteArray(firmwareContentByte.length);
        transBytes1[0] = packetLength[0];
        transBytes1[1] = packetLength[1];
        System.arraycopy(firmwareContentByte, 0, transBytes1, 2, firmwareContentByte.length);
        TerminalByteUtil terminalByteUtil = new TerminalByteUtil(
                (byte) (appFirmwareEntity.getRequestState()), transBytes1);
        sendCommand(response, terminalByteUtil.toBytes());
    }


    /**
     * 发送下载文件的请求包
     *
     * @param fid
     * @param coreFilepath
     */
    private void sendUpdateRequest(int fid, String coreFilepath) {
        // Resets every transfer field for the download-file exchange, including stage 1 and packet
        // 1, but keeps the current packetSize.
        file = new File(coreFilepath);
        progressEntity = new UpdateProgressEntity();
        progressFormat = new DecimalFormat("00.00", new DecimalFormatSymbols(Locale.US));
        downloadStage = 1;
        currentPacket = 1;
        fileBean = new FileBean();
        try {
            fileBean.setFilePath(coreFilepath);
            fileBean.setFileName(file.getName());
            fileBean.setFileLength(FileOperation.getFileSizes(file));
            LogUtils.debug("文件大小: {}", FileOperation.getFileSizes(file));
        } catch (Exception e) {
            e.printStackTrace();
            // When successFlag is 0, an exception reading the file size reports SUCCESS through
            // onUpdateCore; otherwise UPDATE_FAIL is reported if a listener exists.
            if (successFlag == 0) {
                if (firmwareListener != null) {
                    firmwareListener.onUpdateCore(OnUpdateFirmwareResultEnum.SUCCESS);// update_core_successful
                    return;
                }
            }
            if (firmwareListener != null) {
                // update_core_false
                firmwareListener.onUpdateCore(OnUpdateFirmwareResultEnum.UPDATE_FAIL);
                return;
            }
            return;
        }
        //下载包长度30
        byte[] packet = new byte[30];
        // The file name is copied into a zero-filled 20-byte field, so shorter names are padded
        // with zero bytes.
        byte[] temp = new byte[20]; //文件名
        byte[] fileNameByte = ByteUtils.string2ASCIIByteArray(fileBean.getFileName());
        // Only the first four bytes of this conversion are copied into the packet.
        byte[] fileLengthByte = ByteUtils.int2ByteArray(fileBean.getFileLength());
        // Names longer than 20 ASCII bytes would not fit the name field, so they end the update
        // before anything is sent.
        if (fileNameByte.length > 20) {
            LogUtils.debug("下载的文件名称过长");
            if (successFlag == 0) {
                if (firmwareListener != null) {
                    firmwareListener.onUpdateCore(OnUpdateFirmwareResultEnum.SUCCESS);
                    return;
                }
            }
            if (firmwareListener != null) {
                // update_core_false
                firmwareListener.onUpdateCore(OnUpdateFirmwareResultEnum.UPDATE_FAIL);
                return;
            }
            return;
        } else {
            System.arraycopy(fileNameByte, 0, temp, 0, fileNameByte.length);
        }
        // The 30-byte request layout is: 1 byte request flag, 3 address bytes, 1 type byte, 20
        // name bytes, 4 length bytes and 1 command byte (5 + 20 + 4 + 1 = 30).
        packet[0] = 0x01; //发起升级请求
        packet[1] = 0x00; //起始地址
        packet[2] = 0x00; //起始地址
        packet[3] = 0x00; //起始地址
        packet[4] = 0x25; //升级数据类型
        int index = 5;
        for (int i = 0; i < temp.length; i++) {
            packet[index] = temp[i];
            index++;
        }
        for (int i = 0; i < 4; i++) {
            packet[index] = fileLengthByte[i];
            index++;
        }
        packet[index] = (byte) fid; //升级命令
        LogUtils.debug("downfile : {}", ByteUtils.byteArray2HexStringWithSpace(packet));
        // The terminal's reply comes back as a ResultVarL0Entity and is handled in stage 1.
        sendDownloadPacket(packet);
    }

    /**
     * 广播接收消息接口 如果有需要执行相关逻辑操作 请在此处处理相应的逻辑
     *
     * @param result
     */
    public void onEvent(ResultVarL0Entity result) {
        // Each reply moves the download-file exchange forward one step. Stage 1 checks the answer
        // to the request, stage 2 sends the next packet on every reply, and stage 3 reads the
        // final status.
        if (downloadStage == 1) {
            // A null reply with a listener present reports state 1 and UPDATE_FAIL.
            if (result == null && firmwareListener != null) {
                progressEntity.setState(1);
                progressEntity.setProgress(Double.parseDouble(progressFormat.format((double) currentPacket / totalPackets * 100)));
                processEntity.updateProgress(progressEntity);
                firmwareListener.onUpdateCore(OnUpdateFirmwareResultEnum.UPDATE_FAIL);
                return;
            }
            LogUtils.debug("下载开始...............");
            byte[] result1 = result.getVar();
            LogUtils.debug("download file result {} ", ByteUtils.byteArray2HexStringWithSpace(result1));
            // The request is accepted only if the reply is exactly 24 bytes with 0x01 at offsets 0
            // and 2. The identical checks inside this branch are therefore always true.
            if (result1.length != 24 || result1[0] != 0x01 || result1[2] != 0x01) {
                if (firmwareListener != null) {
                    firmwareListener.onUpdateCore(OnUpdateFirmwareResultEnum.UPDATE_FAIL);
                }
                return;
            }
            //预览包
            if (result1.length == 24) {
                //能发送完
                if (fileBean.getFileLength() <= packetSize) {
                    //预览包响应中的返回码是成功
                    if (result1[0] == 0x01 && result1[2] == 0x01) {
                        //工具包字段
                        byte[] dataPacket = new byte[fileBean.getFileLength() + 1 + 2 + 2];
                        //bin文件长度
                        byte[] fileLength = ByteUtils.int2BCDByteArray(fileBean.getFileLength());
                        // A file no larger than one packet is read whole and sent as a single
                        // final packet.
                        byte[] fileBuff = FileOperation.readFileByByte(fileBean);
                        // Single-packet layout: flag 0x03 (final), packet number 0x00 0x01, two
                        // BCD length bytes, then the file bytes starting at offset 5; the total is
                        // file length + 5.
                        dataPacket[0] = 0x03;
                        dataPacket[1] = 0x00;
                        dataPacket[2] = 0x01;
                        dataPacket[3] = fileLength[0];
                        dataPacket[4] = fileLength[1];
                        System.arraycopy(fileBuff, 0, dataPacket, 4 + 1, fileBean.getFileLength());
                        fileBean.getFileLength();
                        LogUtils.debug("downfile {}", ByteUtils.byteArray2HexStringWithSpace(dataPacket));
                        // After the only packet is sent the stage jumps to 3, so the next reply is
                        // read as the final result.
                        sendDownloadPacket(dataPacket);
                        //最后一包
                        downloadStage = 3;
                        LogUtils.debug("下载结束");
                    }
                }
                //不能发送完
                else {
                    // For example, 5000 bytes at 1024 per packet gives (5000 + 1023) / 1024 = 5
                    // packets.
                    packetCount = (fileBean.getFileLength() + packetSize - 1) / packetSize;
                    // A file larger than packetSize always yields at least two packets here; for
                    // example 1500 bytes at 1024 gives 2.
                    totalPackets = packetCount;
                    progressEntity.setState(0);

                    //预览包响应中的返回码是成功
                    if (result1[0] == 0x01 && result1[2] == 0x01) {
                        LogUtils.debug("下载中...............");
                        //工具包字段
                        byte[] dataPacket = new byte[1 + packetSize + 2 + 2];
                        //数据长度
                        byte[] fileLength = ByteUtils.int2BCDByteArray(packetSize);
                        // Reads packet 1 at full packetSize. arraycopy below copies exactly
                        // packetSize bytes, so the read must return at least that many.
                        byte[] fileBuff = FileOperation.readFileByRandomAccess(fileBean, currentPacket, packetSize);
                        // The packet number is written as two bytes, high byte first.
                        byte[] packetNo = ByteUtils.short2ByteArrayHigh((short) (currentPacket));
                        // Middle-packet layout: flag 0x02, two-byte packet number, two BCD length
                        // bytes, then packetSize data bytes from offset 5.
                        dataPacket[0] = 0x02;
                        dataPacket[1] = packetNo[0];
                        dataPacket[2] = packetNo[1];
                        dataPacket[3] = fileLength[0];
                        dataPacket[4] = fileLength[1];
                        System.arraycopy(fileBuff, 0, dataPacket, 4 + 1, packetSize);
                        LogUtils.debug("downfile {}", ByteUtils.byteArray2HexStringWithSpace(dataPacket));
                        progressEntity.setProgress(Double.parseDouble(progressFormat.format((double) currentPacket / totalPackets * 100)));
                        processEntity.updateProgress(progressEntity);
                        sendDownloadPacket(dataPacket);
                        // After packet 1 goes out, the counter moves to 2 and stage 2 sends each
                        // following packet as replies arrive.
                        currentPacket++;
                        //第二包
                        downloadStage = 2;
                    }
                }
            }
        }
        //第二包
        else if (downloadStage == 2) {
            // Stage 2 does not inspect the reply at all, not even for null; each arrival sends the
            // next full packet until the counter reaches packetCount.
            if (currentPacket < packetCount) {
                LogUtils.debug("下载中...............");
                //工具包字段
                byte[] dataPacket = new byte[1 + packetSize + 2 + 2];
                //数据长度
                byte[] fileLength = ByteUtils.int2BCDByteArray(packetSize);
                byte[] fileBuff = FileOperation.readFileByRandomAccess(fileBean, currentPacket, packetSize);
                //升级包编号
                byte[] packetNo = ByteUtils.short2ByteArrayHigh((short) (currentPacket));
                dataPacket[0] = 0x02;
                dataPacket[1] = packetNo[0];
                dataPacket[2] = packetNo[1];
                dataPacket[3] = fileLength[0];
                dataPacket[4] = fileLength[1];
                System.arraycopy(fileBuff, 0, dataPacket, 4 + 1, packetSize);
                LogUtils.debug("downfile {}", ByteUtils.byteArray2HexStringWithSpace(dataPacket));
                progressEntity.setProgress(Double.parseDouble(progressFormat.format((double) currentPacket / totalPackets * 100)));
                processEntity.updateProgress(progressEntity);
                sendDownloadPacket(dataPacket);
                currentPacket += 1;
                downloadStage = 2;
            } else if (currentPacket == packetCount) {
                LogUtils.debug("下载结束...............");
                //最后未满一包的长度
                int packetSize1 = fileBean.getFileLength() - (currentPacket - 1) * packetSize;
                LogUtils.debug("最后剩余的长度为：{}", packetSize1);
                //工具包字段
                byte[] dataPacket = new byte[1 + packetSize1 + 2 + 2];
                //数据长度
                byte[] fileLength = ByteUtils.int2BCDByteArray(packetSize1);
                byte[] fileBuff = FileOperation.readFileByRandomAccess(fileBean, currentPacket, packetSize1);
                //升级包编号
                byte[] packetNo = ByteUtils.short2ByteArrayHigh((short) (currentPacket));
                // Flag 0x03 marks the last packet; stage 3 then waits for the terminal's verdict.
                dataPacket[0] = 0x03;
                dataPacket[1] = packetNo[0];
                dataPacket[2] = packetNo[1];
                dataPacket[3] = fileLength[0];
                dataPacket[4] = fileLength[1];
                System.arraycopy(fileBuff, 0, dataPacket, 4 + 1, packetSize1);
                LogUtils.debug("downfile {}", ByteUtils.byteArray2HexStringWithSpace(dataPacket));
                progressEntity.setProgress(Double.parseDouble(progressFormat.format((double) currentPacket / totalPackets * 100)));
                processEntity.updateProgress(progressEntity);
                sendDownloadPacket(dataPacket);
                downloadStage = 3;
            }
        }
        //下载结果
        else if (downloadStage == 3) {
            // A null final reply with a listener present reports state 1 and UPDATE_FAIL.
            if (result == null && firmwareListener != null) {
                progressEntity.setState(1);
                progressEntity.setProgress(Double.parseDouble(progressFormat.format((double) currentPacket / totalPackets * 100)));
                processEntity.updateProgress(progressEntity);
                firmwareListener.onUpdateCore(OnUpdateFirmwareResultEnum.UPDATE_FAIL);
                return;
            }
            byte[] data_result = result.getVar();
            LogUtils.debug("download file result {} ", ByteUtils.byteArray2HexStringWithSpace(data_result));
            // Only a reply whose first byte is 0x03 is judged; any other reply is ignored. Byte 3
            // then carries the status.
            if (data_result[0] == 0x03) {
                if (data_result[3] == 0x00) {
                    progressEntity.setState(0);
                    LogUtils.debug("下载成功");
                } else if (data_result[3] == 0x01) {
                    progressEntity.setState(1);
                    LogUtils.debug("参数错误");
                } else if (data_result[3] == 0x02) {
                    progressEntity.setState(1);
                    LogUtils.debug("命令失败");
                } else if (data_result[3] == 0x03) {
                    progressEntity.setState(1);
                    LogUtils.debug("空间不足");
                } else if (data_result[3] == 0x04) {
                    progressEntity.setState(1);
                    LogUtils.debug("非法命令序列");
                }
                // Status 0 reports SUCCESS. Statuses 1 to 4 set state 1, and any other status
                // leaves the previous state; both of these report UPDATE_FAIL.
                processEntity.updateProgress(progressEntity);
                if (data_result[3] == 0x00) {
                    if (firmwareListener != null) {
                        firmwareListener.onUpdateCore(OnUpdateFirmwareResultEnum.SUCCESS);
                    }
                } else {
                    if (firmwareListener != null) {
                        firmwareListener.onUpdateCore(OnUpdateFirmwareResultEnum.UPDATE_FAIL);
                    }
                }
            }

        }

    }

    /**
     * Every packet of the download-file exchange, request and data alike, goes out under the
     * download-file command.
     */
    private void sendDownloadPacket(byte[] downloadPacket) {
        sendCommand(PackageUtils.CMD_DOWNLOAD_FILE, downloadPacket);
    }


    /**
     * 广播接收消息接口 如果有需要执行相关逻辑操作 请在此处处理相应的逻辑
     *
     * @param result
     */
    public void onEventMainThread(OtaEvent.OtaResult result) {
        // Results from the OTA path launched through CmdMgr. UPDATING replies reuse the shared
        // progressEntity, which updateTerminalFirmware and updateTerminalCore create before the hand-off.
        switch (result.getResultcode()) {
            // Success from the CmdMgr route is reported through onUpdatePosAppAndFirmware, even
            // when updateTerminalCore started it.
            case RESULT_SUCCESS: {
                LogUtils.info("RESULT_SUCCESS");
                if (firmwareListener != null) {
                    firmwareListener.onUpdatePosAppAndFirmware(OnUpdateFirmwareResultEnum.SUCCESS);
                }

                break;
            }
            case RESULT_UPDATING: {

                LogUtils.info("RESULT_UPDATING");
                // The percentage from the progress info is passed through as is, without
                // progressFormat, and only when both the info and a listener are present.
                OtaEvent.ProgressInfo info = result.getInfo();
                if (info != null) {
                    if (firmwareListener != null) {
                        progressEntity.setProgress(info.getPersent());
                        firmwareListener.onUpdateProcess(progressEntity);
                        LogUtils.info("info.getPersent()--->" + info.getPersent() + "\t info.getSpeed()"
                                + info.getSpeed() + "\tinfo.getTime()" + info.getTime());
                    }
                }

                break;
            }
            // File-missing, not-connected, OTA-unsupported and other errors all map to
            // UPDATE_FAIL.
            case ERR_FILE_NOT_EXIST: {
                LogUtils.info("ERR_FILE_NOT_EXIST");
                if (firmwareListener != null) {

                    firmwareListener.onUpdatePosAppAndFirmware(OnUpdateFirmwareResultEnum.UPDATE_FAIL);
                }
                break;
            }
            case ERR_NOT_CONNECT: {
                LogUtils.info("ERR_NOT_CONNECT");
                if (firmwareListener != null) {

                    firmwareListener.onUpdatePosAppAndFirmware(OnUpdateFirmwareResultEnum.UPDATE_FAIL);

                }
                break;
            }
            case ERR_NOT_SUPPORT_OTA: {
                LogUtils.info("ERR_NOT_SUPPORT_OTA");
                if (firmwareListener != null) {

                    firmwareListener.onUpdatePosAppAndFirmware(OnUpdateFirmwareResultEnum.UPDATE_FAIL);

                }
                break;
            }
            case ERR_OTHER: {
                LogUtils.info("ERR_OTHER");
                if (firmwareListener != null) {

                    firmwareListener.onUpdatePosAppAndFirmware(OnUpdateFirmwareResultEnum.UPDATE_FAIL);

                }
                break;
            }

            // Result codes not listed above are ignored, and no listener is called.
            default:
                break;
        }

    }


}
