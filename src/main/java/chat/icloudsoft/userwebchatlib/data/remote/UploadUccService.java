/*
 * Retrofit interface that POSTs one multipart part to the upload path under the upload base URL
 * and returns the reply as a String.
 */
package chat.icloudsoft.userwebchatlib.data.remote;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface UploadUccService {
    @Multipart
    @POST("upload")
    Call<String> uploadVideo(@Part MultipartBody.Part file);
}
