/*
 * Tests the chat library's message store through DbMessTransUtils, with Robolectric standing in
 * for Android. Each test first points ContextHelper at the test application and then writes rows
 * with AddMT. It reads them back with the query methods and checks what the repeat checks, updates
 * and removals return. The message helper builds the whole nested MessBean, so every test stores
 * the same fixed command, session ticket and flags. Each test relies on starting from an empty
 * store: the first assertions in the repeat and removal tests only hold with no rows.
 */
package chat.icloudsoft.userwebchatlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import chat.icloudsoft.userwebchatlib.data.bean.MessBean;
import chat.icloudsoft.userwebchatlib.data.local.DbMessTransUtils;
import chat.icloudsoft.userwebchatlib.data.local.TableUtils;
import chat.icloudsoft.userwebchatlib.utils.ContextHelper;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The chat's SQLite store: what a stored message reads back as, the repeat checks that keep a
 * message from being shown twice, the status updates, deletion, and the version 1 to 2 upgrade.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessageStoreTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The library reaches Android through this static context, so it has to be set before any
        // DbMessTransUtils call opens the database.
        ContextHelper.context = app;
    }

    /**
     * Fills every level of the nested bean (command, request, message) because the store writes
     * fields from each level. Leaving one out would store nulls where the read-back tests expect
     * "sendmessage2", "T1", "0" or "1".
     */
    static MessBean message(String cust, String host, String msgID, String sequence, String datetime, String content) {
        MessBean bean = new MessBean();
        MessBean.ImccBean imcc = new MessBean.ImccBean();
        MessBean.ImccBean.CommandBean command = new MessBean.ImccBean.CommandBean();
        MessBean.ImccBean.RequestBean request = new MessBean.ImccBean.RequestBean();
        MessBean.ImccBean.RequestBean.MessageBean msg = new MessBean.ImccBean.RequestBean.MessageBean();
        command.setCode("sendmessage2");
        msg.setContent(content);
        msg.setDatetime(datetime);
        msg.setMessagetype("0");
        msg.setMsgflag("0");
        request.setCustimnumber(cust);
        request.setHostimnumber(host);
        request.setmsgID(msgID);
        request.setSequence(sequence);
        request.setSessionticket("T1");
        request.setpositionFlag("1");
        request.setMessage(msg);
        imcc.setCommand(command);
        imcc.setRequest(request);
        bean.setImcc(imcc);
        return bean;
    }

    @Test
    public void storedMessageReadsBackWholeForItsConversationOnly() {
        // The voice row also carries the four extra fields (path, send status, length, read flag),
        // so the read-back checks cover the columns beyond the basic message.
        MessBean voice = message("C1", "H1", "m1", "5", "1700000000000", "<weixin><voice>");
        voice.getImcc().getRequest().setimgPath("/data/v.amr");
        voice.getImcc().getRequest().setsendStatus("2");
        voice.getImcc().getRequest().setvoiceLeng("3");
        voice.getImcc().getRequest().setvoiceReadFlag("0");
        DbMessTransUtils.AddMT(voice);
        // These two rows each differ from the voice row in only one party, customer or host. The
        // conversation query therefore has to match both numbers to return just one row.
        DbMessTransUtils.AddMT(message("C2", "H1", "m2", "6", "1700000000001", "other customer"));
        DbMessTransUtils.AddMT(message("C1", "H9", "m3", "7", "1700000000002", "other host"));

        List<MessBean> list = DbMessTransUtils.QueryCustIdData("C1", "H1");
        assertEquals(1, list.size());
        MessBean.ImccBean.RequestBean r = list.get(0).getImcc().getRequest();
        assertEquals("sendmessage2", list.get(0).getImcc().getCommand().getCode());
        assertEquals("m1", r.getmsgID());
        assertEquals("T1", r.getSessionticket());
        assertEquals("<weixin><voice>", r.getMessage().getContent());
        assertEquals("1700000000000", r.getMessage().getDatetime());
        assertEquals("5", r.getSequence());
        assertEquals("1", r.getpositionFlag());
        assertEquals("/data/v.amr", r.getimgPath());
        assertEquals("2", r.getsendStatus());
        assertEquals("3", r.getvoiceLeng());
        assertEquals("0", r.getvoiceReadFlag());
        // All three rows are still stored; the conversation query only filtered them.
        assertEquals(3, DbMessTransUtils.QueryAllData().size());
    }

    @Test
    public void repeatChecksKeyOnDatetimeAndSequenceOrMessageId() {
        // A true result means no stored row matches yet, so the message counts as new. An empty
        // store gives true for both checks.
        assertTrue(DbMessTransUtils.judgeRepeatData("1700000000000", "5"));
        assertTrue(DbMessTransUtils.judgeMessageStautsData("m1"));
        DbMessTransUtils.AddMT(message("C1", "H1", "m1", "5", "1700000000000", "hi"));
        assertFalse(DbMessTransUtils.judgeRepeatData("1700000000000", "5"));
        // Same datetime with sequence "6" instead of "5" is still new, so the check needs both
        // values to match.
        assertTrue(DbMessTransUtils.judgeRepeatData("1700000000000", "6"));
        assertFalse(DbMessTransUtils.judgeMessageStautsData("m1"));
        // the server-side check lets the one stored copy through and stops a second
        assertTrue(DbMessTransUtils.judgeRepeatServer("1700000000000", "5"));
        // A second row with the same datetime and sequence but a different id, so two rows now
        // match.
        DbMessTransUtils.AddMT(message("C1", "H1", "m1b", "5", "1700000000000", "hi"));
        assertFalse(DbMessTransUtils.judgeRepeatServer("1700000000000", "5"));
    }

    @Test
    public void updatesFindTheMessageByItsId() {
        DbMessTransUtils.AddMT(message("C1", "H1", "m1", "5", "1700000000000", "<weixin>< file>"));
        // Each update looks the row up by msgID and returns true when it changed one. "unknown"
        // matches nothing and gives false.
        assertTrue(DbMessTransUtils.UpdateUserSendStatus("m1", "1"));
        assertTrue(DbMessTransUtils.UpdateUserContentPath("m1", "<weixin>< file>u< /file></weixin>"));
        assertTrue(DbMessTransUtils.UpdateUserFilePath("m1", "/data/f.pdf"));
        assertTrue(DbMessTransUtils.UpdateUserVoiceReadFlag("m1", "1"));
        assertFalse(DbMessTransUtils.UpdateUserSendStatus("unknown", "1"));
        // The only row, read back to see that each update landed in its own column.
        MessBean.ImccBean.RequestBean r = DbMessTransUtils.QueryAllData().get(0).getImcc().getRequest();
        assertEquals("1", r.getsendStatus());
        assertEquals("<weixin>< file>u< /file></weixin>", r.getMessage().getContent());
        assertEquals("/data/f.pdf", r.getimgPath());
        assertEquals("1", r.getvoiceReadFlag());
    }

    @Test
    public void removingReportsWhetherAnythingWasDeleted() {
        // Reports false when nothing was deleted, as on an empty store.
        assertFalse(DbMessTransUtils.RemoveAllMessage());
        DbMessTransUtils.AddMT(message("C1", "H1", "m1", "5", "1", "a"));
        DbMessTransUtils.AddMT(message("C1", "H1", "m2", "6", "2", "b"));
        assertTrue(DbMessTransUtils.RemovePositionMessage("m1"));
        // The row for "m1" is already gone, so the second removal deletes nothing.
        assertFalse(DbMessTransUtils.RemovePositionMessage("m1"));
        assertEquals(1, DbMessTransUtils.QueryAllData().size());
        assertTrue(DbMessTransUtils.RemoveAllMessage());
        assertEquals(0, DbMessTransUtils.QueryAllData().size());
    }

    @Test
    public void versionOneStoreGainsTheVoiceColumnsAndKeepsItsMessages() {
        // Writes the old store under the file name the library opens, so its first call finds a
        // version 1 database instead of creating one. mkdirs is needed because the databases
        // folder may not exist yet.
        File path = app.getDatabasePath("imcc_user.db");
        path.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(path, null);
        old.execSQL(TableUtils.MESSAGE_TRANSPORT_TABLE);
        // Only the basic columns are filled; the rest of the old row stays null.
        old.execSQL("insert into " + TableUtils.MESSAGE_TRANSPORT_TABLE_KEY
                + " (command, custimnumber, hostimnumber, msgID, content, sequence) values (?, ?, ?, ?, ?, ?)",
                new Object[]{"sendmessage2", "C1", "H1", "old", "from version 1", "3"});
        old.setVersion(1);
        old.close();

        // The first library call after the old file was written, so it opens the store and
        // upgrades it before inserting.
        DbMessTransUtils.AddMT(message("C1", "H1", "new", "4", "1700000000000", "after upgrade"));
        List<MessBean> list = DbMessTransUtils.QueryCustIdData("C1", "H1");
        assertEquals(2, list.size());
        assertEquals("from version 1", list.get(0).getImcc().getRequest().getMessage().getContent());
        // The old row gets no value in the added voice column, so it reads back as null.
        assertNull(list.get(0).getImcc().getRequest().getvoiceLeng());
        assertEquals("after upgrade", list.get(1).getImcc().getRequest().getMessage().getContent());
    }
}
