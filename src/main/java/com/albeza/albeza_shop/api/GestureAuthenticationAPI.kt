/*
 * Sends a gesture authentication request for a freeze event and reports the result through
 * callbacks stored on the instance. Call setCallBack before reqGestureAuthentication, or the
 * default lambdas, which do nothing, receive the result. The merchant number is not a parameter;
 * it is read from UserData.getUserDataInSP() on each request. The response is parsed as
 * FreezeEventStatusInfo and routed by its header's success flag.
 */
package com.albeza.albeza_shop.api

import com.albeza.albeza_shop.bean.FreezeEventStatusInfo
import com.albeza.albeza_shop.model.UserData
import com.albeza.albeza_shop.utils.ApiUtil
import com.albeza.albeza_shop.utils.OkHttpClientManager
import com.albeza.shop_library.log.LogUtils
import com.google.gson.Gson
import com.squareup.okhttp.Request

/**
 * @ Description：手势认证接口
 */
class GestureAuthenticationAPI {

    /**
     * The default success and failure handlers are empty lambdas, so without setCallBack every
     * outcome is silently dropped.
     */
    var mSuccessCallBack: (post_type: String?, freezeEventStatusInfo: FreezeEventStatusInfo) -> Unit = {post_type: String?, freezeEventStatusInfo: FreezeEventStatusInfo -> }
    var mFailCallBack: (post_type: String?, failMsg: String?) -> Unit = {post_type: String?, message: String? -> }

    fun setCallBack(success: (post_type: String?, freezeEventStatusInfo: FreezeEventStatusInfo) -> Unit,
                    fail: (post_type: String?, message: String?) -> Unit) {
        // The handlers are read from these fields when the response arrives, so calling
        // setCallBack again while a request is pending changes which handlers receive it.
        mSuccessCallBack = success
        mFailCallBack = fail
    }




    fun reqGestureAuthentication(
        freezeEventNo: String,
        facePhotoName: String
    ) {
        //获取请求参数信息
        val postParams = ApiUtil.getParams()
        // The stored user data is loaded on every call, so the merchant number reflects whatever
        // was last saved.
        val userData: UserData = UserData.getUserDataInSP()
        postParams["merchantNo"] = userData.merchantNo
        postParams["freezeEventNo"] = freezeEventNo
        postParams["facePhotoName"] = facePhotoName
        // Only errors thrown while starting the post are caught here; they get the same fixed
        // retry message as network errors.
        runCatching {
            OkHttpClientManager.postAsyn(
                ApiUtil.get_gestureAuthentication_url,
                postParams,
                object : OkHttpClientManager.ResultCallback<String>() {
                    override fun onError(request: Request, e: Exception) {
                        // The exception is not passed on, so the caller cannot tell a timeout from
                        // any other transport error.
                        mFailCallBack(ApiUtil.get_gestureAuthentication_url, "加载超时，请重试")

                    }

                    override fun onResponse(response: String) {
                        LogUtils.d("reqGestureAuthentication ：response = $response")
                        val freezeEventStatusInfo: FreezeEventStatusInfo = Gson().fromJson(response, FreezeEventStatusInfo::class.java)
                        when {
                            // A failed header sends the server's errMsg to the failure handler;
                            // otherwise the parsed info goes to the success handler.
                            !freezeEventStatusInfo.header.isSucceed -> {
                                mFailCallBack(ApiUtil.get_gestureAuthentication_url, freezeEventStatusInfo.header.errMsg)
                            }
                            else -> {
                                mSuccessCallBack(ApiUtil.get_gestureAuthentication_url, freezeEventStatusInfo);
                            }
                        }

                    }
                })

        }.onFailure {
            mFailCallBack(ApiUtil.get_gestureAuthentication_url, "加载超时，请重试")

        }
    }
}
