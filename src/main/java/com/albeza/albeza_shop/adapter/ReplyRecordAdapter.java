/*
 * Shows a reply record as label/value rows, plus one attachment row per picture entry, added to a
 * container in list order. The adapter is the click listener for every attachment's value text. A
 * tap reads the URL from the view's tag and the file name from its text. With no network, an
 * invalid URL or an empty name, the tap is ignored. On Wi-Fi, or when FileUtil reports the file
 * already present, the download goes straight to OnItemContentClickListener. On any other network
 * the user first confirms in a dialog.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.SelectReplyRecordRsBean;
import com.albeza.albeza_shop.utils.FileUtil;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.dialog.DialogUtil;
import com.albeza.shop_library.utils.ABAppUtil;
import com.albeza.shop_library.view.LeftRightText;

import java.util.List;

public class ReplyRecordAdapter extends ABBaseAdapter<SelectReplyRecordRsBean.BodyBean> implements View.OnClickListener {
    public Context mContext;
    /**
     * Set this with seItemContentClickListener before an attachment can be tapped, because onClick
     * and the dialog call it directly.
     */
    private OnItemContentClickListener mOnItemContentClickListener;

    public interface OnItemContentClickListener {
        void OnContentClick(String downloadUrl, String downFileDir, String fileName);
    }

    public ReplyRecordAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public void convert(ABViewHolder helper, SelectReplyRecordRsBean.BodyBean item) {
        // A null item returns early and leaves the row's views as they were last bound.
        if (item == null) return;
        helper.setRightText(R.id.lrt_reply_result, item.getReply_result_name());
        helper.setRightText(R.id.lrt_agent_name, item.getMer_name());
        helper.setRightText(R.id.lrt_scardholder_name, item.getCard_person_name());
        helper.setRightText(R.id.lrt_cardholder_phone, item.getCard_person_mobile());
        helper.setRightText(R.id.lrt_agent_realname, item.getReal_name());
        // Province and city are joined with a hyphen. For example "A" and "B" show as "A-B".
        helper.setRightText(R.id.lrt_city, item.getProvince() + "-" + item.getCity());
        helper.setRightText(R.id.lrt_agent_phone, item.getMer_mobile());
        helper.setRightText(R.id.lrt_replyremarks, item.getReply_remark());
        helper.setRightText(R.id.lrt_replytime, item.getCreate_time() + "");
        helper.setText(R.id.mtv_replyrecord_text, item.getReply_remark());
        helper.setText(R.id.mtv_detail_text, item.getTrans_address());

        LinearLayout linearLayout = helper.getView(R.id.ll);
        List<SelectReplyRecordRsBean.BodyBean.PicsListBean> urlCategoryList = item.getPicsList();
        if (urlCategoryList != null && !urlCategoryList.isEmpty()) {
            // Attachment rows are removed first, because a recycled row may still hold rows from
            // its previous item.
            linearLayout.removeAllViews();
            linearLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < urlCategoryList.size(); i++) {
                SelectReplyRecordRsBean.BodyBean.PicsListBean picsListBean = urlCategoryList.get(i);
                String url = picsListBean.getUrl();
                String name = picsListBean.getName();
                LeftRightText leftRightText = new LeftRightText(mContext);
                leftRightText.setRightTextClick(this);
                // Attachment labels count from 1, so the third entry reads "附件3".
                leftRightText.setLeftText("附件" + (i + 1));
                // The URL travels as the right text view's tag, while the name is its visible
                // text. onClick reads both back from the tapped view.
                leftRightText.getRighTextView().setTag(url);
                leftRightText.setRightTextColor(name, R.color.unify_blue);
                linearLayout.addView(leftRightText);
            }
        } else {
            linearLayout.removeAllViews();
            linearLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The cast to TextView assumes this listener is attached only to attachment value views.
        TextView textView = (TextView) v;
        String downUrl = (String) textView.getTag();
        String fileName = textView.getText().toString().trim();
        String downFileDir = FileUtil.getDownFileDir();
        if (TextUtils.isEmpty(downUrl) || TextUtils.isEmpty(fileName)) {
            return;
        }

        // URLUtil.isNetworkUrl accepts only http and https addresses, so any other scheme is
        // ignored.
        if (!URLUtil.isNetworkUrl(downUrl)) {
            return;
        }
        int netWorkState = ABAppUtil.getNetWorkStatus(mContext);
        // A status of 0 means no network, and the tap is dropped. 1 is treated as Wi-Fi, and every
        // other value counts as mobile data.
        if (netWorkState == 0) {
            //没有任何网络
            return;
        }
        boolean result = FileUtil.checkResult(fileName);
        // Either Wi-Fi or a true result from FileUtil.checkResult is enough to skip the prompt.
        if (1 == netWorkState || result) {
            //本地已存在文件或者在wifi状态下，直接下载
            mOnItemContentClickListener.OnContentClick(downUrl, downFileDir, fileName);
        } else {
            //手机网络状态提示是否继续下载文件
            showContinueTipDialog(downUrl, downFileDir, fileName);
        }

    }

    private void showContinueTipDialog(final String downloadUrl, final String downFileDir, final String fileName) {
        // The listener passes the same URL, directory and file name it was given to the item
        // listener.
        CustomDialog customDialog = DialogUtil.getDoubleCustomDialog(mContext, "温馨提示", "您正在使用手机网络，\n是否继续下载文件？", "取消", "继续", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemContentClickListener.OnContentClick(downloadUrl, downFileDir, fileName);
            }
        });

        // Returns without showing anything when DialogUtil gives no dialog or the context is gone.
        if (customDialog == null || mContext == null) {
            return;
        }

        // Calls show only when the dialog is not already showing.
        if (!customDialog.isShowing()) {
            customDialog.show();
        }
    }

    public void seItemContentClickListener(OnItemContentClickListener onItemContentClickListener) {
        this.mOnItemContentClickListener = onItemContentClickListener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_replyrecord;

    }

}
