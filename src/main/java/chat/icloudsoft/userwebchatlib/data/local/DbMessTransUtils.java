/*
 * Static helpers that store MessBean messages in one table and read, test, update and delete them.
 * Each call builds its own UccOpenHelper from ContextHelper's context, opens the database and
 * closes it before returning, so no connection is held between calls. AddMT flattens the nested
 * bean into one row. The two query methods rebuild the nesting by reading columns 1 to 15 by
 * position, so that order must match the table. Updates and single deletes pick rows by msgID, and
 * the judge methods only count matching rows.
 */
package chat.icloudsoft.userwebchatlib.data.local;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import chat.icloudsoft.userwebchatlib.data.bean.MessBean;
import chat.icloudsoft.userwebchatlib.utils.ContextHelper;
import chat.icloudsoft.userwebchatlib.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

//配置数据库通信实体类：增，删，改，查，高级查询;
public class DbMessTransUtils {
    private static final String TAG = "DbMessTransUtils";

    /*消息**/
    public static void AddMT(MessBean bean) {
        // Each value is read through getImcc(), then getCommand() or getRequest(), then
        // getMessage(). Any of those levels being null throws NullPointerException before the
        // database is written.
        UccOpenHelper userHelper = new UccOpenHelper(ContextHelper.getContext());
        //获取SQLite数据库，开始写入（数据写入）
        SQLiteDatabase db = userHelper.getWritableDatabase();
        //执行添加操作--单表插入数据；
        ContentValues values = new ContentValues();

        // Column names here must match the table. The query methods later read these same columns
        // back by position rather than by name.
        values.put("command", (bean.getImcc().getCommand().getCode()));//命令

        values.put("custimnumber", (bean.getImcc().getRequest().getCustimnumber()));//客户id
        values.put("hostimnumber", (bean.getImcc().getRequest().getHostimnumber()));
        // Later updates and deletes find this row by msgID, so it should be set before insertion.
        values.put("msgID", (bean.getImcc().getRequest().getmsgID()));
        values.put("sessionticket", (bean.getImcc().getRequest().getSessionticket()));//session-ticket

        values.put("content", (bean.getImcc().getRequest().getMessage().getContent()));//消息描述
        values.put("datetime", (bean.getImcc().getRequest().getMessage().getDatetime()));//消息时间
        values.put("messagetype", (bean.getImcc().getRequest().getMessage().getMessagetype()));//消息类型

        values.put("msgflag", (bean.getImcc().getRequest().getMessage().getMsgflag()));
        values.put("sequence", (bean.getImcc().getRequest().getSequence()));//序列号

        values.put("positionFlag", (bean.getImcc().getRequest().getpositionFlag()));//消息的位置
        values.put("imgPath", (bean.getImcc().getRequest().getimgPath()));//本地文件的路径
        values.put("sendStatus", (bean.getImcc().getRequest().getsendStatus()));//消息状态
        values.put("voiceLeng", (bean.getImcc().getRequest().getvoiceLeng()));//语音时长
        values.put("voiceReadFlag", (bean.getImcc().getRequest().getvoiceReadFlag()));//语音已读标记

        //数据的插入--表+空列 字段+数据
        db.insert(TableUtils.MESSAGE_TRANSPORT_TABLE_KEY, null, values);

        //关闭数据库
        db.close();
    }

