/*
 * Runs the chat session screen against a local ChatServer and follows each message and file across
 * the token call, the websocket, the message database and the on-screen list. setUp points the
 * stored baseUrl, uploadUrl and downUrl settings at that server, and tearDown closes the websocket
 * before stopping the server. Each test opens SessionActivity with a SessionBean and drives it by
 * typing, clicking, broadcasting a picked file path or having the server act as the agent. It then
 * polls with ChatTestSupport.waitFor until the database rows, the server's history or the
 * adapter's list show the result.
 */
package chat.icloudsoft.userwebchatlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import chat.icloudsoft.userwebchatlib.data.bean.MessBean;
import chat.icloudsoft.userwebchatlib.data.callback.RequestCallBack;
import chat.icloudsoft.userwebchatlib.data.local.DbMessTransUtils;
import chat.icloudsoft.userwebchatlib.ui.session.SessionActivity;
import chat.icloudsoft.userwebchatlib.ui.adapter.SessionDetailAdapter;
import chat.icloudsoft.userwebchatlib.ui.session.SessionBean;
import chat.icloudsoft.userwebchatlib.utils.Constant;
import chat.icloudsoft.userwebchatlib.utils.ContextHelper;
import chat.icloudsoft.userwebchatlib.utils.ImccManager;
import chat.icloudsoft.userwebchatlib.utils.SPUtil;
import chatserver.ChatServer;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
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
 * chat customer id, the session screen connects over the websocket; typed messages and picked files
 * are sent, stored and acknowledged; the agent's messages and files come in live and are shown (a
 * file is saved); messages the server kept for the customer come in as history on reopening.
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
        // The static context is pointed at each test's fresh Robolectric application.
        ContextHelper.context = app;
        SPUtil.putString(app, "webchat", "baseUrl", server.wsUrl());
        SPUtil.putString(app, "webchat", "uploadUrl", server.httpUrl());
        // Download links are the upload server's address plus download/; the file test checks that
        // each sent link starts with this prefix.
        SPUtil.putString(app, "webchat", "downUrl", server.httpUrl() + "download/");
    }

    @After
    public void tearDown() {
        // The session's socket is closed first so it does not outlive the server it talks to.
        ChatTestSupport.closeConnection();
        server.stop();
    }

    /**
     * Takes the host first and then the customer, the reverse of the order used by say and by the
     * database query.
     */
    private SessionActivity open(String host, String cust) {
        SessionBean bean = new SessionBean();
        bean.setAttrHostNum(host);
        bean.setAttrUserId(cust);
        bean.setAttrNickName("Tom");
        Intent intent = new Intent(app, SessionActivity.class).putExtra(SessionActivity.USER_PROFILE, bean);
        // setup takes the activity through create, start and resume, so the session has begun
        // connecting when this returns.
        return Robolectric.buildActivity(SessionActivity.class, intent).setup().get();
    }

    /** Types a message, sends it and waits for its acknowledgement. */
    private static void say(SessionActivity activity, String cust, String host, final String text) throws Exception {
        ((EditText) activity.findViewById(R.id.session_detail_input_et)).setText(text);
        activity.findViewById(R.id.session_detail_send_btn).performClick();
        // The row is looked up by exact content among the customer's stored messages; send status
        // 1 marks it acknowledged, and waitFor polls until then.
        ChatTestSupport.waitFor("acknowledged " + text, () -> {
            MessBean m = find(DbMessTransUtils.QueryCustIdData(cust, host), text);
            return m != null && "1".equals(m.getImcc().getRequest().getsendStatus());
        });
    }

    private static List<MessBean> shown(SessionActivity activity) {
        RecyclerView list = activity.findViewById(R.id.session_detail_list_view);
        // The adapter's data list is what the screen shows, and the tests expect the welcome
        // message as its first entry.
        return ((SessionDetailAdapter) list.getAdapter()).getDataList();
    }

    private static int count(List<MessBean> list, String content) {
        int n = 0;
        for (MessBean m : list) {
            // Counts exact content matches, so a message duplicated by a reload shows up as 2.
            n += content.equals(m.getImcc().getRequest().getMessage().getContent()) ? 1 : 0;
        }
        return n;
    }

    private static byte[] read(File dir, String url) throws Exception {
        // Every call writes to the same copy file, hence REPLACE_EXISTING when the loop downloads
        // its second file into the same folder.
        File copy = new File(dir, "copy");
        try (InputStream in = new URL(url).openStream()) {
            Files.copy(in, copy.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        }
        return Files.readAllBytes(copy.toPath());
    }

    /**
     * Returns the first message whose content equals the text exactly, or null when there is none.
     */
    private static MessBean find(List<MessBean> list, String content) {
        for (MessBean m : list) {
            if (content.equals(m.getImcc().getRequest().getMessage().getContent())) {
                return m;
            }
        }
        return null;
    }

    @Test
    public void sentMessagesAndFilesAreAcknowledgedAndLinkedToTheDownloadSetting() throws Exception {
        final AtomicReference<String> custId = new AtomicReference<>();
        // The token call yields the customer id for the chat. Both callbacks set the reference, so
        // the wait below ends either way, and a failure shows up as a mismatched value rather than
        // a timeout.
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
        // The session's first packet, recognised by the text it carries, shows that the websocket
        // is up before anything is typed.
        ChatTestSupport.waitFor("init packet", () -> server.received.stream().anyMatch(x -> x.contains("default:SigT=")));
        say(activity, "C1", "H1", "hello there");
        say(activity, "C1", "H1", "second message");
        // After each acknowledged send the input box must be empty again.
        assertEquals("", ((EditText) activity.findViewById(R.id.session_detail_input_et)).getText().toString());

        // the file screen hands each picked file to the chat (FilePickTest); each is uploaded and sent as a link
        File dir = Files.createTempDirectory("sent").toFile();
        // Each file holds its own name as bytes, so the download can be compared with the file
        // that was picked.
        for (final String name : new String[]{"report.pdf", "notes.txt"}) {
            File file = new File(dir, name);
            Files.write(file.toPath(), name.getBytes("UTF-8"));
            // This local broadcast is the way a picked file reaches the session.
            LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(Constant.BROADCAST_RECEIVER_FILE_ACTION_KEY)
                    .putExtra(Constant.BROADCAST_RECEIVER_File_Path, file.getPath()));
            ChatTestSupport.waitFor("file " + name, () -> server.history("H1", "C1").stream().anyMatch(m -> m.content.contains(name)));
            String content = server.history("H1", "C1").stream().filter(m -> m.content.contains(name)).findFirst().get().content;
            // The link sits between escaped file tags in the stored content, so the pattern
            // matches the escaped form and group 1 is the URL.
            Matcher link = Pattern.compile("file&gt;(.*?)&lt; /file").matcher(content);
            assertTrue(content, link.find() && link.group(1).startsWith(server.httpUrl() + "download/"));
            assertTrue(Arrays.equals(name.getBytes("UTF-8"), read(dir, link.group(1))));
        }
        List<ChatServer.Msg> history = server.history("H1", "C1");
        // Four customer entries: the two typed messages and the two files.
        assertEquals(4, history.stream().filter(m -> m.from.equals("customer")).count());
        assertTrue(history.stream().anyMatch(m -> m.content.equals("hello there")));
        assertEquals(5, shown(activity).size());   // the welcome, two messages, two files
    }

    @Test
    public void aFileWhoseUploadCannotConnectIsMarkedFailed() throws Exception {
        // Nothing is expected to listen on port 1 of the loopback address, so the upload cannot
        // connect.
        SPUtil.putString(app, "webchat", "uploadUrl", "http://127.0.0.1:1/");
        final SessionActivity activity = open("H5", "C5");
        // Waiting for the welcome makes sure the session is up before the file arrives.
        ChatTestSupport.waitFor("welcome", () -> shown(activity).size() == 1);
        File file = new File(Files.createTempDirectory("unsent").toFile(), "invoice.pdf");
        Files.write(file.toPath(), new byte[]{1});
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(Constant.BROADCAST_RECEIVER_FILE_ACTION_KEY)
                .putExtra(Constant.BROADCAST_RECEIVER_File_Path, file.getPath()));
        // The row is matched by its local file path; send status 2 marks the failure, where 1
        // marks an acknowledged send.
        ChatTestSupport.waitFor("file marked failed", () -> DbMessTransUtils.QueryCustIdData("C5", "H5").stream()
                .anyMatch(m -> file.getPath().equals(m.getImcc().getRequest().getimgPath()) && "2".equals(m.getImcc().getRequest().getsendStatus())));
    }

    @Test
    public void agentMessagesAndFilesAreShownAndFilesSavedButNotOutsideTheFolder() throws Exception {
        final SessionActivity activity = open("H3", "C3");
        ChatTestSupport.waitFor("welcome", () -> shown(activity).size() == 1);
        server.agentSays("H3", "C3", "one moment please");
        server.agentSays("H3", "C3", "here are the documents");
        // A file named .. must not be saved, because it would name the parent of the save folder.
        server.agentSendsFile("H3", "C3", "..", new byte[]{9});
        server.agentSendsFile("H3", "C3", "contract.pdf", new byte[]{1, 2, 3});
        server.agentSendsFile("H3", "C3", "terms.txt", new byte[]{4, 5});

        // Five entries: the welcome, the two messages and the two files, with the refused .. file
        // left out.
        ChatTestSupport.waitFor("messages and files shown", () -> shown(activity).size() == 5);
        List<MessBean> list = shown(activity);
        assertEquals(1, count(list, "one moment please"));
        assertEquals(1, count(list, "here are the documents"));
        File folder = null;
        // Indices 3 and 4 are the two files, after the welcome and the two messages.
        for (MessBean m : list.subList(3, 5)) {
            File saved = new File(m.getImcc().getRequest().getimgPath());
            folder = saved.getParentFile();
            // The shown content names the saved file inside name tags, and the saved bytes must
            // match what the agent sent under that name.
            assertTrue(m.getImcc().getRequest().getMessage().getContent().contains("<name>" + saved.getName() + "</name>"));
            assertTrue(Arrays.equals(saved.getName().equals("terms.txt") ? new byte[]{4, 5} : new byte[]{1, 2, 3},
                    Files.readAllBytes(saved.toPath())));
        }
        // the file named ".." was refused: the save folder holds just the two
        assertEquals(Arrays.asList("contract.pdf", "terms.txt"), Arrays.asList(folder.list()).stream().sorted().collect(java.util.stream.Collectors.toList()));
        // folder is the parent of the last file checked, and both files were saved there.
        assertTrue(folder.getPath().endsWith(Constant.SaveFilePath));
    }

    @Test
    public void sessionOpenedWithoutAUserIdClosesWithoutACrash() {
        SessionBean bean = new SessionBean();
        bean.setAttrHostNum("H4");
        Intent intent = new Intent(app, SessionActivity.class).putExtra(SessionActivity.USER_PROFILE, bean);
        // No user id is set; the test passes if the full lifecycle, through to destroy, throws
        // nothing.
        Robolectric.buildActivity(SessionActivity.class, intent).setup().pause().stop().destroy();
    }

    @Test
    public void reopenedSessionShowsTheCustomersMessagesOnceAndTheOfflineReplies() throws Exception {
        SessionActivity first = open("H2", "C2");
        ChatTestSupport.waitFor("welcome", () -> shown(first).size() == 1);
        say(first, "C2", "H2", "where is my order?");
        say(first, "C2", "H2", "it was due yesterday");
        // Dropping the connection and waiting until the server counts none makes the agent's next
        // two replies wait as offline messages.
        ChatTestSupport.closeConnection();
        ChatTestSupport.waitFor("customer offline", () -> server.connections() == 0);
        server.agentSays("H2", "C2", "your order has shipped");
        server.agentSays("H2", "C2", "anything else?");

        SessionActivity second = open("H2", "C2");
        // Once the later reply shows up, the server's history has been merged into the list.
        ChatTestSupport.waitFor("offline replies", () -> find(shown(second), "anything else?") != null);
        List<MessBean> list = shown(second);
        // Each count of 1 shows that the customer's own messages, already stored locally, are not
        // added a second time when the history comes in.
        assertEquals(1, count(list, "where is my order?"));
        assertEquals(1, count(list, "it was due yesterday"));
        assertEquals(1, count(list, "your order has shipped"));
        // Four stored rows for C2 under H2, matching the two messages sent and the two offline
        // replies, so the reload stored nothing twice.
        assertEquals(4, DbMessTransUtils.QueryCustIdData("C2", "H2").size());
    }
}
