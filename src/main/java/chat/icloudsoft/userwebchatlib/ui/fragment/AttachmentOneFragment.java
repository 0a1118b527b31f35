/*
 * First page of the attachment panel, with three buttons that start the gallery picker, the camera
 * and the file browser. Gallery and camera results come back through onActivityResult, which turns
 * each into a File and hands it to the matching listener. The file browser is started without a
 * result, so nothing from it passes through this fragment. A listener must be set before its
 * result arrives, or that result is dropped.
 */
package chat.icloudsoft.userwebchatlib.ui.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import chat.icloudsoft.userwebchatlib.R;
import chat.icloudsoft.userwebchatlib.ui.file.activity.FileActivity;
import chat.icloudsoft.userwebchatlib.utils.Constant;
import chat.icloudsoft.userwebchatlib.utils.ScaleBitmapUtil;

import java.io.File;
import java.io.IOException;

/**
 * 附件面板第一页：选图片、拍照、选文件（选好的文件由 FileActivity 广播给会话界面）
 */
public class AttachmentOneFragment extends Fragment {
    /**
     * Request codes that tell onActivityResult which of the two started activities is returning.
     */
    private static final int REQUEST_PICK = 1;
    private static final int REQUEST_CAMERA = 2;
    private ChoosePictureListener mChoosePictureListener;
    private TakePictureListener mTakePictureListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is built in code, and the buttons sit side by side in the order they are
        // added.
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.addView(button(R.string.chat_attach_picture, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // The fragment's own startActivityForResult is used, so the result is delivered to
                // this fragment's onActivityResult.
                startActivityForResult(intent, REQUEST_PICK);
            }
        }));
        root.addView(button(R.string.chat_attach_camera, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No output URI is given, so the camera returns only a small thumbnail bitmap in
                // the result extras under the key "data".
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
            }
        }));
        root.addView(button(R.string.chat_attach_file, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started without expecting a result, so nothing for it arrives in
                // onActivityResult.
                startActivity(new Intent(getActivity(), FileActivity.class));
            }
        }));
        return root;
    }

    private Button button(int text, View.OnClickListener listener) {
        Button button = new Button(getActivity());
        button.setText(text);
        button.setOnClickListener(listener);
        return button;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or empty results are ignored for both request codes.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        // A result whose listener is not set is dropped silently.
        if (requestCode == REQUEST_PICK && data.getData() != null && mChoosePictureListener != null) {
            String path = queryPath(data.getData());
            // The path lookup can return null, for example when the query finds no row; then no
            // listener is called.
            if (path != null) {
                mChoosePictureListener.PicSuccess(new File(path));
            }
        } else if (requestCode == REQUEST_CAMERA && data.getExtras() != null && mTakePictureListener != null) {
            Bitmap photo = (Bitmap) data.getExtras().get("data");
            if (photo != null) {
                // The constant is appended directly to the private files directory path, so it
                // needs a leading separator to name a subdirectory.
                String dir = getActivity().getFilesDir() + Constant.SaveImgPath;
                // The current time in milliseconds becomes the file name.
                String name = System.currentTimeMillis() + ".jpg";
                try {
                    ScaleBitmapUtil.saveFile(photo, name, dir);
                    // The listener receives the saved JPEG file, and is called only when saving
                    // succeeded.
                    mTakePictureListener.PicSuccess(new File(dir, name));
                } catch (IOException e) {
                    // On a save failure the error is only printed, and no listener is called.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Resolves a gallery URI to a file system path. File URIs give their path directly; any other
     * URI is looked up through the media store's data column.
     */
    private String queryPath(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = getActivity().getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        // A null cursor and a query with no rows both give null.
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            // The cursor is closed on every path, including when reading it throws.
            cursor.close();
        }
    }

    /**
     * Must be set before the gallery picker returns.
     */
    public void setOnChoosePictureListener(ChoosePictureListener listener) {
        mChoosePictureListener = listener;
    }

    /**
     * Must be set before the camera returns.
     */
    public void setOnTakePictureListener(TakePictureListener listener) {
        mTakePictureListener = listener;
    }

    /**
     * Receives the gallery image as a file.
     */
    public interface ChoosePictureListener {
        void PicSuccess(File file);
    }

    /**
     * Receives the camera photo after it has been saved as a JPEG.
     */
    public interface TakePictureListener {
        void PicSuccess(File file);
    }
}
