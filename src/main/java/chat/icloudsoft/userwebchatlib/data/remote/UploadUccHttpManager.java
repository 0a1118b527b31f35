/*
 * Uploads files as multipart HTTP and copies streams into local files. The upload service is made
 * once, at class load, from getInstance. getInstance reads the upload base URL from the webchat
 * preferences, falls back to Constant.UploadImageFileUrl, and builds a new Retrofit on each call.
 * UploadVideo wraps a file and returns a Call that has not run yet. The two copy helpers write
 * either a response body or an input stream into a file.
 */
package chat.icloudsoft.userwebchatlib.data.remote;

import chat.icloudsoft.userwebchatlib.utils.Constant;
import chat.icloudsoft.userwebchatlib.utils.ContextHelper;
import chat.icloudsoft.userwebchatlib.utils.LogUtil;
import chat.icloudsoft.userwebchatlib.utils.SPUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class UploadUccHttpManager {
    public static String TAG = "UploadUccHttpManager";
    /**
     * The service is fixed at class load, so a uploadUrl stored later reaches only code that calls
     * getInstance again.
     */
    public static UploadUccService uploadService = getInstance().create(UploadUccService.class);
    public static Retrofit getInstance() {
        String uploadUrl = SPUtil.getString(ContextHelper.getContext(), "webchat", "uploadUrl", Constant.UploadImageFileUrl);
        // A new Retrofit is built on every call. The String converter comes before Gson, so
        // Retrofit offers each type to it first.
        Retrofit mRetrofit = new Retrofit.Builder()
                .baseUrl(uploadUrl)
                .addConverterFactory(StringConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        LogUtil.showLogI(TAG, "uploadUrl:" + uploadUrl);
        return mRetrofit;
    }

    public static Call<String> UploadVideo(File file) {
        // 创建 RequestBody，用于封装构建RequestBody
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        //传入requestFile，表单字段名为 img
        MultipartBody.Part body = MultipartBody.Part.createFormData("img", file.getName(), requestFile);
        return uploadService.uploadVideo(body);
    }

    // 将响应体写入本地文件，成功返回 true
    public static boolean writeResponseBodyToDisk(ResponseBody body, File filename) {

        try {
            File futureStudioIconFile = filename;

            InputStream inputStream = null;
            OutputStream outputStream = null;
            try {
                // The copy runs in 100 KB chunks. The inner catch turns a read or write failure
                // into false, and the outer catch does the same for a failure while closing the
                // streams.
                byte[] fileReader = new byte[1024 * 100];
                long fileSize = body.contentLength();
                long fileSizeDownloaded = 0;
                inputStream = body.byteStream();
                outputStream = new FileOutputStream(futureStudioIconFile);
                while (true) {
                    int read = inputStream.read(fileReader);
                    if (read == -1) {
                        break;
                    }

                    outputStream.write(fileReader, 0, read);

                    fileSizeDownloaded += read;

                    LogUtil.showLogI(TAG, "read:" + read);
                    LogUtil.showLogI(TAG, "fileSizeDownloaded:" + fileSizeDownloaded);
                    LogUtil.showLogI(TAG, "fileSize:" + fileSize);
                    // This is a percentage of the declared length: for example, 51200 bytes
                    // written of a 204800-byte body gives 51200 * 100 / 204800 = 25.
                    int progress = (int) (fileSizeDownloaded * 100 / fileSize);
                }
                return true;
            } catch (IOException e) {
                return false;
            } finally {
                // Both streams are closed on success and on failure, and each is checked for null
                // on its own, in case opening the file failed after the input stream was obtained.
                if (inputStream != null) {
                    inputStream.close();
                }

                if (outputStream != null) {
                    outputStream.close();
                }

            }
        } catch (IOException e) {
            return false;
        }
    }


    /**
     * Copies the stream into the file in 8 KB blocks and then closes both, so the caller hands
     * over ownership of ins. Any exception is printed and swallowed, which can leave a partial
     * file.
     */
    public static void inputstreamtofile(InputStream ins, File file) {
        try {
            OutputStream os = new FileOutputStream(file);
            int bytesRead = 0;
            byte[] buffer = new byte[8192];
            int i = 0;
            while ((bytesRead = ins.read(buffer, 0, 8192)) != -1) {

                os.write(buffer, 0, bytesRead);
                // The block count is used only for the log line.
                i++;
                LogUtil.showLogI(TAG, "I:" + i);
            }
            os.close();
            ins.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
