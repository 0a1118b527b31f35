/*
 * Stores the on/off state of the unread service as a boolean under "unread_service" in the
 * Constant.Sp_Name_Ucc preferences, read as false until it is first written.
 */
package chat.icloudsoft.userwebchatlib.utils;

public class PreferenceHelper {
    public static final String UNREAD_SERVICE = "unread_service";

    public static boolean isRunningUnreadService(){
        return SPUtil.getBoolean(ContextHelper.getContext(),Constant.Sp_Name_Ucc,UNREAD_SERVICE,false);
    }

    /**
     * 开启或关闭
     */
    public static void runUnreadService(boolean isRunning){
        SPUtil.putBoolean(ContextHelper.getContext(),Constant.Sp_Name_Ucc,UNREAD_SERVICE,isRunning);
    }

}
