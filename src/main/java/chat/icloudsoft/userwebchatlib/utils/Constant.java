/*
 * Collects the string keys, default server addresses and storage folder names that the library
 * shares.
 */
package chat.icloudsoft.userwebchatlib.utils;

/**
 * 类描述：  存放常量
 */
public class Constant {


    /**
     * Only the first three fields are final; the fields below them are static but not final, so
     * any code can reassign them at runtime and later readers see the new value.
     */
    public static final String BROADCAST_RECEIVER_FILE_ACTION_KEY = "BROADCAST_RECEIVER_FILE_ACTION_KEY";

    public static final String CUSTOM_LOGO_KEY = "CUSTOM_LOGO_KEY";
    public static final String GUO_HAI_TOKEN_URL = "GUO_HAI_TOKEN_URL";

    /**
     * Base addresses for downloads, the WebSocket connection and image upload; a reassignment
     * affects only reads made after it.
     */
    public static String DownloadFileUrl = "http://203.0.113.11/kaifa/jiqundev/download/";
    public static String WebScoketUrl = "ws://192.168.10.38:17998/httpif";
    public static String UploadImageFileUrl = "http://203.0.113.11/kaifa/jiqundev/";
    /**
     * Folder paths begin with a separator; when one is appended to a root that already ends with a
     * separator, java.io.File collapses the doubled separator.
     */
    public static String SaveImgPath = "/imcc_user/photo";
    public static String Sp_Name_Ucc = "Sp_Name_Ucc";
    public static String Sequence_Key = "Sequence_Key";
    public static String BROADCAST_RECEIVER_mWebSocketBroadcast_ACTION_KEY = "BROADCAST_RECEIVER_mWebSocketBroadcast_ACTION_KEY";
    public static String BROADCAST_RECEIVER_File_Path = "BROADCAST_RECEIVER_File_Path";
    public static String SaveFilePath = "/imcc_user/file";
    public static String SaveVoicePath = "/imcc_user/voice";
    public static String BROADCAST_RECEIVER_Click_MSG_ACTION_KEY = "BROADCAST_RECEIVER_Click_MSG_ACTION_KEY";
    public static String BROADCAST_RECEIVER_ClickMsg_Content_key = "BROADCAST_RECEIVER_ClickMsg_Content_key";
    public static String BROADCAST_RECEIVER_ClickMsg_Display_key = "BROADCAST_RECEIVER_ClickMsg_Display_key";
    //消息报文形式
    public static String MessFlagKey = "MessFlagKey";
    public static String Host_Num_Key = "Host_Num_Key";
    public static String Custom_Num_Key = "Custom_Num_Key";


}