    /*查询所有数据
     * **/
    public static List<MessBean> QueryAllData() {
        // When the table has no rows, the loop does not run and an empty list is returned.
        List<MessBean> list = new ArrayList<MessBean>();

        UccOpenHelper userHelper = new UccOpenHelper(ContextHelper.getContext());
        SQLiteDatabase db = userHelper.getReadableDatabase();

        //创建sql命令语句--select写法需要固定
        String sql = "select * from " + TableUtils.MESSAGE_TRANSPORT_TABLE_KEY + " order by _id asc";

        //执行sql命令发给数据库--暂无查询条件--基础查询
        Cursor cursor = db.rawQuery(sql, null);
        //逐行取出数据
        while (cursor.moveToNext()) {
            // A fresh set of nested beans is built for each row. Column 0 is not read, and indexes
            // 1 to 15 must follow the table's column order. For example, voiceLeng is 14 and
            // voiceReadFlag is 15 because UccOpenHelper appends both with ALTER TABLE.
            MessBean messageBean = new MessBean();
            MessBean.ImccBean imcc = new MessBean.ImccBean();
            MessBean.ImccBean.RequestBean request = new MessBean.ImccBean.RequestBean();
            MessBean.ImccBean.CommandBean command = new MessBean.ImccBean.CommandBean();
            MessBean.ImccBean.RequestBean.MessageBean mess = new MessBean.ImccBean.RequestBean.MessageBean();

            command.setCode(cursor.getString(1));
            request.setCustimnumber(cursor.getString(2));
            request.setHostimnumber(cursor.getString(3));
            request.setmsgID(cursor.getString(4));
            request.setSessionticket(cursor.getString(5));

            // The String argument selects the content overload. ServerType is never restored, so
            // it stays 0.
            mess.setContent(cursor.getString(6));
            mess.setDatetime(cursor.getString(7));
            mess.setMessagetype(cursor.getString(8));
            mess.setMsgflag(cursor.getString(9));
            request.setSequence(cursor.getString(10));

            request.setpositionFlag(cursor.getString(11));
            request.setimgPath(cursor.getString(12));
            request.setsendStatus(cursor.getString(13));
            request.setvoiceLeng(cursor.getString(14));
            request.setvoiceReadFlag(cursor.getString(15));

            // The children are linked only after they are filled, giving the same imcc, request
            // and message shape that AddMT reads from.
            request.setMessage(mess);
            imcc.setCommand(command);
            imcc.setRequest(request);
            messageBean.setImcc(imcc);

            list.add(messageBean);
        }
        //cursor释放资源
        cursor.close();
        // The cursor is closed before the database, and the list is returned only after both are
        // released.
        db.close();
        return list;
    }

    /* 查询指定用户的消息 **/
    public static List<MessBean> QueryCustIdData(String custID, String hostNum) {
        // custimnumber is matched with LIKE, so % and _ in custID act as wildcards ("12%" matches
        // every customer number starting with 12), and SQLite LIKE ignores ASCII case.
        // hostimnumber must be equal. Rows come back in _id order.
        List<MessBean> list = new ArrayList<MessBean>();

        UccOpenHelper userHelper = new UccOpenHelper(ContextHelper.getContext());
        SQLiteDatabase db = userHelper.getReadableDatabase();

        //创建sql命令语句--select写法需要固定
        String sql = "select * from " + TableUtils.MESSAGE_TRANSPORT_TABLE_KEY + " where custimnumber like? and hostimnumber=? order by _id asc";

        //设置查询条件，在查询时替换上面的?
        String[] args = {custID, hostNum};

        //执行sql命令发给数据库
        Cursor cursor = db.rawQuery(sql, args);
        //逐行取出数据
        while (cursor.moveToNext()) {
            // The row-to-bean mapping is the same as in QueryAllData, so a column change must be
            // made in both places.
            MessBean messageBean = new MessBean();
            MessBean.ImccBean imcc = new MessBean.ImccBean();
            MessBean.ImccBean.RequestBean request = new MessBean.ImccBean.RequestBean();
            MessBean.ImccBean.CommandBean command = new MessBean.ImccBean.CommandBean();
            MessBean.ImccBean.RequestBean.MessageBean mess = new MessBean.ImccBean.RequestBean.MessageBean();

            command.setCode(cursor.getString(1));
            request.setCustimnumber(cursor.getString(2));
            request.setHostimnumber(cursor.getString(3));
            request.setmsgID(cursor.getString(4));
            request.setSessionticket(cursor.getString(5));

            mess.setContent(cursor.getString(6));
            mess.setDatetime(cursor.getString(7));
            mess.setMessagetype(cursor.getString(8));
            mess.setMsgflag(cursor.getString(9));
            request.setSequence(cursor.getString(10));

            request.setpositionFlag(cursor.getString(11));
            request.setimgPath(cursor.getString(12));
            request.setsendStatus(cursor.getString(13));
            request.setvoiceLeng(cursor.getString(14));
            request.setvoiceReadFlag(cursor.getString(15));

            request.setMessage(mess);
            imcc.setCommand(command);
            imcc.setRequest(request);
            messageBean.setImcc(imcc);

            list.add(messageBean);
        }
        //cursor释放资源
        cursor.close();
        db.close();
        return list;
    }

