/*
 * Uploads a local file as a multipart form, using the Retrofit instance that UploadUccHttpManager
 * provides.
 */
package chat.icloudsoft.userwebchatlib.data.remote;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;

/**
 * 上传文件（与上传图片、语音同一个地址）
 */
public class FileUccHttpManager {
    public static String TAG = "FileUccHttpManager";

    /**
     * 文件作为名为 "file" 的表单项上传，type 是文件的扩展名（如 pdf），作为 application/<type> 类型
     */
    public static Call<String> UploadFile(File file, String type) {
        FileUccService service = UploadUccHttpManager.getInstance().create(FileUccService.class);
        // For type "pdf" the part is sent as application/pdf. The Call that is returned has not
        // run yet, so the caller must execute or enqueue it.
        RequestBody requestFile = RequestBody.create(MediaType.parse("application/" + type), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        return service.uploadFile(body);
    }
}
