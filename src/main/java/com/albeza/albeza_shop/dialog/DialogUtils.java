/*
 * Builds and shows the shop's dialogs from static helpers, so callers never hold dialog classes
 * directly. show opens a generic two-button prompt whose right button switches to a given
 * activity. showJhDialog opens the merchant activation popup, highlights the amount and gates
 * confirmation on agreement flags before calling JhListener. showLongToastDialog shows a message
 * dialog that closes itself on a Timer and then calls LongToastDialogOverListener. The two
 * dialog-returning helpers hand back the CommomDialog so callers can dismiss it early.
 */
package com.albeza.albeza_shop.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.WebX5AgreementAct;
import com.albeza.albeza_shop.activity.WebX5SignAgreementAct;
import com.albeza.albeza_shop.utils.ClickUtils;
import com.albeza.albeza_shop.view.CommomDialog;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ScreenSwitch;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 功能描述：对话框统一管理
 */

public class DialogUtils {

    /**
     * Shared by every call to show(); each call overwrites it, so it refers only to the most
     * recently built prompt.
     */
    private static CustomDialog mCustonDialog;

    /**
     * 统一提示对话框
     *
     * @param mContext
     * @param descClass   要跳转的类
     * @param title       标题
     * @param gravity     标题的居中方式
     * @param content     提示消息的内容
     * @param leftname
     * @param rightname
     * @param bundle      传递的信息（若不要传递参数可以传null）
     */
    public static void show(final Context mContext, final Class<?> descClass, String title, int gravity, String content, String leftname, String rightname, final Bundle bundle) {
        mCustonDialog = new CustomDialog(mContext);
        //点击取消键是否可以关闭对话框（设置成false禁止取消键关闭对话框)
        mCustonDialog.setCancelable(true);
        //点击外部区域是否可以关闭对话框(false可以继续弹出我们想显示的对话框)
        mCustonDialog.setCanceledOnTouchOutside(false);
        mCustonDialog.setTitles(title, gravity);
        mCustonDialog.setMessage(content);
        // The left button's handler has an empty body, so no navigation or callback is triggered
        // from this code for that button.
        mCustonDialog.setNegativeButton(leftname, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        mCustonDialog.setPositiveButton(rightname, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the caller's bundle through as given (the parameter note allows null)
                // together with -1 as the request argument.
                ScreenSwitch.switchActivity(mContext, descClass, bundle, -1);
            }
        });

