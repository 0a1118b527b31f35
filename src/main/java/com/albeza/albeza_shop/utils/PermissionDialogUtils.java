/*
 * Shows the privacy consent dialog before the app goes on and reports the user's choice to a
 * caller-supplied callback. The message is built as styled text from plain notice segments and two
 * tappable links. Each link opens WebViewActivity with the agreement's URL and title. The dialog's
 * two buttons map to the callback's failure and success methods, and the dialog is shown only
 * while the activity is still usable.
 */
package com.albeza.albeza_shop.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.WebViewActivity;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.dialog.DialogUtil;

public final class PermissionDialogUtils {

    /**
     * Returns silently on a null activity or callback, so no dialog appears and neither callback
     * method runs.
     */
    public static void showPrivacyAuthorityDialog(final Activity activity, final IResultCallBack callBack) {
        if (activity == null || callBack == null) {
            return;
        }
        // Fetched once and inserted into both the opening sentence and the closing sentence of the
        // notice.
        final String appName = activity.getResources().getString(R.string.lib_app_name);
        String info = String.format("亲爱的用户，感谢您对%s一直以来的信任！我们依据最新的监管要求更新了", appName);
        // The text alternates grey 13-size notice segments with blue link segments. Each append is
        // followed by the colour, size and span settings for that segment.
        CustomDialog doubleCustomDialog = DialogUtil.getDoubleCustomDialog(activity, R.string.permisstitle2,
            new SpanUtils().append(info).setForegroundColor(activity.getResources().getColor(R.color.huise)).setFontSize(13, true)
                .append(activity.getString(R.string.agreement_text))
                .setSpans(new ClickableSpan() {
                    // Opens the user agreement in WebViewActivity, passing the extras under the
                    // keys "url" and "title".
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        bundle.putString("url", activity.getString(R.string.useragreement));
                        bundle.putString("title", activity.getString(R.string.useragreementtitle));
                        Intent intent = new Intent(activity, WebViewActivity.class);
                        intent.putExtras(bundle);
                        activity.startActivity(intent);
                    }

                    // Draws the link in the paint's link colour and removes the default underline.
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(ds.linkColor);
                        ds.setUnderlineText(false);
                    }
                })
                .setForegroundColor(activity.getResources().getColor(R.color.blue)).setFontSize(13, true)
                .append("和").setForegroundColor(activity.getResources().getColor(R.color.huise)).setFontSize(13, true)
                .append(activity.getString(R.string.agreement_text2))
                .setSpans(new ClickableSpan() {
                    // Same flow as the first link, but it loads the privacy agreement URL and
                    // title.
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        bundle.putString("url", activity.getString(R.string.privacyagreement));
                        bundle.putString("title", activity.getString(R.string.agreement_text_title2));
                        Intent intent = new Intent(activity, WebViewActivity.class);
                        intent.putExtras(bundle);
                        activity.startActivity(intent);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(ds.linkColor);
                        ds.setUnderlineText(false);
                    }
                })
                .setForegroundColor(activity.getResources().getColor(R.color.blue)).setFontSize(13, true)
                .append(String.format("，%s客户端所采集的信息仅用于为您提供优质的服务体验，请您在使用%s前务必仔细阅读。", appName, appName))
                .setForegroundColor(activity.getResources().getColor(R.color.huise)).setFontSize(13, true)
                .create()
            , R.string.unagree, R.string.agree, new View.OnClickListener() {
                // The "unagree" button reports a refusal through onFailure and passes the clicked
                // view.
                @Override
                public void onClick(View v) {
                    callBack.onFailure(v);
                }
            }, new View.OnClickListener() {
                // The "agree" button reports consent through onSucess.
                @Override
                public void onClick(View v) {
                    callBack.onSucess(v);
                }
            });
        // Skipping show() on a finishing activity avoids attaching a window to a dying activity.
        // The isShowing check stops a second show of the same dialog.
        if (!activity.isFinishing() && !doubleCustomDialog.isShowing()) {
            doubleCustomDialog.show();
        }
    }


    /**
     * Receives the user's choice. Exactly one method runs for each button press.
     */
    public interface IResultCallBack {

        void onSucess(View view);

        void onFailure(View view);
    }
}
