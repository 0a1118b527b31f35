package chat.icloudsoft.userwebchatlib.data.remote;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Retrofit interface that posts a form to GetRequestCustID, resolved against the base URL of
 * whichever Retrofit instance creates it.
 */
public interface GuoHaiService {
    /**
     * 用客户id与token换取聊天用的客户id，返回 TokenInfo 的 json
     */
    @FormUrlEncoded
    @POST("GetRequestCustID")
    Call<String> GetRequestCustID(@Field("custid") String custid, @Field("token") String token);
}
