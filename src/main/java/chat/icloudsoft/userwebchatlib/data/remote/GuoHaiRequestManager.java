/*
 * Builds a Retrofit client once, at class load, and exposes one call through it. The base URL
 * comes from the Ucc preferences and falls back to a fixed URL. The returned Call is not run here,
 * so the caller must execute or enqueue it.
 */
package chat.icloudsoft.userwebchatlib.data.remote;

import chat.icloudsoft.userwebchatlib.utils.Constant;
import chat.icloudsoft.userwebchatlib.utils.ContextHelper;
import chat.icloudsoft.userwebchatlib.utils.SPUtil;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class GuoHaiRequestManager {

    private static String url = "http://customer.example/api/";
    /**
     * This is read during static initialization, so ContextHelper.context must be set before this
     * class is first used, and a URL stored in preferences later is not picked up.
     */
    private static String urlToken = SPUtil.getString(ContextHelper.context, Constant.Sp_Name_Ucc, "GUO_HAI_TOKEN_URL", url);
    public static String TAG = "GuoHaiRequestManager";
    /**
     * The String converter is registered before Gson, so Retrofit offers each type to it first.
     */
    public static Retrofit mRetrofit = new retrofit2.Retrofit.Builder()
            .baseUrl(urlToken).addConverterFactory(StringConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .build();
    public static GuoHaiService uploadService = mRetrofit.create(GuoHaiService.class);

    public static Call<String> UploadFile(String custid, String tk) {

        return uploadService.GetRequestCustID(custid, tk);
    }

}
