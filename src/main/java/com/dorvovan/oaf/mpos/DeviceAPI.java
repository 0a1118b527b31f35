/*
 * Turns device requests into RequestData events posted on the default EventBus, and turns the
 * replies EventBus delivers back into calls on the UI callback. Two packet-by-packet transfers run
 * on it. The app/firmware transfer sends a first chunk, then one chunk per ResultUpdateAppFirmware
 * reply. The kernel download sends a 30-byte header, then one packet per ResultVarL0 reply, driven
 * by transferStage. Both transfers share packetIndex, packetSize, totalPackets, fileBean and
 * progress, so two transfers running at once would overwrite each other's position, and each
 * packet waits for the reply to the previous one. Progress flows through updateProgress, which
 * also reports result 0 once the percentage reaches 100.
 */
package com.dorvovan.oaf.mpos;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.dorvovan.common.ByteUtils;
import com.dorvovan.common.ConstUtils;
import com.dorvovan.common.FileBean;
import com.dorvovan.common.FileOperation;
import com.dorvovan.common.LogUtils;
import com.dorvovan.common.ZipUtils;
import com.dorvovan.oaf.apiv2.CallBackDeviceInterface;
import com.dorvovan.oaf.apiv2.RequestDeviceInterface;
import com.dorvovan.oaf.device.IProcess;
import com.dorvovan.oaf.device.MultiLineAttributes;
import com.dorvovan.oaf.device.MultiLineTransBytes;
import com.dorvovan.oaf.device.Param1Var;
import com.dorvovan.oaf.device.PrinterData;
import com.dorvovan.oaf.device.ResultUpdateAppFirmware;
import com.dorvovan.oaf.device.ResultVarL0;
import com.dorvovan.oaf.device.UpdateAppFirmwareBean;
import com.dorvovan.oaf.device.UpdateProgress;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;

import oaf.datahub.DatahubInit;
import oaf.datahub.protocol.CmdMgr;
import oaf.datahub.protocol.OtaEvent;
import oaf.datahub.protocol.PackageUtils;
import oaf.datahub.protocol.RequestData;

import org.scf4a.ConnSession;
import org.scf4a.Event;

/**
 * pos相关通用指令接口
 *
 */
public class DeviceAPI implements RequestDeviceInterface, IProcess {

    /**
     * Progress updates are routed through this reference, which is initialised to the instance
     * itself, so processor.updateProgress ends in this class's updateProgress.
     */
    private IProcess processor = this;

    private UpdateProgress progress;

    /**
     * Double copy of the packet count, so that packetIndex / totalPacketCount divides in floating
     * point; with int operands 5 / 20 would give 0 instead of 0.25.
     */
    private double totalPacketCount;


    /**
     * Ceiling of the file length over packetSize, set by startFileTransfer and by the multi-packet
     * kernel branch; the last packet is recognised when packetIndex reaches it.
     */
    private int totalPackets = 1 ; // 总包数
    /**
     * Starts at 1 and becomes 0 only when the last firmware chunk is acknowledged with "00"; the
     * fallback branch of onEvent(ResultUpdateAppFirmware) reports it as both state and result.
     */
    private int errorCode = 1 ;
    /**
     * Result passed to onReceiveUpdateCore when sendFileHeader cannot read the file size or the
     * file name is too long.
     */
    private int failureCode = -1 ;
    /**
     * Set to 512 or 1024 by startFirmwareTransfer; sendFileHeader does not change it, so the
     * kernel download uses whatever value the field currently holds.
     */
    private int packetSize = 1024; // 包大小
    /**
     * 1-based index of the packet being sent or acknowledged; both transfers reset it to 1 before
     * their first packet.
     */
    private int packetIndex = 1; // 包序号
    private int transferStage = 1;

    private FileBean fileBean;
    private File firmwareFile;

    /**
     * Pattern "00.00" rounds each percentage to two decimals before it is parsed back into a
     * double, e.g. 1 / 3 * 100 becomes 33.33.
     */
    private DecimalFormat progressFormat;

    /**
     * UI对象 接收由核心库返回的数据
     */
    private CallBackDeviceInterface callback;

    /**
     * Shared by all instances and replaced by each constructor call; setCallback hands it the
     * callback and registers it, and unRegister removes it.
     */
    private static FirmwareEventHandler eventHandler;

