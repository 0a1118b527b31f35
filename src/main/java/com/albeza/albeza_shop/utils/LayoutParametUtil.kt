/*
 * Static UI helpers that set a RelativeLayout child's top margin, put a red asterisk before text,
 * and open the right self-service freeze event screen. goFreezeEventPage reads the freeze type and
 * status from the event body and fills a Bundle with that body's fields. It then chooses a target
 * activity and passes it to goActivity. goActivity builds the Intent, adds optional flags and
 * extras, starts it for a result and applies a slide transition. Navigation only happens when the
 * Context is an Activity.
 */
package com.albeza.albeza_shop.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.View
import android.widget.RelativeLayout
import com.albeza.albeza_shop.R
import com.albeza.albeza_shop.act.SelfServiceActivity
import com.albeza.albeza_shop.act.SelfServicePhotoAct
import com.albeza.albeza_shop.act.SelfServiceSubmitAct
import com.albeza.albeza_shop.act.SelfServiceSuccessAct
import com.albeza.albeza_shop.bean.FreezeEventStatusInfo
import com.albeza.albeza_shop.enumss.FreezeStatusEnum
import com.albeza.albeza_shop.enumss.FreezeTypeEnum

object LayoutParametUtil {
    /**
     * 动态设置相对布局中view顶部间距
     * @param v
     * @param topMargin
     */
    @JvmStatic
    fun setMargeTop(v: View, topMargin: Int) {
        // The cast assumes the view's parent is a RelativeLayout; any other layout params type
        // throws ClassCastException here.
        val params = v.layoutParams as RelativeLayout.LayoutParams
        params.topMargin = topMargin
        // Assigning the params back makes the view request a layout so the new margin takes
        // effect.
        v.layoutParams = params
    }
    /**
     * 设置TextView前有*显示，帮显示*的颜色
     */
    @JvmStatic
    fun setAsterisk(context: Context, msg: String): SpannableStringBuilder {
        // Only the leading asterisk gets the red foreground color; msg is appended after it in the
        // default color.
        val builder = SpannableStringUtils.getBuilder(context, "*")
                .setForegroundColor(context.resources.getColor(R.color.red))
                .append(msg)
                .create()
        return builder
    }

