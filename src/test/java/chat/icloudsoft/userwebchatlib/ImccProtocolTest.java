/*
 * Feeds hand-written imcc XML to the SendMessage2Impl and GetCache2Impl singletons and records
 * what their listeners receive. It then checks the parsed beans, the messages stored through
 * DbMessTransUtils and the sequence kept in SharedPreferences via SPUtil. It also tests XmlTool
 * directly: node lookups and the packet built from a message bean. Because the singletons keep
 * their listeners, every test clears them afterwards and drops the shared connection.
 */
package chat.icloudsoft.userwebchatlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import chat.icloudsoft.userwebchatlib.data.bean.MessBean;
import chat.icloudsoft.userwebchatlib.data.callback.RequestCallBack;
import chat.icloudsoft.userwebchatlib.data.local.DbMessTransUtils;
import chat.icloudsoft.userwebchatlib.service.GetCache2Impl;
import chat.icloudsoft.userwebchatlib.service.SendMessage2Impl;
import chat.icloudsoft.userwebchatlib.utils.Constant;
import chat.icloudsoft.userwebchatlib.utils.ContextHelper;
import chat.icloudsoft.userwebchatlib.utils.SPUtil;
import chat.icloudsoft.userwebchatlib.utils.TimeUtil;
import chat.icloudsoft.userwebchatlib.utils.XmlTool;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The imcc XML protocol as the library reads and writes it: replies to a sent message, incoming
 * session messages, the offline cache, and the node lookups the rest rests on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImccProtocolTest {
    /**
     * XML declaration prefixed to every full packet, declaring gbk encoding.
     */
    private static final String HEAD = "<?xml version=\"1.0\" encoding=\"gbk\"?>";
    /**
     * Each send result as "ok <result>" or "failed <code>", in the order received.
     */
    private final List<String> outcome = new ArrayList<>();
    /**
     * Beans passed to a session-list listener, in the order received.
     */
    private final List<MessBean> delivered = new ArrayList<>();

    @Before
    public void setUp() {
        // Preferences and database access in the library go through ContextHelper, so it needs the
        // application before any test runs.
        ContextHelper.context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // The singletons outlive a test, so leaving these listeners set would record later tests'
        // messages in this test's lists.
        SendMessage2Impl.getInstance().setCleanBackPackMessListener();
        SendMessage2Impl.getInstance().setCleanSessionListListener();
        GetCache2Impl.getInstance().setCleanSessionListListener();
        ChatTestSupport.closeConnection();
    }

    /**
     * Turns each send outcome into one line of text, so a whole sequence can be checked with a
     * single toString comparison.
     */
    private RequestCallBack<String> recordOutcome() {
        return new RequestCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                outcome.add("ok " + result);
            }

            @Override
            public void onFailed(int errorCode, String errorInfo) {
                outcome.add("failed " + errorCode);
            }
        };
    }

    /**
     * Ignores failures; only delivered beans matter to the tests that use it.
     */
    private RequestCallBack<MessBean> recordMessages() {
        return new RequestCallBack<MessBean>() {
            @Override
            public void onSuccess(MessBean result) {
                delivered.add(result);
            }

            @Override
            public void onFailed(int errorCode, String errorInfo) {
            }
        };
    }

    @Test
    public void replyToASentMessageCountsCodes200And0AsDelivered() {
        SendMessage2Impl.getInstance().getBackPackMessListener(recordOutcome());
        // The first %s fills the response code and the second the msgID suffix, so each reply can
        // be matched to its outcome.
        String reply = HEAD + "<imcc><response><code>%s</code><msgID>m-%s</msgID></response><command><code>sendmessage2</code></command></imcc>";
        SendMessage2Impl.getInstance().DisposeSendMessage2(String.format(reply, "200", "a"));
        SendMessage2Impl.getInstance().DisposeSendMessage2(String.format(reply, "0", "b"));
        SendMessage2Impl.getInstance().DisposeSendMessage2(String.format(reply, "500", "c"));
        // Codes 200 and 0 hand the msgID to onSuccess; 500 calls onFailed with -1, not with the
        // reply's own code.
        assertEquals("[ok m-a, ok m-b, failed -1]", outcome.toString());
    }

    @Test
    public void incomingMessageIsUnescapedTimedAndItsSequenceKept() {
        SendMessage2Impl.getInstance().getSessionListListener(recordMessages());
        // The packet carries a request element instead of a response, so it is delivered to the
        // session listener and not reported as a send outcome.
        SendMessage2Impl.getInstance().DisposeSendMessage2(HEAD + "<imcc><command><code>sendmessage2</code></command><request>"
                + "<msgID>in-1</msgID><sequence>7</sequence><host-im-number>H1</host-im-number><cust-im-number>C1</cust-im-number>"
                + "<session-ticket>T9</session-ticket><message message-type=\"0\" msg-flag=\"0\" date-time=\"2024-05-01 10:00:00\">"
                + "price &lt; 5 &amp; more</message></request></imcc>");

        assertEquals(1, delivered.size());
        MessBean.ImccBean.RequestBean r = delivered.get(0).getImcc().getRequest();
        // The entities &lt; and &amp; in the message text are decoded into the content.
        assertEquals("price < 5 & more", r.getMessage().getContent());
        // The date-time attribute is stored as epoch milliseconds in text, computed with the same
        // pattern TimeUtil uses here.
        assertEquals(String.valueOf(TimeUtil.stringToLong("2024-05-01 10:00:00", "yyyy-MM-dd HH:mm:ss")), r.getMessage().getDatetime());
        assertEquals("H1", r.getHostimnumber());
        assertEquals("C1", r.getCustimnumber());
        assertEquals("T9", r.getSessionticket());
        // The sequence from the packet is saved in preferences, where the default "0" would
        // otherwise be read.
        assertEquals("7", SPUtil.getString(ContextHelper.getContext(), Constant.Sp_Name_Ucc, Constant.Sequence_Key, "0"));
    }

    @Test
    public void offlineCacheStoresEachMessageWhetherOneOrMany() {
        GetCache2Impl.getInstance().getSessionListListener(recordMessages());
        String one = "<request><command>sendmessage2</command><msgID>c-1</msgID><sequence>11</sequence>"
                + "<message message-type=\"0\" msg-flag=\"0\" date-time=\"2024-05-01 10:00:00\">first</message></request>";
        String two = "<request><command>sendmessage2</command><msgID>c-2</msgID><sequence>12</sequence>"
                + "<message message-type=\"0\" msg-flag=\"0\" date-time=\"2024-05-01 10:01:00\">second</message></request>";
        // The %s takes one or more request elements after the session fields.
        String cache = HEAD + "<imcc><command><code>getcache2</code></command><response><cache-type>2</cache-type>"
                + "<host-im-number>H1</host-im-number><cust-im-number>C1</cust-im-number><session-ticket>T1</session-ticket>%s</response></imcc>";

        // One request element inside the response is stored as one message.
        GetCache2Impl.getInstance().DisposeCloseSessionMessage(String.format(cache, one));
        List<MessBean> stored = DbMessTransUtils.QueryCustIdData("C1", "H1");
        assertEquals(1, stored.size());
        assertEquals("first", stored.get(0).getImcc().getRequest().getMessage().getContent());

        // Clears the stored messages so the next count covers only the second call.
        DbMessTransUtils.RemoveAllMessage();
        // Two request elements in the same response are both stored, in document order.
        GetCache2Impl.getInstance().DisposeCloseSessionMessage(String.format(cache, one + two));
        stored = DbMessTransUtils.QueryCustIdData("C1", "H1");
        assertEquals(2, stored.size());
        assertEquals("second", stored.get(1).getImcc().getRequest().getMessage().getContent());
        assertEquals("12", stored.get(1).getImcc().getRequest().getSequence());
        // One bean from the first call plus two from the second makes 3.
        assertEquals(3, delivered.size());
        // After several messages the saved sequence is the last one's, 12.
        assertEquals("12", SPUtil.getString(ContextHelper.getContext(), Constant.Sp_Name_Ucc, Constant.Sequence_Key, "0"));
    }

    @Test
    public void nodeLookupsAndTheSentPacket() throws Exception {
        // Both code and url appear twice, once nested and once at another depth, so the order of
        // lookup decides which value is returned.
        String xml = "<imcc><command><code>sendmessage2</code></command><response><code>200</code><url>up/a.png</url></response><url>top.png</url></imcc>";
        // depth first, first match wins; analyzeNode only looks at the root's own children
        assertEquals("sendmessage2", XmlTool.analyzeNodeText(xml, "code"));
        // The url inside response is found before the top-level url.
        assertEquals("up/a.png", XmlTool.analyzeNodeText(xml, "url"));
        // analyzeNode sees only the top-level url.
        assertEquals("top.png", XmlTool.analyzeNode(xml, "url"));
        // code exists only at deeper levels, so analyzeNode returns null.
        assertNull(XmlTool.analyzeNode(xml, "code"));
        // an empty nested match is skipped in favour of a later one
        assertEquals("x", XmlTool.analyzeNodeText("<a><b><c></c></b><c>x</c></a>", "c"));

        // The content holds XML markup and a bare ampersand, to test how the packet carries them.
        MessBean bean = MessageStoreTest.message("C1", "H1", "m1", "4", "1700000000000", "<weixin><img>a.png</img></weixin> & hi");
        String packet = XmlTool.sendMessage2(bean);
        assertEquals("m1", XmlTool.analyzeNodeText(packet, "msgID"));
        // The content reads back unchanged, markup and ampersand included, rather than splitting
        // into child elements.
        assertEquals("<weixin><img>a.png</img></weixin> & hi", XmlTool.analyzeNodeText(packet, "message"));
        // The date-time attribute carries the bean's millisecond value as given.
        assertTrue(packet.contains("date-time=\"1700000000000\""));
        // A null bean yields an empty string, not an exception.
        assertEquals("", XmlTool.sendMessage2(null));
    }
}
