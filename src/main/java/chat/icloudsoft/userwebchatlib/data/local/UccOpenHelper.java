/*
 * Opens the imcc_user.db SQLite file at schema version 2 and creates or upgrades the single
 * message table that DbMessTransUtils reads and writes.
 */
package chat.icloudsoft.userwebchatlib.data.local;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

//配置数据库管理类
public class UccOpenHelper extends SQLiteOpenHelper {
    private static final String TAG = "UccOpenHelper";



      /*      配置数据库参数:(表名称.db)
     * context 数据库的上下文
     * name 数据库的名字
     * factory 数据库游标工厂类，null表示使用默认的游标工厂
     * version 数据库版本号，改变版本号可以更新数据库，新装应用则完成数据库创建。**/
    public UccOpenHelper(Context context) {
        //name参数表示数据库的名字
        //factory参数表示游标工厂类，null表示使用默认的游标工厂
        //version数据库版本号
        super(context, "imcc_user.db", null, 2);
    }


    //数据库被创建的时候执行的方法(创建表)
    @Override
    public void onCreate(SQLiteDatabase db) {
        // A fresh install builds the base table and then adds the two voice columns, so it ends
        // with the same schema as a database upgraded to version 2.
        initMessageTransport(db);
        addVoiceLeng(db);
        addVoiceReadFlag(db);
    }

    private void initMessageTransport(SQLiteDatabase db) {
        db.execSQL(TableUtils.MESSAGE_TRANSPORT_TABLE);
    }

    //升级数据库表结构
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Branches on the target version only. Reaching 2 from an older version adds voiceLeng and
        // voiceReadFlag, and any other target leaves the schema unchanged.
        switch (newVersion) {
            case 2:
                addVoiceLeng(db);
                addVoiceReadFlag(db);
                break;
            default:
        }
    }

    private void addVoiceLeng(SQLiteDatabase db) {
        // ALTER TABLE ADD COLUMN appends at the end, which places these columns last, where
        // DbMessTransUtils reads them by index.
        String sql = "alter table " + TableUtils.MESSAGE_TRANSPORT_TABLE_KEY + " add column voiceLeng varchar";
        db.execSQL(sql);
    }

    private void addVoiceReadFlag(SQLiteDatabase db) {
        String sql = "alter table " + TableUtils.MESSAGE_TRANSPORT_TABLE_KEY + " add column voiceReadFlag varchar";
        db.execSQL(sql);
    }
}