    /**
     * 根据冻结状态跳转到相应冻结事件页面
     */
    @JvmStatic
    fun goFreezeEventPage(context: Context, freezeEventStatusInfo: FreezeEventStatusInfo?, freezeEventNo: String?) {
        // A null info or body leaves type and status null, so no branch below matches and no
        // screen opens.
        val body = freezeEventStatusInfo?.body
        val freezeType = body?.freezeType
        val freezeStatus = body?.freezeStatus
        val merOperateTime = body?.merOperateTime //商户最后操作时间
        // Every target that receives the bundle gets these three keys; null values are stored as
        // null.
        val bundle = Bundle()
        bundle.putString("freezeStatus", freezeStatus)
        bundle.putString("freezeType", freezeType)
        bundle.putString("merOperateTime", merOperateTime)
        //身份识别
        if (freezeType == FreezeTypeEnum.FREEZETYPENO_01.freezeType) {
            // For type "1", status "0" opens identification, "1" the photo result, "2" or "3" the
            // submit screen, and "4" the success screen; any other status opens nothing.
            if (freezeStatus == FreezeStatusEnum.FREEZESTATUSNO_00.freezeStatus) {
                val identificationMsg = body?.identificationMsg
                //未识别
                bundle.putString("freezeEventNo", freezeEventNo)
                bundle.putString("identificationMsg", identificationMsg)
                // Only the unrecognized case passes the identification message along with the
                // event number.
                goActivity(context, SelfServiceActivity::class.java, bundle)
            } else if (freezeStatus == FreezeStatusEnum.FREEZESTATUSNO_01.freezeStatus) {
                //已识别
                bundle.putString("freezeEventNo", freezeEventNo)
                bundle.putString("facePhotoPath", body?.facePhotoPath)
                bundle.putString("facePhotoName", body?.facePhotoName)
                bundle.putString("platform", body?.platform)
                bundle.putString("templateContent", body?.templateContent)
                bundle.putString("platformOperateTime", body?.platformOperateTime)
                bundle.putString("platformExamineMsg", body?.platformExamineMsg)
                bundle.putString("platformResult", body?.platformResult)
                // The photo screen receives the face photo and the platform review fields in
                // addition to the common keys.
                goActivity(context, SelfServicePhotoAct::class.java, bundle)
            } else if (freezeStatus == FreezeStatusEnum.FREEZESTATUSNO_02.freezeStatus || freezeStatus == FreezeStatusEnum.FREEZESTATUSNO_03.freezeStatus) {
                //提交资料页面
                goActivity(context, SelfServiceSubmitAct::class.java, bundle)

            } else if (freezeStatus == FreezeStatusEnum.FREEZESTATUSNO_04.freezeStatus) {
                //成功
                goActivity(context, SelfServiceSuccessAct::class.java)
            }

        } else if (freezeType == FreezeTypeEnum.FREEZETYPENO_02.freezeType || freezeType == FreezeTypeEnum.FREEZETYPENO_03.freezeType) {
            // Types "2" and "3" have no branch for status "0". For example, type "2" with status
            // "0" opens nothing; otherwise the routing matches type "1".
            if (freezeStatus == FreezeStatusEnum.FREEZESTATUSNO_01.freezeStatus) {
                //已识别
                bundle.putString("freezeEventNo", freezeEventNo)
                bundle.putString("facePhotoPath", body?.facePhotoPath)
                bundle.putString("facePhotoName", body?.facePhotoName)
                bundle.putString("platform", body?.platform)
                bundle.putString("templateContent", body?.templateContent)
                bundle.putString("platformOperateTime", body?.platformOperateTime)
                bundle.putString("platformExamineMsg", body?.platformExamineMsg)
                bundle.putString("platformResult", body?.platformResult)
                // Apart from type "1"'s status "0" branch, this repeats the same bundle contents
                // as the type "1" recognized case.
                goActivity(context, SelfServicePhotoAct::class.java, bundle)
            } else if (freezeStatus == FreezeStatusEnum.FREEZESTATUSNO_02.freezeStatus || freezeStatus == FreezeStatusEnum.FREEZESTATUSNO_03.freezeStatus) {
                //提交资料页面
                goActivity(context, SelfServiceSubmitAct::class.java, bundle)
            } else if (freezeStatus == FreezeStatusEnum.FREEZESTATUSNO_04.freezeStatus) {
                //成功
                goActivity(context, SelfServiceSuccessAct::class.java)
            }
        }
    }

    /**
     * 跳转页面
     * @param context  上下文对象
     * @param descClass 要跳转的actiity.class
     * @param bundle   传递的参数
     * @param requestCode  请求码
     * @param flags  Intent标志，为-1或null时不添加
     */
    @JvmOverloads
    fun goActivity(context: Context, descClass: Class<*>, bundle: Bundle? = null, requestCode: Int = -1, flags: Int? = -1) {
        // Failures, including a non-Activity context failing the cast, are caught, so the caller
        // gets neither navigation nor an error.
        try {
            // With the default requestCode of -1, startActivityForResult delivers no result and
            // acts like a plain start.
            val intent = Intent()
            intent.setClass(context, descClass)
            // The default -1 and null both mean no flags are added.
            if (flags != -1 && flags != null) {
                intent.addFlags(flags)
            }
            if (bundle != null) {
                // Extras are added only when a bundle is given; the success screen is opened
                // without one.
                intent.putExtras(bundle)
            }
            (context as Activity).startActivityForResult(intent, requestCode)
            (context as Activity).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out)
        } catch (e: Exception) {
            // The exception is only printed; nothing is rethrown or reported to the caller.
            e.printStackTrace()
        }

    }

}
