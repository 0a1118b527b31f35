/*
 * Opens a local file in an installed app that handles its MIME type, which is derived from the
 * file extension. A toast is shown when no app can open it.
 */
package chat.icloudsoft.userwebchatlib.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import java.io.File;

/**
 * 用其他应用打开收到的文件
 */
public class CallOtherOpenFile {
    public static void openFile(Context context, File file) {
        // The extension is lowercased before the MimeTypeMap lookup, and an unknown extension
        // yields null.
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(FileUtils.getExtensionType(file).toLowerCase());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Required because the context passed in may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(file), type == null ? "*/*" : type);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "没有可以打开该文件的应用", Toast.LENGTH_SHORT).show();
        }
    }
}
