/*
 * Pages through a list of merchant notices one at a time in a web-view dialog, using a 1-based
 * index against size. Each time a notice is displayed, showNextContent records it in preferences
 * keyed by the user's phone, either in a "pub_msg" id list or in a per-day "pub_oneday_msg" JSON
 * list, depending on its show_status. The buttons advance, open the notice's link or message
 * screen, or close; closing through the icon also records every notice not yet reached. Finishing
 * sets a "has_show_msg" flag and sends a local broadcast.
 */
package com.albeza.albeza_shop.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.MessageActivity;
import com.albeza.albeza_shop.activity.WebViewActivity;
import com.albeza.albeza_shop.model.MerMessage;
import com.albeza.albeza_shop.model.PubADVInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.DateUtils;
import com.albeza.albeza_shop.utils.JsonUtils;
import com.albeza.albeza_shop.view.CommonWebView;
import com.albeza.shop_library.utils.ImageLoaderUtils;
import com.albeza.shop_library.utils.PreferenceUtils;

import java.util.List;

public class PublicMsgDialog extends Dialog {
    /**
     * DIALOG的主界面View
     */
    protected View _view;
    TextView tv_title,  tv_content_link, btn_revise_dialog_cancle, btn_revise_dialog_confirm;
    CommonWebView tv_content;
    ImageView ivewClose;
    ImageView ivewTitleBg;
    /**
     * Must hold at least one entry, because onCreate displays entry index - 1 = 0 straight away.
     */
    List<MerMessage.Content> contentList;
    /**
     * Filled from contentList in onCreate; until then it is 0.
     */
    int size = 0;
    /**
     * 1-based position of the notice on screen, so list reads use index - 1 and the last notice is
     * reached when index equals size.
     */
    int index = 1;

    private Context mContext;