    /**
     * Returns true when no row has this date-time (matched with LIKE) together with this sequence,
     * meaning the message is not stored yet. For example, a count of 0 gives true and a count of 1
     * gives false.
     */
    public static boolean judgeRepeatData(String time, String sequence) {
        List<MessBean> list = new ArrayList<MessBean>();

        UccOpenHelper userHelper = new UccOpenHelper(ContextHelper.getContext());
        SQLiteDatabase db = userHelper.getReadableDatabase();

        //创建sql命令语句--select写法需要固定
        String sql = "select * from " + TableUtils.MESSAGE_TRANSPORT_TABLE_KEY + " where datetime like? and " + "sequence=? order by _id asc";

        //设置查询条件，在查询时替换上面的?
        String[] args = {time, sequence};
        //执行sql命令发给数据库
        Cursor cursor = db.rawQuery(sql, args);
        // Only the row count is used; no row data is read before the cursor is closed.
        int ifFalg = cursor.getCount();
        // 关闭游标
        cursor.close();
        db.close();
        if (ifFalg <= 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Runs the same query as judgeRepeatData but allows one match. A message already inserted once
     * still counts as new: a count of 1 gives true, and a count of 2 gives false.
     */
    public static boolean judgeRepeatServer(String time, String sequence) {
        List<MessBean> list = new ArrayList<MessBean>();

        UccOpenHelper userHelper = new UccOpenHelper(ContextHelper.getContext());
        SQLiteDatabase db = userHelper.getReadableDatabase();

        //创建sql命令语句--select写法需要固定
        String sql = "select * from " + TableUtils.MESSAGE_TRANSPORT_TABLE_KEY + " where datetime like? and " + "sequence=? order by _id asc";

        //设置查询条件，在查询时替换上面的?
        String[] args = {time, sequence};
        //执行sql命令发给数据库
        Cursor cursor = db.rawQuery(sql, args);
        int ifFalg = cursor.getCount();

        // 关闭游标
        cursor.close();
        db.close();
        if (ifFalg <= 1) {
            return true;
        } else {
            return false;
        }
    }

    /* 根据消息的msgID查消息--判断是否存在 **/
    public static boolean judgeMessageStautsData(String mgsid) {
        List<MessBean> list = new ArrayList<MessBean>();

        // Returns true when no msgID matches mgsid under LIKE, so true means the message is absent
        // and false means at least one row exists.
        UccOpenHelper userHelper = new UccOpenHelper(ContextHelper.getContext());
        SQLiteDatabase db = userHelper.getReadableDatabase();

        //创建sql命令语句--select写法需要固定
        String sql = "select * from " + TableUtils.MESSAGE_TRANSPORT_TABLE_KEY + " where msgID like?  order by _id asc";

        //设置查询条件，在查询时替换上面的?
        String[] args = {mgsid};
        //执行sql命令发给数据库
        Cursor cursor = db.rawQuery(sql, args);
        int ifFalg = cursor.getCount();
        // 关闭游标
        cursor.close();
        db.close();
        if (ifFalg <= 0) {
            return true;
        } else {
            return false;
        }
    }

    /* 更新指定对象状态数据 **/
    public static boolean UpdateUserSendStatus(String msgid, String sendStatus) {
        // Sets sendStatus on every row whose msgid equals the argument. SQLite column names ignore
        // case, so msgid matches the msgID column. Returns true if at least one row changed;
        // several rows sharing a msgID are all updated.
        UccOpenHelper userHelper = new UccOpenHelper(ContextHelper.getContext());
        SQLiteDatabase db = userHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("sendStatus", sendStatus);

        String whereClause = "msgid =?";
        String[] whereArgs = {msgid};
        int result = db.update(TableUtils.MESSAGE_TRANSPORT_TABLE_KEY, values, whereClause, whereArgs);
        db.close();
        LogUtil.showLogI(TAG, "result:" + result);//返回更新个数，返回“1”成功，返回“0”失败

        return result >= 1;
    }

    /* 更新录音的指定对象状态数据 **/
    public static boolean UpdateUserVoiceReadFlag(String msgid, String voiceReadFlag) {
        // Same pattern as UpdateUserSendStatus, but it writes voiceReadFlag.
        UccOpenHelper userHelper = new UccOpenHelper(ContextHelper.getContext());
        SQLiteDatabase db = userHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("voiceReadFlag", voiceReadFlag);
        String whereClause = "msgid =?";
        String[] whereArgs = {msgid};
        int result = db.update(TableUtils.MESSAGE_TRANSPORT_TABLE_KEY, values, whereClause, whereArgs);
        db.close();
        LogUtil.showLogI(TAG, "result:" + result);//返回更新个数，返回“1”成功，返回“0”失败
        return result >= 1;
    }

    /* 更新指定对象内容的地址 **/
    public static boolean UpdateUserContentPath(String msgid, String content) {
        UccOpenHelper userHelper = new UccOpenHelper(ContextHelper.getContext());
        SQLiteDatabase db = userHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        // Replaces the stored message text for rows with this msgID. Other columns stay unchanged.
        values.put("content", content);
        String whereClause = "msgID=?";
        String[] whereArgs = {msgid};
        int result = db.update(TableUtils.MESSAGE_TRANSPORT_TABLE_KEY, values, whereClause, whereArgs);
        db.close();
        LogUtil.showLogI(TAG, "result:" + result);//返回更新个数，返回“1”成功，返回“0”失败
        return result >= 1;
    }

    /**
     * Writes the local file path into imgPath for rows with this msgID, and returns true only if
     * at least one row matched.
     */
    public static boolean UpdateUserFilePath(String msgid, String path) {
        UccOpenHelper userHelper = new UccOpenHelper(ContextHelper.getContext());
        SQLiteDatabase db = userHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("imgPath", path);
        String whereClause = "msgID=?";
        String[] whereArgs = {msgid};
        int result = db.update(TableUtils.MESSAGE_TRANSPORT_TABLE_KEY, values, whereClause, whereArgs);
        db.close();
        LogUtil.showLogI(TAG, "result:" + result);//返回更新个数，返回“1”成功，返回“0”失败
        return result >= 1;
    }

    /* 删除表数据 **/
    public static boolean RemoveAllMessage() {
        // A null where clause deletes every row. The result is the number of rows removed, so an
        // already empty table returns false.
        UccOpenHelper userHelper = new UccOpenHelper(ContextHelper.getContext());
        SQLiteDatabase db = userHelper.getWritableDatabase();
        int result = db.delete(TableUtils.MESSAGE_TRANSPORT_TABLE_KEY, null, null);
        db.close();
        return result >= 1;
    }

    /* 删除指定的记录**/
    public static boolean RemovePositionMessage(String msgid) {
        UccOpenHelper userHelper = new UccOpenHelper(ContextHelper.getContext());
        SQLiteDatabase db = userHelper.getWritableDatabase();

        // Removes every row with this msgid and returns false when none matched.
        String whereClause = "msgid=?";
        String[] whereArgs = {msgid};
        int result = db.delete(TableUtils.MESSAGE_TRANSPORT_TABLE_KEY, whereClause, whereArgs);
        db.close();
        return result >= 1;
    }
}
