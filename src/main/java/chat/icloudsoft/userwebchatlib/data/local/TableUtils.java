/*
 * Holds the name and create statement of the message_transport table. Each row stores one chat
 * message with its IM numbers, session ticket, content, flags, image path and send status.
 */
package chat.icloudsoft.userwebchatlib.data.local;

/**
 * 数据库表名与建表语句
 */
public class TableUtils {
    /**
     * The create statement is built from this name, so changing it renames the table.
     */
    public static final String MESSAGE_TRANSPORT_TABLE_KEY = "message_transport";

    // 列的顺序即 DbMessTransUtils 按位置读取的顺序；voiceLeng、voiceReadFlag 由 UccOpenHelper 追加
    public static final String MESSAGE_TRANSPORT_TABLE = "create table " + MESSAGE_TRANSPORT_TABLE_KEY + " ("
            + "_id integer primary key autoincrement, "
            + "command varchar, "
            + "custimnumber varchar, "
            + "hostimnumber varchar, "
            + "msgID varchar, "
            + "sessionticket varchar, "
            + "content varchar, "
            + "datetime varchar, "
            + "messagetype varchar, "
            + "msgflag varchar, "
            + "sequence varchar, "
            + "positionFlag varchar, "
            + "imgPath varchar, "
            + "sendStatus varchar)";
}
