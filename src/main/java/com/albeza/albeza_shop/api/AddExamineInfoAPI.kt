/*
 * Sends a supplementary-document submission (freeze event number, merchant number, two photo names
 * and a remark) as an asynchronous POST and reports the outcome through two callbacks. An instance
 * is made either from a Builder, directly or via the companion build with a DSL block, or by the
 * five-argument constructor, which fills a Builder and delegates to the primary constructor. The
 * init block then copies the builder's fields into the instance. reqAddExamineInfoAPI adds these
 * fields to the parameter map from ApiUtil, posts it, and parses the reply as
 * FreezeEventStatusInfo. It then picks the success or failure callback by the header's success
 * flag, and each callback receives the endpoint URL first.
 */
package com.albeza.albeza_shop.api

import com.albeza.albeza_shop.bean.FreezeEventStatusInfo
import com.albeza.albeza_shop.utils.ApiUtil
import com.albeza.albeza_shop.utils.OkHttpClientManager
import com.albeza.shop_library.log.LogUtils
import com.google.gson.Gson
import com.squareup.okhttp.Request

/**
 * @ Description：提交补件信息接口
 */
class AddExamineInfoAPI (builder: Builder) {
    var freezeEventNo: String // 冻结事件号
    var merchantNo: String // 商户编号
    var facePhotoName: String // 商户照
    var merPhotoName: String // 店铺照
    var remark: String  //备注信息

    /**
     * Values are copied once at construction, so changing the builder afterwards does not affect
     * this instance.
     */
    init {
        freezeEventNo = builder.freezeEventNo
        merchantNo = builder.merchantNo
        facePhotoName = builder.facePhotoName
        merPhotoName = builder.merPhotoName
        remark = builder.remark
    }


    /**
     * Fills a Builder with all five values and delegates to the primary constructor, so both ways
     * of creating an instance go through the same init copy.
     */
    constructor(
        freezeEventNo: String,
        merchantNo: String,
        facePhotoName: String,
        merPhotoName: String,
        remark: String
    ) : this(
        Builder().also {
            it.freezeEventNo = freezeEventNo;
            it.merchantNo = merchantNo;
            it.facePhotoName = facePhotoName;
            it.merPhotoName = merPhotoName;
            it.remark = remark;
        }
    )


    /**
     * Every field defaults to an empty string, so any field left unset is still posted, with an
     * empty value.
     */
    class Builder {
        /**
         * DSL builder
         */
        var freezeEventNo = ""
        var merchantNo = ""
        var facePhotoName = ""
        var merPhotoName = ""
        var remark = ""

        /**
         * Create the API instance from this builder
         */
        fun build(): AddExamineInfoAPI {
            return AddExamineInfoAPI(this)
        }
    }

    companion object {
        /**
         * 提供一个简洁的方式调用builder
         */
        fun build(block: Builder.() -> Unit): AddExamineInfoAPI {
            // apply runs the block with the new Builder as receiver; for example, build {
            // merchantNo = "M1" } yields an instance whose other four fields are empty strings.
            return Builder().apply(block).build()
        }
    }


    fun reqAddExamineInfoAPI(
        successCallBack: (post_type: String, freezeEventStatusInfo: FreezeEventStatusInfo) -> Unit,
        failCallBack: (post_type: String, failMsg: String) -> Unit
    ) {
        //获取请求参数信息
        val postParams = ApiUtil.getParams()
        // These five keys are put on top of whatever getParams already returned, replacing any
        // entries with the same names.
        postParams["freezeEventNo"] = freezeEventNo
        postParams["merchantNo"] = merchantNo
        postParams["facePhotoName"] = facePhotoName
        postParams["merPhotoName"] = merPhotoName
        postParams["remark"] = remark

        // runCatching only covers starting the asynchronous call; a throw at that point gets the
        // same fixed retry message as a network error.
        runCatching {
            OkHttpClientManager.postAsyn(
                ApiUtil.addExamineInfo_url,
                postParams,
                object : OkHttpClientManager.ResultCallback<String>() {
                    override fun onError(request: Request, e: Exception) {
                        // The exception is ignored, so the caller sees one fixed message whatever
                        // the cause.
                        failCallBack(ApiUtil.addExamineInfo_url, "加载超时，请重试")
                    }

                    override fun onResponse(response: String) {
                        LogUtils.d("reqAddExamineInfoAPI ：response = $response")
                        val freezeEventStatusInfo: FreezeEventStatusInfo = Gson().fromJson(response, FreezeEventStatusInfo::class.java)
                        when {
                            // A reply that parses but whose header reports failure goes to
                            // failCallBack with the server's errMsg.
                            !freezeEventStatusInfo.header.isSucceed -> {
                                failCallBack(ApiUtil.addExamineInfo_url, freezeEventStatusInfo.header.errMsg)
                            }
                            else -> {
                                successCallBack(ApiUtil.addExamineInfo_url, freezeEventStatusInfo);
                            }
                        }

                    }
                })

        }.onFailure {
            failCallBack(ApiUtil.addExamineInfo_url, "加载超时，请重试")

        }
    }



}
