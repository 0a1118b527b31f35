package chat.icloudsoft.userwebchatlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import chat.icloudsoft.userwebchatlib.data.bean.MessBean;
import chat.icloudsoft.userwebchatlib.data.callback.RequestCallBack;
import chat.icloudsoft.userwebchatlib.data.local.DbMessTransUtils;
import chat.icloudsoft.userwebchatlib.ui.session.SessionActivity;
import chat.icloudsoft.userwebchatlib.ui.session.SessionBean;
import chat.icloudsoft.userwebchatlib.utils.ContextHelper;
import chat.icloudsoft.userwebchatlib.utils.ImccManager;
import chat.icloudsoft.userwebchatlib.utils.SPUtil;
import chatserver.ChatServer;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A caller opens a chat session against the local chat server stand-in: the token call gives the
 * chat customer id, the session screen connects over the websocket, a typed message is sent,
 * stored and acknowledged; messages the server kept for the customer come in as history.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatSessionTest {
    private ChatServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = new ChatServer();
        app = RuntimeEnvironment.getApplication();
        ContextHelper.context = app;
        SPUtil.putString(app, "webchat", "baseUrl", server.wsUrl());
        SPUtil.putString(app, "webchat", "uploadUrl", server.httpUrl());
        SPUtil.putString(app, "webchat", "downUrl", server.httpUrl() + "download/");
    }

    @After
    public void tearDown() {
        ChatTestSupport.closeConnection();
        server.stop();
    }

    private SessionActivity open(String host, String cust) {
        SessionBean bean = new SessionBean();
        bean.setAttrHostNum(host);
        bean.setAttrUserId(cust);
        bean.setAttrNickName("Tom");
        Intent intent = new Intent(app, SessionActivity.class).putExtra(SessionActivity.USER_PROFILE, bean);
        return Robolectric.buildActivity(SessionActivity.class, intent).setup().get();
    }

    private static MessBean find(List<MessBean> list, String content) {
        for (MessBean m : list) {
            if (content.equals(m.getImcc().getRequest().getMessage().getContent())) {
                return m;
            }
        }
        return null;
    }

    @Test
    public void sentTextIsStoredAndAcknowledged() throws Exception {
        final AtomicReference<String> custId = new AtomicReference<>();
        ImccManager.initToken(app, "H1", "C1", "secret-token", new RequestCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                custId.set(result);
            }

            @Override
            public void onFailed(int errorCode, String errorInfo) {
                custId.set("failed");
            }
        }, server.httpUrl());
        ChatTestSupport.waitFor("token", () -> custId.get() != null);
        assertEquals("C1", custId.get());

        final SessionActivity activity = open("H1", custId.get());
        ChatTestSupport.waitFor("init packet", () -> server.received.stream().anyMatch(x -> x.contains("default:SigT=")));

        ((EditText) activity.findViewById(R.id.session_detail_input_et)).setText("hello there");
        activity.findViewById(R.id.session_detail_send_btn).performClick();

        ChatTestSupport.waitFor("acknowledged message", () -> {
            MessBean m = find(DbMessTransUtils.QueryCustIdData("C1", "H1"), "hello there");
            return m != null && "1".equals(m.getImcc().getRequest().getsendStatus());
        });
        List<ChatServer.Msg> history = server.history("H1", "C1");
        assertTrue(history.stream().anyMatch(m -> m.content.equals("hello there") && m.from.equals("customer")));
        assertEquals("", ((EditText) activity.findViewById(R.id.session_detail_input_et)).getText().toString());
    }

    @Test
    public void offlineMessagesArriveAsHistoryAndAreShownAgain() throws Exception {
        server.agentSays("H2", "C2", "your order has shipped");
        server.agentSays("H2", "C2", "anything else?");

        SessionActivity first = open("H2", "C2");
        ChatTestSupport.waitFor("cached messages stored", () -> {
            List<MessBean> stored = DbMessTransUtils.QueryCustIdData("C2", "H2");
            return find(stored, "your order has shipped") != null && find(stored, "anything else?") != null;
        });
        RecyclerView list = first.findViewById(R.id.session_detail_list_view);
        assertTrue(list.getAdapter().getItemCount() >= 2);

        ChatTestSupport.closeConnection();
        SessionActivity second = open("H2", "C2");
        RecyclerView reopened = second.findViewById(R.id.session_detail_list_view);
        assertEquals(DbMessTransUtils.QueryCustIdData("C2", "H2").size(), reopened.getAdapter().getItemCount());
        assertTrue(reopened.getAdapter().getItemCount() >= 2);
    }
}