    /**
     * Newest constructed instance, remembered so that the next constructor or unRegister can
     * remove it from EventBus.
     */
    private static DeviceAPI activeInstance;

    /**
     * A null callback unregisters the shared handler and the newest instance, which need not be
     * this one. A non-null callback is stored, passed to the shared handler, and both objects are
     * registered; the isRegistered checks keep repeated calls from registering twice.
     */
    public void setCallback(CallBackDeviceInterface callback) {
        if(null == callback){
            unRegister();
        }else {
            this.callback = callback;
            if(!EventBus.getDefault().isRegistered(this)){
                EventBus.getDefault().register(this);
            }
            eventHandler.setCallback(callback);
            if(!EventBus.getDefault().isRegistered(eventHandler)){
                EventBus.getDefault().register(eventHandler);
            }
        }
    }

    /**
     * Unregisters both the shared handler and the newest instance; a later setCallback with a
     * non-null callback registers them again.
     */
    public static void unRegister(){
        EventBus.getDefault().unregister(eventHandler);
        if(activeInstance != null && EventBus.getDefault().isRegistered(activeInstance)){
            EventBus.getDefault().unregister(activeInstance);
        }
    }

    public DeviceAPI() {
        // eventHandler is static and replaced on each construction, so only the newest instance's
        // handler receives callbacks; the old handler and instance are unregistered from EventBus.
        if(eventHandler != null && EventBus.getDefault().isRegistered(eventHandler)){
            EventBus.getDefault().unregister(eventHandler);
        }
        if(activeInstance != null && EventBus.getDefault().isRegistered(activeInstance)){
            EventBus.getDefault().unregister(activeInstance);
        }
        activeInstance = this;
        eventHandler = new FirmwareEventHandler();
        if(!EventBus.getDefault().isRegistered(eventHandler)){
            EventBus.getDefault().register(eventHandler);
        }

        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Every request except reset goes out this way; the replies come back as events to the onEvent
     * methods below.
     */
    private void sendRequest(byte[] cmd,byte[] param1){
        EventBus.getDefault().post(new RequestData( cmd,param1));
    }

    @Override
    public void onShowMultiLine(MultiLineAttributes multiLineAttributes) {
        byte[] cmd = PackageUtils.CMD_SHOW_MULTI_LINE;
        byte[] param1 = MultiLineTransBytes.toBytes(multiLineAttributes);
        sendRequest(cmd,param1);
    }

    @Override
    public void onUpdatePosAppAndFirmware(String filePath) {
        String destFilePath = null;
        LogUtils.debug("onUpdatePosAppAndFirmware path：{},type:{}",filePath, ConnSession.getInstance().getConnectMachine());
        // callback is used here without a null check, so setCallback must have received a non-null
        // callback before an update starts.
        progress = new UpdateProgress();
        // A .zip is first extracted into ConstUtils.UNZIPPATH, and the file for the connected
        // machine's code is picked from it. A failed extraction, no matching file, or any
        // exception reports 1; any other path is used as given.
        if(filePath.endsWith(".zip")){
            try{
                if(ZipUtils.unzipFile(filePath, ConstUtils.UNZIPPATH)){
                    String machineCode = ConnSession.getInstance().getMachineCode();
                    destFilePath = ZipUtils.getDownLoadFilePath(ConstUtils.UNZIPPATH, machineCode);
                    if(TextUtils.isEmpty(destFilePath)) {
                        callback.onReceiveUpdatePosAppAndFirmware(1);
                        return;
                    }
                }else{
                    callback.onReceiveUpdatePosAppAndFirmware(1);
                    return;
                }
            }catch (Exception e){
                e.printStackTrace();
                callback.onReceiveUpdatePosAppAndFirmware(1);
                return;
            }
        }else{
            destFilePath = filePath;
        }

        // A non-zero configured download type decides the route: 1 hands the file to CmdMgr's core
        // update, and any other non-zero value falls through to the packet transfer. With type 0
        // the machine decides: Event.ConnectMachine.K100 goes to CmdMgr, and every other machine
        // goes to the packet transfer.
        if (ConnSession.getInstance().getFirmwareDownType() != 0) {
            if (1 == ConnSession.getInstance().getFirmwareDownType()) {
                //升级内核
                CmdMgr.getInstance().onUpdateCore(destFilePath);
                return;
            }
        } else {
            if (ConnSession.getInstance().getConnectMachine() == Event.ConnectMachine.K100) { //K100 使用内核升级
                CmdMgr.getInstance().onUpdateCore(destFilePath);
                return;
            }
        }
        startFirmwareTransfer(destFilePath);
    }

    /**
     * Resets the packet index and picks the packet size before the file is read. A configured size
     * of 1 gives 512 bytes and any other non-zero setting gives 1024; with no setting,
     * Event.ConnectMachine.K100S gets 512 and other machines get 1024.
     */
    private void startFirmwareTransfer(String destFilePath) {
        packetIndex = 1;
        //按配置或机型选择包大小
        if (ConnSession.getInstance().getFirmwareDownSize() != 0) {
            if (1 == ConnSession.getInstance().getFirmwareDownSize())
                packetSize = 512;
            else
                packetSize = 1024;
        } else {
            if (ConnSession.getInstance().getConnectMachine() == Event.ConnectMachine.K100S) {
                packetSize = 512;
            } else {
                packetSize = 1024;
            }
        }
        startFileTransfer(destFilePath);

    }

    /**
     * 核心内核升级
     * @param filePath 内核文件路径
     * @param downType 下载方式
     */
    @Override
    public void onUpdateCore(String filePath, int downType) {
        // The configured download type overrides downType: type 1 sends the kernel header with
        // transfer mode 208, and any other non-zero type hands the file to CmdMgr. Only when the
        // type is 0 does downType choose, and values other than 1 or 2 do nothing.
        if (ConnSession.getInstance().getFirmwareDownType() != 0) {
            if (1 == ConnSession.getInstance().getFirmwareDownType()) {
                //升级内核
                sendFileHeader(208, filePath);
                return;
            } else {
                CmdMgr.getInstance().onUpdateCore(filePath);
                return;
            }
        } else {
            if (downType == 1) {
                //升级内核
                sendFileHeader(208, filePath);
            } else if (downType == 2) {
                CmdMgr.getInstance().onUpdateCore(filePath);
            }
        }
    }

    @Override
    public void onRequestBatteryState() {
        byte[] cmd = PackageUtils.CMD_GET_BAT;
        byte[] param1 = new byte[0];
        sendRequest(cmd,param1);
    }

    @Override
    public void onRequestSetSn(String sn, String pin) {
        byte[] cmd = PackageUtils.CMD_SET_SN_1;
        byte[] btSN = sn.getBytes();
        int snLength = btSN.length;
        byte[] btPin = pin.getBytes();
        int pinLength = btPin.length;

        // Layout is [sn length][sn bytes][pin length][pin bytes], each length in one byte, with
        // text encoded by the platform default charset; sn "ABC" and pin "12" give the 7 bytes 03
        // 41 42 43 02 31 32.
        byte[] param1 = new byte[ 1 + snLength + 1 + pinLength];
        param1[0] = (byte) snLength;
        System.arraycopy(btSN,0, param1, 1, snLength);
        param1[1 + snLength] = (byte) pinLength;
        System.arraycopy(btPin,0, param1, 1 + snLength + 1, pinLength);
        sendRequest(cmd ,param1);
    }

    @Override
    public void onRequestGetSn() {
        byte[] cmd = PackageUtils.CMD_GET_SN;
        byte[] param1 = new byte[0];
        sendRequest(cmd,param1);
    }

    /**
     * 文件下载
     * @param filePath  文件路径
     */
    private void startFileTransfer(String filePath) {
        // Does nothing when no callback is set. Otherwise it records path, name and size in
        // fileBean; any exception while reading the size reports 1.
        if (null != callback) {
            firmwareFile = new File(filePath);
            fileBean = new FileBean();
            try {
                fileBean.setFilePath(filePath);
                fileBean.setFileName(firmwareFile.getName());
                fileBean.setFileLength(FileOperation.getFileSizes(firmwareFile));
            } catch (Exception e) {
                e.printStackTrace();
                callback.onReceiveUpdatePosAppAndFirmware(1);
                return;
            }
            // Ceiling division: a 10500-byte file with 1024-byte packets has 10 full packets plus
            // 260 bytes, so 11 packets.
            if (fileBean.getFileLength() % packetSize == 0){
                totalPackets = fileBean.getFileLength() / packetSize;
            }else{
                totalPackets = fileBean.getFileLength() / packetSize + 1;
            }
            LogUtils.debug("总包数 {}", totalPackets);
            totalPacketCount = totalPackets;
            // Files needing fewer than 10 packets are rejected before anything is sent, reporting
            // 1.
            if(totalPacketCount < 10){
                callback.onReceiveUpdatePosAppAndFirmware(1);
                return;
            }
            // Only names ending in .bin are accepted, including a file picked out of a .zip.
            if(!fileBean.getFileName().endsWith(".bin")){
                callback.onReceiveUpdatePosAppAndFirmware(1);
                return;
            }

            progressFormat  = new DecimalFormat("00.00");

            // The first chunk always reads a full packetSize at packet 1 and is sent in mode 1;
            // each later chunk is sent from onEvent(ResultUpdateAppFirmware) after the previous
            // one is answered.
            byte[] param2 = FileOperation.readFileByRandomAccess(fileBean,packetIndex,packetSize,packetSize);
            sendFirmwareChunk(1, param2);
        }

    }

    /**
     * Advances the firmware transfer one chunk per reply. respondState 1 with "00" sends the next
     * chunk in mode 2; state 2 with "00" sends mode 2 or, for the last packet, mode 3; state 3
     * with "00" ends it. Any other code in those states reports 2 and sends nothing more. A null
     * event reports state 1 and result 1.
     */
    public void onEvent(ResultUpdateAppFirmware event){
        if(event == null){
            progress.setState(1);
            progress.setProgress(Double.parseDouble(progressFormat.format(packetIndex / totalPacketCount * 100)));
            processor.updateProgress(progress);
            callback.onReceiveUpdatePosAppAndFirmware(1);
            return;
        }
        LogUtils.debug("第 i 包, 响应状态, 响应码 {} {} {}",packetIndex, event.getRespondState(), event.getRespondCode());
        //第二包
        if(event.getRespondState() == 1){
            if (event.getRespondCode().equals("00")) {
                progress.setState(0);
                progress.setProgress(Double.parseDouble(progressFormat.format(packetIndex / totalPacketCount * 100)));
                processor.updateProgress(progress);
                ++packetIndex;
                // The file has at least 10 packets here, so this second chunk is never the last
                // one and is read at full size.
                byte[] param2 = FileOperation.readFileByRandomAccess(fileBean, packetIndex, packetSize, packetSize);
                sendFirmwareChunk(2, param2);
            } else {
                callback.onReceiveUpdatePosAppAndFirmware(2);
            }

        }else if(event.getRespondState() == 2){
            if (event.getRespondCode().equals("00")) {
                progress.setState(0);
                progress.setProgress(Double.parseDouble(progressFormat.format(packetIndex / totalPacketCount * 100)));
                processor.updateProgress(progress);

                packetIndex = ++packetIndex;
                // When the incremented index reaches totalPackets, the last chunk reads only the
                // remaining bytes: for 10500 bytes at 1024 that is 10500 - 10 * 1024 = 260. An
                // exact multiple reads a full packet.
                if(packetIndex == totalPackets){
                    byte[] param2;
                    if(fileBean.getFileLength() % packetSize == 0){
                        param2 = FileOperation.readFileByRandomAccess(fileBean, packetIndex, packetSize, packetSize);
                    }else{
                        param2 = FileOperation.readFileByRandomAccess(fileBean, packetIndex, fileBean.getFileLength() - (totalPackets - 1) * packetSize, packetSize);
                    }
                    sendFirmwareChunk(3, param2);
                }else{
                    byte[] param2 = FileOperation.readFileByRandomAccess(fileBean, packetIndex, packetSize, packetSize);
                    sendFirmwareChunk(2, param2);
                }

            } else {
                callback.onReceiveUpdatePosAppAndFirmware(2);
            }

        }else if(event.getRespondState() == 3){
            // On the final "00" errorCode becomes 0.
            if (event.getRespondCode().equals("00")) {
                errorCode = 0;
                progress.setState(0);
                // packetIndex equals totalPackets at this point, so the progress is 100.00 and
                // updateProgress also reports result 0 to the callback.
                progress.setProgress(Double.parseDouble(progressFormat.format(packetIndex / totalPacketCount * 100)));
                processor.updateProgress(progress);
            } else {
                callback.onReceiveUpdatePosAppAndFirmware(2);
            }
        }else{
            // Any other respondState reports errorCode as both state and result: 1 unless a final
            // chunk has already succeeded, then 0.
            progress.setState(errorCode);
            progress.setProgress(Double.parseDouble(progressFormat.format(packetIndex / totalPacketCount * 100)));
            processor.updateProgress(progress);
            callback.onReceiveUpdatePosAppAndFirmware(errorCode);
        }
    }

    /**
     * @param transferMode 传输方式
     * @param param2 参数2
     */
    private void sendFirmwareChunk(int transferMode, byte[] param2) {

        byte[] cmd = PackageUtils.CMD_TERMINAL_UPDATE_APP_FIRMWARE;
        UpdateAppFirmwareBean sendParam = new UpdateAppFirmwareBean(transferMode,param2);
        byte[] content = sendParam.getContent();
        // The bean's content gets a two-byte BCD length prefix taken from the first two bytes of
        // int2BCDByteArray, and Param1Var puts the bean's request-state byte in front; 1030
        // content bytes become 1032 before that byte is added.
        int dataLength = content.length + 2;
        byte[] lengthField = ByteUtils.int2BCDByteArray(content.length);
        byte[] orgContent = new byte[dataLength];
        orgContent[0]= lengthField[0];
        orgContent[1]= lengthField[1];
        System.arraycopy(content,0,orgContent,2,content.length);
        Param1Var param1Var = new Param1Var((byte) sendParam.getRequestState(), orgContent);

        sendRequest(cmd,param1Var.toBytes());
    }

    /**
     *  接收升级进度并计算做更新界面
     * @param progress
     */
    @Override
    public void updateProgress(UpdateProgress progress) {
        // Forwards every update to onReceiveProcess. When the integer part of the percentage is
        // exactly 100, it also reports result 0; 99.99 truncates to 99 and does not.
        double size = progress.getProgress();
        LogUtils.debug("update Progress result {} ", size + "%");
        callback.onReceiveProcess(progress);
        if(100 == (int) progress.getProgress()){
            callback.onReceiveUpdatePosAppAndFirmware(0);
            return;
        }
    }

    /**
     *
     *@param  transferMode 传输方式
     * @param fileName 文件路径
     *
     */
    private void sendFileHeader(int transferMode, String fileName) {
        // Resets stage, index, progress, format and file info before the file is read, so each new
        // header restarts the state machine in onEvent(ResultVarL0).
        firmwareFile = new File(fileName);
        transferStage = 1;
        packetIndex = 1;
        progress = new UpdateProgress();
        progressFormat  = new DecimalFormat("00.00");
        fileBean = new FileBean();
        try {
            fileBean.setFilePath(fileName);
            fileBean.setFileName(firmwareFile.getName());
            fileBean.setFileLength(FileOperation.getFileSizes(firmwareFile));
            LogUtils.debug("文件大小: {}",FileOperation.getFileSizes(firmwareFile));
        } catch (Exception e) {
            e.printStackTrace();
            callback.onReceiveUpdateCore(failureCode);
            return;
        }

        // The header is 30 bytes: 5 fixed bytes, a 20-byte name field, 4 length bytes and 1
        // transfer-mode byte (5 + 20 + 4 + 1 = 30).
        int dataLength = 30;
        int fieldLength = 20;
        byte[] storageDir = new byte[fieldLength];
        byte[] fileNameByte = ByteUtils.string2ASCIIByteArray(fileBean.getFileName());
        byte[] fileLength = ByteUtils.int2ByteArray(fileBean.getFileLength());
        byte[] param1 = new byte[dataLength];
        int index = 0 ;

        // A name longer than 20 ASCII bytes cannot fit the field and reports failureCode. A
        // shorter name is left-aligned and the rest of the field stays zero, because new byte
        // arrays are zero-filled.
        if(fileNameByte.length > fieldLength){
            LogUtils.debug("下载的文件名称过长");
            callback.onReceiveUpdateCore(failureCode);
            return;
        }
        System.arraycopy(fileNameByte, 0, storageDir, 0, fileNameByte.length);
        param1[index++] = 0x01;
        param1[index++] = 0x00;
        param1[index++] = 0x00;
        param1[index++] = 0x00;
        param1[index++] = 0x25;

        for (byte c : storageDir) {
            param1[index++] = c;
        }

        // Only the first four bytes of int2ByteArray's result are copied as the file length.
        for (int i = 0; i < 4; i++) {
            param1[index++] = fileLength[i];
        }
        // The int mode is truncated to one byte, so onUpdateCore's 208 is stored as 0xD0.
        param1[index++] = (byte) transferMode;
        LogUtils.debug("downfile : {}",ByteUtils.byteArray2HexStringWithSpace(param1));
        // The device's reply to this header arrives as a ResultVarL0 event while transferStage is
        // still 1.
        onDownloadFileToPOS(param1);
    }

    public void onEvent(ResultVarL0 event){
        // transferStage drives the kernel download: 1 waits for the header reply, 2 streams middle
        // packets, 3 waits for the device's final result. It starts at 1 and sendFileHeader resets
        // it to 1.
        if(transferStage == 1){
            if(event == null){
                progress.setState(1);
                progress.setProgress(Double.parseDouble(progressFormat.format(packetIndex / totalPacketCount * 100)));
                processor.updateProgress(progress);
                callback.onReceiveUpdateCore(1);
                return;
            }

            LogUtils.debug("下载开始...............");
            byte[] param2;
            byte[] fileLength;
            byte[] sendParam;
            byte[] packetNumber;

            byte[] result = event.getVar();
            LogUtils.debug("download file result {} ", ByteUtils.byteArray2HexStringWithSpace(result));

            int sendParamLength = 5;

            // Only a 24-byte success reply to the header starts the data phase; any other reply
            // reports 1.
            if(result.length != 24 || result[0] != 0x01 || result[2] != 0x01){
                callback.onReceiveUpdateCore(1);
                return;
            }
            if(result.length == 24) {
                // A file no larger than packetSize goes as one packet: marker 0x03, packet number
                // 0x00 0x01, a two-byte BCD length, then the whole file, and the stage jumps
                // straight to 3. A 700-byte file with 1024-byte packets takes this path.
                if (fileBean.getFileLength() <= packetSize) {
                    if (result[0] == 0x01 && result[2] == 0x01) {
                        int index = 0;
                        int paramLength = fileBean.getFileLength();
                        sendParam = new byte[paramLength + sendParamLength];
                        fileLength = ByteUtils.int2BCDByteArray(fileBean.getFileLength());
                        param2 = FileOperation.readFileByByte(fileBean);
                        sendParam[index++] = 0x03;
                        sendParam[index++] = 0x00;
                        sendParam[index++] = 0x01;
                        sendParam[index++] = fileLength[0];
                        sendParam[index++] = fileLength[1];

                        System.arraycopy(param2, 0, sendParam, index, fileBean.getFileLength());
                        index += fileBean.getFileLength();
                        LogUtils.debug("downfile {}", ByteUtils.byteArray2HexStringWithSpace(sendParam));
                        onDownloadFileToPOS(sendParam);
                        transferStage = 3;
                        LogUtils.debug("下载结束");

                    }
                } else {
                    //分包数计算
                    totalPacketCount = totalPackets = (fileBean.getFileLength() + packetSize - 1) / packetSize;

                    // The packet count computed just above is a ceiling: 2500 bytes at 1024 gives
                    // (2500 + 1023) / 1024 = 3.
                    progress.setState(0);
                    if (result[0] == 0x01 && result[2] == 0x01) {
                        LogUtils.debug("下载中...............");
                        // Each data packet is marker 0x02, a two-byte packet number from
                        // short2ByteArrayHigh, a two-byte BCD length and packetSize file bytes.
                        // The index is advanced after sending, and stage 2 handles the next reply.
                        sendParam = new byte[packetSize + sendParamLength];
                        fileLength = ByteUtils.int2BCDByteArray(packetSize);
                        param2 = FileOperation.readFileByRandomAccess(fileBean, packetIndex, packetSize);
                        packetNumber = ByteUtils.short2ByteArrayHigh((short) packetIndex);
                        int index = 0;
                        sendParam[index++] = 0x02;
                        sendParam[index++] = packetNumber[0];
                        sendParam[index++] = packetNumber[1];
                        sendParam[index++] = fileLength[0];
                        sendParam[index++] = fileLength[1];
                        System.arraycopy(param2, 0, sendParam, index, packetSize);
                        LogUtils.debug("downfile {}", ByteUtils.byteArray2HexStringWithSpace(sendParam));
                        progress.setProgress(Double.parseDouble(progressFormat.format(packetIndex / totalPacketCount * 100)));
                        processor.updateProgress(progress);
                        onDownloadFileToPOS(sendParam);
                        packetIndex++;
                        transferStage = 2;
                    }
                }
            }
        }else if(transferStage == 2){
            // In stage 2 the reply's content is never examined, and a null event also continues;
            // each reply only triggers the next packet. Full packets are sent while packetIndex is
            // below totalPackets.
            if(packetIndex < totalPackets){
                LogUtils.debug("下载中...............");
                //中间的包
                int sendParamLength = 5;
                byte[] sendParam = new byte[packetSize + sendParamLength];
                byte[] fileLength = ByteUtils.int2BCDByteArray(packetSize);
                byte[] param2 = FileOperation.readFileByRandomAccess(fileBean,packetIndex,packetSize);
                byte[] packetNumber = ByteUtils.short2ByteArrayHigh((short) packetIndex);
                int index = 0 ;
                sendParam[index++] = 0x02;
                sendParam[index++] = packetNumber[0];
                sendParam[index++] = packetNumber[1];
                sendParam[index++] = fileLength[0];
                sendParam[index++] = fileLength[1];
                System.arraycopy(param2,0, sendParam, index, packetSize);
                LogUtils.debug("downfile {}", ByteUtils.byteArray2HexStringWithSpace(sendParam));
                progress.setProgress(Double.parseDouble(progressFormat.format(packetIndex / totalPacketCount * 100)));
                processor.updateProgress(progress);
                onDownloadFileToPOS(sendParam);
                packetIndex++;
                transferStage = 2;
            }else if(packetIndex == totalPackets){
                LogUtils.debug("下载结束...............");
                //最后个包
                int lastPackageSize = fileBean.getFileLength() - (packetIndex - 1) * packetSize;
                LogUtils.debug("最后剩余的长度为：{}" , lastPackageSize);

                // The last packet carries only what is left, 2500 - (3 - 1) * 1024 = 452 bytes, is
                // marked 0x03 instead of 0x02, and moves the stage to 3 to wait for the device's
                // result.
                int sendParamLength = 5;
                byte[] sendParam = new byte[lastPackageSize + sendParamLength];
                byte[] fileLength = ByteUtils.int2BCDByteArray(lastPackageSize);
                byte[] param2 = FileOperation.readFileByRandomAccess(fileBean,packetIndex,lastPackageSize);
                byte[] packetNumber = ByteUtils.short2ByteArrayHigh((short) packetIndex);
                int index = 0 ;
                sendParam[index++] = 0x03;
                sendParam[index++] = packetNumber[0];
                sendParam[index++] = packetNumber[1];
                sendParam[index++] = fileLength[0];
                sendParam[index++] = fileLength[1];

                System.arraycopy(param2,0, sendParam, index, lastPackageSize);
                LogUtils.debug("downfile {}", ByteUtils.byteArray2HexStringWithSpace(sendParam));
                // Progress here is packetIndex / totalPackets, so it is 100 on the last packet,
                // and updateProgress reports result 0 before the device's final reply arrives.
                progress.setProgress(Double.parseDouble(progressFormat.format(packetIndex / totalPacketCount * 100)));
                processor.updateProgress(progress);
                onDownloadFileToPOS(sendParam);
                transferStage = 3;
            }

        }else if(transferStage == 3){
            if(event == null){
                progress.setState(1);
                progress.setProgress(Double.parseDouble(progressFormat.format(packetIndex / totalPacketCount * 100)));
                processor.updateProgress(progress);
                callback.onReceiveUpdateCore(1);
                return;
            }

            byte[] result = event.getVar();
            LogUtils.debug("download file result {} ", ByteUtils.byteArray2HexStringWithSpace(result));
            // The final reply is handled only when its first byte is 0x03; byte 3 is the device's
            // result and is passed unchanged to onReceiveUpdateCore. 0 goes through
            // updateProgress; 1 to 4 set state 1 and go straight to onReceiveProcess, skipping
            // updateProgress's 100% report. Other values leave the state as it was.
            if(result[0] == 0x03) {
                if (result[3] == 0x00) {
                    progress.setState(0);
                    LogUtils.debug("下载成功");
                } else if (result[3] == 0x01) {
                    //参数错误
                    progress.setState(1);
                    LogUtils.debug( "参数错误");
                } else if (result[3] == 0x02) {
                    //命令失败
                    progress.setState(1);
                    LogUtils.debug( "命令失败");
                } else if (result[3] == 0x03) {
                    //空间不足
                    progress.setState(1);
                    LogUtils.debug( "空间不足");
                } else if (result[3] == 0x04) {
                    //非法命令序列
                    progress.setState(1);
                    LogUtils.debug( "非法命令序列");
                }
                if (result[3] == 0x00) {
                    processor.updateProgress(progress);
                } else {
                    callback.onReceiveProcess(progress);
                }
                callback.onReceiveUpdateCore(result[3]);
            }
        }

    }

    /**
     *  下载文件到pos
     * @param param1  参数 1
     */
    public void onDownloadFileToPOS(byte[] param1) {
        // Carries every kernel-download block, both the 30-byte header and each data packet, as a
        // download-file request.
        byte[] cmd = PackageUtils.CMD_DOWNLOAD_FILE;
        sendRequest(cmd,param1);
    }


    @Override
    public void requestCleanScreen() {
    }

    @Override
    public void requestResetMPos() {
        // Reset is sent through DatahubInit directly, not as a RequestData event on EventBus.
        byte[] cmd = PackageUtils.CMD_DEVICE_RESET_MPOS;
        DatahubInit.getInstance().requestResetMpos( cmd );
    }

    @Override
    public void requestDeviceInfo() {
        byte[] cmd = PackageUtils.CMD_DEVICE_GET_INFO;
        byte[] param1 = new byte[0];
        sendRequest(cmd,param1);
    }

    @Override
    public void requestPosDataAndTime(){

    }

    /**
     * The MainThread suffix makes greenrobot EventBus deliver these results on the main thread.
     * Codes map to callback values: success 0, file missing 4, not connected 5, OTA unsupported 2,
     * other errors 3. While updating, only progress is forwarded, and a progress object is created
     * if no update has made one.
     */
    public void onEventMainThread(OtaEvent.OtaResult result){
        switch(result.getResultcode()){
            case RESULT_SUCCESS://成功
                LogUtils.info("RESULT_SUCCESS");
                callback.onReceiveUpdatePosAppAndFirmware(0);
                break;
            case RESULT_UPDATING://正在升级
                LogUtils.info("RESULT_UPDATING");
                OtaEvent.ProgressInfo info = result.getInfo();
                if(info != null){
                    if(progress == null){
                        progress = new UpdateProgress();
                    }
                    progress.setProgress(info.getPersent());
                    progress.setSpeed(info.getSpeed());
                    progress.setTime(info.getTime());
                    callback.onReceiveProcess(progress);
                    LogUtils.info("info.getPersent()--->"+info.getPersent() +"\t info.getSpeed()"+info.getSpeed()+"\tinfo.getTime()"+info.getTime());
                }
                break;
            case ERR_FILE_NOT_EXIST://文件不存在
                LogUtils.info("ERR_FILE_NOT_EXIST");
                callback.onReceiveUpdatePosAppAndFirmware(4);
                break;
            case ERR_NOT_CONNECT://没有连接设备
                LogUtils.info("ERR_NOT_CONNECT");
                callback.onReceiveUpdatePosAppAndFirmware(5);
                break;
            case ERR_NOT_SUPPORT_OTA://不支持ota功能
                LogUtils.info("ERR_NOT_SUPPORT_OTA");
                callback.onReceiveUpdatePosAppAndFirmware(2);
                break;
            case ERR_OTHER://其他错误
                LogUtils.info("ERR_OTHER");
                callback.onReceiveUpdatePosAppAndFirmware(3);
                break;


        }
    }

    @Override
    public void onRequestDownloadFile(int operateCode, String filePath) {

    }

    @Override
    public void onRequestStartPrint(List<PrinterData> dataList) {

    }

    @Override
    public void onRequestInitPrinter() {

    }

    @Override
    public void onRequestPrintState() {

    }

    @Override
    public void onRequestSetSpacingOfLine(int distance) {

    }

    @Override
    public void onRequestPrintWriteContent(byte[] fontLib, int encoding) {

    }

    @Override
    public void onRequestSetWriteBitmapContent(List<PrinterData> dataList, Bitmap bitmap, int index) {

    }

    @Override
    public void onRequestSetWriteTextContent(List<PrinterData> dataList, String text, int size, int align, boolean enblodeFlag, boolean antiWhiteFlag) {

    }

    @Override
    public void onRequestPrintMovingPaper(int printDotRow, int mode) {

    }

    @Override
    public void onRequestSetDefaultDisplay(String defaultMerchantName) {

    }


    @Override
    public void printSetConcentration(int level) {

    }
}
