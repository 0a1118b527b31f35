/*
 * Drives FileActivity under Robolectric. A content provider registered under the media-store
 * authority answers every query from a static file array. The test registers a local-broadcast
 * receiver for the file action, opens the screen and waits until its document list fills. It then
 * taps the only listed row and confirms the dialog that follows. Finally it checks that the
 * broadcast carried that file's absolute path and that the activity is finishing.
 */
package chat.icloudsoft.userwebchatlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ListView;

import chat.icloudsoft.userwebchatlib.ui.file.activity.FileActivity;
import chat.icloudsoft.userwebchatlib.utils.Constant;
import chat.icloudsoft.userwebchatlib.utils.ContextHelper;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Picking a file: the file screen lists the device's documents from the media store; tapping one
 * and confirming hands its path to the chat by local broadcast and closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FilePickTest {

    /** The device's media store, listing the files of one folder. */
    public static class MediaFiles extends ContentProvider {
        /**
         * Static so the test can set the rows before Robolectric creates the provider; every query
         * reads it.
         */
        static File[] files = new File[0];

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Ignores the URI, projection and selection and always returns the same three columns.
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Files.FileColumns._ID,
                    MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.SIZE});
            for (int i = 0; i < files.length; i++) {
                // Ids start at 1. For a file that does not exist, File.length() returns 0, so it
                // is still listed with size 0.
                c.addRow(new Object[]{i + 1, files[i].getAbsolutePath(), files[i].length()});
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void chosenDocumentIsHandedToTheChat() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The library reads its context from ContextHelper, so this must be set before the
        // activity starts.
        ContextHelper.context = app;
        File dir = Files.createTempDirectory("files").toFile();
        File doc = new File(dir, "report.pdf");
        Files.write(doc.toPath(), new byte[]{1, 2, 3});
        File apk = new File(dir, "tool.apk");
        Files.write(apk.toPath(), new byte[]{4});
        MediaFiles.files = new File[]{apk, doc, new File(dir, "gone.pdf")};
        // Registering under MediaStore.AUTHORITY routes the screen's media-store queries to
        // MediaFiles.
        Robolectric.setupContentProvider(MediaFiles.class, MediaStore.AUTHORITY);

        final AtomicReference<String> handedOver = new AtomicReference<>();
        // The action string must match the one FileActivity broadcasts, or handedOver stays null.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                handedOver.set(intent.getStringExtra(Constant.BROADCAST_RECEIVER_File_Path));
            }
        }, new IntentFilter("BROADCAST_RECEIVER_FILE_ACTION_KEY"));

        final FileActivity activity = Robolectric.buildActivity(FileActivity.class).setup().get();
        final ListView docs = activity.findViewById(R.id.fragment_doc_layout_listview);
        // The adapter may be set or filled after setup() returns, so the test polls instead of
        // reading it at once.
        ChatTestSupport.waitFor("document list", () -> docs.getAdapter() != null && docs.getAdapter().getCount() > 0);
        assertEquals("only the existing document is listed", 1, docs.getAdapter().getCount());

        // Clicks position 0 with the row view the adapter builds, as a real tap would.
        docs.performItemClick(docs.getAdapter().getView(0, null, docs), 0, 0);
        // The tap opens a confirmation dialog; only pressing its confirm button sends the
        // broadcast.
        ShadowDialog.getLatestDialog().findViewById(R.id.over_all_two_dialog_sure_btn).performClick();

        assertEquals(doc.getAbsolutePath(), handedOver.get());
        // isFinishing shows the screen closed itself after handing the path over.
        assertTrue(activity.isFinishing());
    }
}