    public PublicMsgDialog(Context context, List<MerMessage.Content> tempcontentList) {
        super(context, R.style.dialog_sign_style);
        this.mContext = context;
        this.contentList = tempcontentList;
        LayoutInflater mInflater = LayoutInflater.from(context);
        _view = mInflater.inflate(R.layout.dialog_public_msg_layout, null);
        ivewClose = _view.findViewById(R.id.ivew_close);
        ivewTitleBg = _view.findViewById(R.id.ivew_title_bg);
        tv_title = _view.findViewById(R.id.title);
        tv_content = _view.findViewById(R.id.content);
        tv_content_link = _view.findViewById(R.id.link_message);
        btn_revise_dialog_cancle = _view.findViewById(R.id.btn_revise_dialog_cancle);
        btn_revise_dialog_confirm = _view.findViewById(R.id.btn_revise_dialog_confirm);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(_view);
        setCancelable(false);//如果设置false后则无法取消了
        setCanceledOnTouchOutside(false);

        Window dialogWindow = getWindow();
        DisplayMetrics d = new DisplayMetrics();
        dialogWindow.getWindowManager().getDefaultDisplay().getMetrics(d);
        int dw = d.widthPixels;
        int dh = d.heightPixels;
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = (int) (dw * 0.8f);
        lp.height = (int) (dh * 0.5f);
        getWindow().setAttributes(lp);

        // Size is read once here, so changes to the list after onCreate are not reflected in
        // paging.
        size = contentList.size();
        showNextContent();

        btn_revise_dialog_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the last notice this button also closes the dialog and sets the shown flag;
                // on every notice it then opens a detail screen.
                if (index == size) {
                    dismiss();
                    PreferenceUtils.saveParam("has_show_msg" + UserData.getUserDataInSP().getPhone(), true);
                }
                // No link opens the message list, which needs mContext to be an Activity for the
                // cast to succeed; a link opens WebViewActivity with that URL.
                if (TextUtils.isEmpty(contentList.get(index - 1).getLink())) {//点击跳转消息详情
                    Intent intent = new Intent(mContext, MessageActivity.class);
                    ((Activity) mContext).startActivity(intent);
                } else {
                    PreferenceUtils.saveParam("has_show_msg" + UserData.getUserDataInSP().getPhone(), true);
                    Bundle bundle = new Bundle();
                    bundle.putString("url", contentList.get(index - 1).getLink());
                    bundle.putString("title", "消息详情");
                    Intent intent = new Intent(mContext, WebViewActivity.class);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }

            }
        });

        // Advances to the next notice, or on the last one closes and runs the finishing steps.
        btn_revise_dialog_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (index == size) {
                    dismiss();
                    savePublicMsgStatus();
                } else {
                    index++;
                    showNextContent();
                }
            }
        });

        ivewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records the notices after the current one before closing, so skipped notices are
                // treated like seen ones.
                passContent(index);
                dismiss();
                savePublicMsgStatus();
            }
        });

    }

    /**
     * Shared finishing step: marks notices as shown for this phone and sends the local broadcast
     * so other screens can react.
     */
    private void savePublicMsgStatus() {
        PreferenceUtils.saveParam("has_show_msg" + UserData.getUserDataInSP().getPhone(), true);
        Intent intent = new Intent("com.cn.albeza.bind.card");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    private void showNextContent() {
        // Status "1" appends the notice id plus "|" to the phone's pub_msg string, e.g. ids 12
        // then 15 give "12|15|".
        if (TextUtils.equals("1", contentList.get(index - 1).getShow_status())) {//刷新后没了
            String pub_msg = PreferenceUtils.getStringParam("pub_msg" + UserData.getUserDataInSP().getPhone(), "");
            PreferenceUtils.saveParam("pub_msg" + UserData.getUserDataInSP().getPhone(), pub_msg + contentList.get(index - 1).getNt_id() + "|");
        } else if (TextUtils.equals("2", contentList.get(index - 1).getShow_status())) {//当天没了
            List<PubADVInfo> pubADVInfos = JsonUtils.getDataList("pub_oneday_msg" + UserData.getUserDataInSP().getPhone());
            String time = DateUtils.getCurDateStr(DateUtils.FORMAT_YMD);
            String typeLevel = contentList.get(index - 1).getNt_id() + "";
            PubADVInfo pubADVInfo = new PubADVInfo();
            pubADVInfo.setId(typeLevel);
            pubADVInfo.setValidDate(time);
            pubADVInfos.add(pubADVInfo);
            JsonUtils.setDataList("pub_oneday_msg" + UserData.getUserDataInSP().getPhone(), pubADVInfos);
        }

        // On the last notice the cancel button becomes "查看详情" and the next button is hidden.
        // Otherwise the next button shows progress, e.g. index 2 of 5 reads "下一条(2/5)".
        if (size == index) {//最后一条显示 查看详情
            btn_revise_dialog_cancle.setText("查看详情");
            btn_revise_dialog_confirm.setVisibility(View.GONE);
        } else {
            // Visibility is not restored here, which is consistent with index only increasing.
            btn_revise_dialog_confirm.setText(Html.fromHtml("<font color=\"#1d1e21\">下一条</font>" + "<font color=\"#999999\">(" + index + "/" + size + ")</font>"));
        }

        if(TextUtils.isEmpty(contentList.get(index - 1).getTitle_img())){
            tv_title.setVisibility(View.VISIBLE);
            tv_title.setText(contentList.get(index - 1).getTitle());
            ivewTitleBg.setVisibility(View.GONE);
        }else{
            tv_title.setVisibility(View.GONE);
            ivewTitleBg.setVisibility(View.VISIBLE);
            //加载图片
            ImageLoaderUtils.loadBitmap(contentList.get(index - 1).getTitle_img(),ivewTitleBg);
        }

        // Empty content skips loading, so the web view keeps showing the previous notice's HTML.
        if(!TextUtils.isEmpty(contentList.get(index - 1).getContent())){
            //加载内容
            tv_content.loadDataWithBaseURL(null,contentList.get(index - 1).getContent(),"text/html","utf-8", null);
        }

    }

    /**
     * 跳过剩余的信息，即此内容不再显示
     *
     * @param num
     */
    private void passContent(int num) {
        // Walks 0-based positions from num to size - 1, which are the notices after the 1-based
        // current one. With size 4 and index 2, positions 2 and 3 (the third and fourth notices)
        // are appended.
        for (int i = num; i < size; i++) {
                String pub_msg = PreferenceUtils.getStringParam("pub_msg" + UserData.getUserDataInSP().getPhone(), "");
                PreferenceUtils.saveParam("pub_msg" + UserData.getUserDataInSP().getPhone(), pub_msg + contentList.get(i).getNt_id() +"|");
        }

    }

}