        mCustonDialog.show();
    }

    /**
     * 启动商户激活对话框
     *
     * @param mContext
     * @param listener
     */
    public static CommomDialog showJhDialog(final Context mContext, final String froMoney, final String content, final String isSignAgreement, final String isAgreementSwitch, final String url, final String date, final JhListener listener) {
        LogUtils.d("===========froMoney:" + froMoney + "======content::" + content);
        final CommomDialog mCommomDialog = CommomDialog.with(mContext).setView(R.layout.dialog_shoubijihuo);
        mCommomDialog.setViewListener(new CommomDialog.ContentViewListener() {
            @Override
            public void onView(View v) {
                ImageView ivClose = (ImageView) v.findViewById(R.id.iv_dialog_close);
                TextView txtContent = (TextView) v.findViewById(R.id.txt_content);
                TextView tvAgreement = (TextView) v.findViewById(R.id.tv_agreement);
                final TextView tv_hint = (TextView) v.findViewById(R.id.tv_hint);
                Button button = (Button) v.findViewById(R.id.btn_confirm);
                // Substitutes the amount into the format string and prefixes seven spaces as an
                // indent. For example, content "激活需%s元" and froMoney "100" give seven spaces plus
                // "激活需100元", so fromindex is 10 and toIndex is 13.
                String contentText = "       " + String.format(content, froMoney);
                int fromindex = contentText.indexOf(froMoney);
                int toIndex = fromindex + froMoney.length();
                SpannableStringBuilder builder = new SpannableStringBuilder(contentText);
                // Colours only the first occurrence of the amount, so the formatted text must
                // contain froMoney for the span range to be valid.
                builder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.style_btn_color_nor)), fromindex, toIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                txtContent.setText(builder);
                // The close icon dismisses first and then reports jhOnClose; a null listener just
                // skips the callback.
                ivClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCommomDialog.dismiss();
                        if (listener != null) {
                            listener.jhOnClose();
                        }
                    }
                });

                tvAgreement.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clears the "please sign" hint that the confirm button may have shown,
                        // because the user is now going to the agreement.
                        tv_hint.setVisibility(View.INVISIBLE);
                        // "1" opens the signing screen with the signature date and image URL as
                        // extras; "0" opens the read-only agreement; any other value does nothing
                        // on tap.
                        if (TextUtils.equals(isSignAgreement, "1")) {
                            Bundle bundle = new Bundle();
                            //将数据传到web容器
                            bundle.putString("url", mContext.getString(R.string.payagreement));
                            bundle.putString("title", mContext.getString(R.string.signnature_pay_agreement));
                            bundle.putString("key_flag", "ShopFragment2");
                            bundle.putString("text", date);
                            bundle.putString("key_image", url);

                            // Request arguments 100 and 101 let the calling screen tell which
                            // agreement screen returned.
                            ScreenSwitch.switchActivity(mContext, WebX5SignAgreementAct.class, bundle, 100);
                        } else if (TextUtils.equals(isSignAgreement, "0")) {
                            Bundle bundle = new Bundle();
                            //将数据传到web容器
                            bundle.putString("url", mContext.getString(R.string.payagreement));
                            bundle.putString("title", mContext.getString(R.string.signnature_pay_agreement));
                            bundle.putString("key_flag", "ShopFragment2");
                            ScreenSwitch.switchActivity(mContext, WebX5AgreementAct.class, bundle, 101);
                        }

                    }
                });

                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Returns early unless ClickUtils.isFastClick() reports true, so repeated
                        // taps inside its window are ignored.
                        if (!ClickUtils.isFastClick()) {
                            return;
                        }
                        // When the agreement switch is "1", confirmation needs isSignAgreement
                        // "1"; otherwise the hint is shown and the dialog stays open. With the
                        // switch off, confirmation always dismisses and calls jhCallBack.
                        if (TextUtils.equals(isAgreementSwitch, "1")) {
                            if (TextUtils.equals(isSignAgreement, "1")) {
                                mCommomDialog.dismiss();
                                if (listener != null) {
                                    listener.jhCallBack();
                                }
                            } else {
                                tv_hint.setVisibility(View.VISIBLE);
                            }
                        } else {
                            mCommomDialog.dismiss();
                            if (listener != null) {
                                listener.jhCallBack();
                            }
                        }

                    }
                });
            }
        });

        mCommomDialog.show();

        // Returned so the caller can keep a handle and dismiss the popup itself.
        return mCommomDialog;
    }


    /**
     * @param mContext
     * @param msg
     * @param cntShowTime 展示时间
     * @param listener
     */
    public static CommomDialog showLongToastDialog(Context mContext, final String msg, int cntShowTime, final LongToastDialogOverListener listener) {
        int showTime = cntShowTime;
        // Durations above 7000 ms are replaced by 3000 ms, not clamped to 7000: 8000 becomes 3000,
        // while 5000 stays 5000.
        if (cntShowTime > 7000) {
            showTime = 3000;
        }
        final CommomDialog mLongToastDialog = CommomDialog.with(mContext).setView(R.layout.dialog_layout_long_toast);

        mLongToastDialog.setViewListener(new CommomDialog.ContentViewListener() {
            @Override
            public void onView(View v) {
                TextView tv_message = v.findViewById(R.id.tv_message);
                tv_message.setText(msg);
            }
        });
        mLongToastDialog.show();

        final Timer timer = new Timer();
        // One-shot task: after showTime ms it cancels its own Timer, closes the dialog and
        // notifies the listener.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (timer != null) {
                    timer.cancel();
                }
                mLongToastDialog.dismiss();
                listener.LongToastDialogOverCallBack();
            }
        }, showTime);
        return mLongToastDialog;
    }

    /**
     * Callbacks for the activation popup: jhOnClose for the close icon, jhCallBack for an accepted
     * confirmation.
     */
    public interface JhListener {
        public void jhOnClose();

        public void jhCallBack();
    }

    /**
     * Called once the timed message dialog has been dismissed by its timer.
     */
    public interface LongToastDialogOverListener {
        public void LongToastDialogOverCallBack();
    }

}
