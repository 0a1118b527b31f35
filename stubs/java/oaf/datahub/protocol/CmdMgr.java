/*
 * Stand-in for the OTA updater of the XGD (dorvovan) mPOS SDK jar. The OTA transfer is the
 * device's own; here it reports a missing file, no link, or no OTA support.
 */
package oaf.datahub.protocol;

import java.io.File;

import de.greenrobot.event.EventBus;

import org.scf4a.ConnSession;

public class CmdMgr {

    private static final CmdMgr instance = new CmdMgr();

    public static CmdMgr getInstance() {
        return instance;
    }

    public void onUpdateCore(String filePath) {
        OtaEvent.ResultCode code;
        if (filePath == null || !new File(filePath).exists()) {
            code = OtaEvent.ResultCode.ERR_FILE_NOT_EXIST;
        } else if (!ConnSession.getInstance().isConnected()) {
            code = OtaEvent.ResultCode.ERR_NOT_CONNECT;
        } else {
            code = OtaEvent.ResultCode.ERR_NOT_SUPPORT_OTA;
        }
        EventBus.getDefault().post(new OtaEvent.OtaResult(code, null));
    }
}
