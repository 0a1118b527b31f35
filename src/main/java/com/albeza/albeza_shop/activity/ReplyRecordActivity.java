package com.albeza.albeza_shop.activity;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.adapter.ReplyRecordAdapter;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.SelectReplyRecordRsBean;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.CallOtherOpeanFileUtils;
import com.albeza.albeza_shop.utils.FileUtil;
import com.albeza.albeza_shop.utils.ImageFileter;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.dialog.DialogUtil;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABAppUtil;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.squareup.okhttp.Request;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

/**
 * 回复记录
 * <p>
 */

public class ReplyRecordActivity extends BaseActivity {

    /**
     * Holds the most recently parsed response and is replaced on every parse.
     */
    private SelectReplyRecordRsBean mSelectReplyRecordRsBean;
    /**
     * Holds only the rows of the last fetched page; the adapter keeps the accumulated list.
     */
    private List<SelectReplyRecordRsBean.BodyBean> mDatas;
    private ListView listView;
    private ReplyRecordAdapter adapter;
    private RefreshLayout refreshLayout;

    /**
     * Empty when the bundle lacks "orderNo"; stays unset when no bundle was passed.
     */
    private String mOrderno;
    private String url;
    private final int TASKID = 1001;
    /**
     * One-based page index sent as page_no; load-more raises it and refresh resets it to 1.
     */
    private int currPage = 1;
    private int mTotal = 0;
    /**
     * Set when a page returns fewer than ten rows or none; only onRefresh clears it.
     */
    private boolean isEnd = false;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_reply_record;
    }

    @Override
    protected void initView() {
        if (bundle != null) {
            mOrderno = bundle.getString("orderNo", "");
        }
        adapter = new ReplyRecordAdapter(this);
        refreshLayout = (RefreshLayout) getViewById(R.id.refreshLayout);
        listView = (ListView) getViewById(R.id.lv_result);
        // The adapter starts empty; rows arrive only after the first refresh completes.
        listView.setAdapter(adapter);
    }

    @Override
    protected void eventOnClick() {
        //经典风格头部
        refreshLayout.setRefreshHeader(new ClassicsHeader(mContext).setSpinnerStyle(SpinnerStyle.Translate));
        //经典风格尾部
        refreshLayout.setRefreshFooter(new ClassicsFooter(mContext).setSpinnerStyle(SpinnerStyle.Translate));
        // One listener serves both gestures, and both go through GetReplyListDatas, which decides
        // between replace and append by currPage.
        refreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                if (!isEnd) {
                    // The page is advanced before the request and is rolled back on a network
                    // error, so a failed load-more retries the same page next time.
                    currPage++;
                    GetReplyListDatas();

                } else {
                    showToast("已经是最后一页了");
                    // No request is made here, so the footer is closed directly after one second.
                    refreshlayout.finishLoadmore(1000);
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Refresh restarts from the first page and clears the end flag, so load-more can
                // reach pages added since the end was last seen.
                currPage = 1;
                isEnd = false;
                GetReplyListDatas();
            }
        });

        // Triggers onRefresh and so performs the initial page-one load; it must follow
        // setOnRefreshLoadmoreListener or the first load would not run.
        refreshLayout.autoRefresh();

        adapter.seItemContentClickListener(new ReplyRecordAdapter.OnItemContentClickListener() {
            @Override
            public void OnContentClick(String downloadUrl, String downFileDir, String fileName) {
                // Ignores taps with no URL, no file name, or a URL that is not http or https.
                if (TextUtils.isEmpty(downloadUrl) || TextUtils.isEmpty(fileName) || !URLUtil.isNetworkUrl(downloadUrl)) {
                    return;
                }

                // The choice rests on the file name alone, not on the downloaded content.
                if (ImageFileter.checkImage(fileName)) {//是图片格式，预览
                    imgMax(downloadUrl, downFileDir, fileName);
                } else {//其它文件直接下载
                    checkNetStatus(downloadUrl, downFileDir, fileName);
                }
            }
        });
    }

    /**
     * @Event： 弹框提示当前是否为手机上网
     */
    private void showContinueTipDialog(final String downloadUrl, final String downFileDir, final String fileName) {
        // The single listener passed here starts the download with the same three arguments the
        // tip was opened with.
        CustomDialog dialog = DialogUtil.getDoubleCustomDialog(mContext, "温馨提示",
                "您正在使用手机网络，\n是否继续下载文件？", "取消", "继续",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toDownFileData(downloadUrl, downFileDir, fileName);
                    }
                });
        // Skips showing when the activity is finishing or the dialog is already visible, avoiding
        // a window on a dying activity or a double show.
        if (dialog != null && !isFinishing() && !dialog.isShowing()) {
            dialog.show();
        }
    }


    private void toDownFileData(String downloadUrl, final String downFileDir, final String fileName) {
        LogUtils.d("toDownFileData", "====downloadUrl::" + downloadUrl + "========downFileDir::" + downFileDir + "====fileName::" + fileName);
        showProgressDialog();
        // The file is written as fileName inside downFileDir, and the success callback opens that
        // same path.
        OkHttpClientManager.downloadAsyn(downloadUrl, downFileDir, fileName, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                LogUtils.d("toDownFileData", "====Exception e::" + e.toString());
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("toDownFileData", "====toDownFileData::" + response);
                // Success is judged only by FileUtil.checkResult on the bare file name.
                boolean reslut = FileUtil.checkResult(fileName);// 文件是否存在，存在说明下载成功
                boolean iamge = ImageFileter.checkImage(fileName); //是否是图片文件
                // Non-image files are handed to another app; image files, which reach here from
                // the preview's save button, are only saved.
                if (reslut && !iamge) {
                    //是其它类型文件  用其它App打开
                    CallOtherOpeanFileUtils.openFile(mContext, new File(downFileDir, fileName));
                }

                // This toast appears on every successful response, whether or not the file check
                // passed.
                showToast(fileName + "下载完成");

            }
        }, downloadUrl);

    }


    private void GetReplyListDatas() {
        showProgressDialog();
        // For page 3 this builds "...?order_no=<order>&page_no=3&page_size=10". The page size must
        // match the ten-row check below.
        url = ApiUtil.dallot_selectReplyRecord + "?order_no=" + mOrderno + "&page_no=" + currPage + "&page_size=10";
        OkHttpClientManager.getAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
                // Undoes the increment from onLoadmore so the next attempt asks for the same page;
                // page 1 never drops below 1.
                if (currPage > 1) {
                    currPage--;
                }
                // Both finish calls are made because the callback cannot tell whether a refresh or
                // a load-more started the request.
                refreshLayout.finishRefresh(1000);
                refreshLayout.finishLoadmore(1000);
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("DallotListActivity", "currPage::" + currPage + "----response::" + response);
                refreshLayout.finishRefresh(1000);
                refreshLayout.finishLoadmore(1000);
                // An empty body keeps the current rows and isEnd unchanged.
                if (response == null || TextUtils.isEmpty(response)) {
                    showToast(getString(R.string.data_exception));
                    return;
                }
                try {
                    mSelectReplyRecordRsBean = new Gson().fromJson(response, SelectReplyRecordRsBean.class);
                    // A header that reports failure leaves the list untouched with no message. A
                    // null header throws and is caught below as a data exception.
                    if (mSelectReplyRecordRsBean != null && mSelectReplyRecordRsBean.getHeader().isSucceed()) {
                        mDatas = mSelectReplyRecordRsBean.getBody();
                        if (null != mDatas && mDatas.size() > 0) {
                            // A page of 7 rows marks the end. A page of exactly 10 does not, so
                            // the next load-more returns no rows and sets isEnd in the else
                            // branch.
                            if (mDatas.size() < 10) {
                                isEnd = true;
                            }
                            // Page 1 replaces the list, so a refresh discards earlier pages; later
                            // pages append.
                            if (currPage == 1) {
                                adapter.setList(mDatas);
                            } else {
                                adapter.addAll(mDatas);
                            }

                        } else {
                            // The no-data toast is shown only for the first page; an empty later
                            // page just ends paging.
                            if (currPage == 1) {
                                showToast("暂无数据");
                            }
                            isEnd = true;
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.data_exception));
                }

            }
        }, url);
    }

    private void checkNetStatus(String downloadUrl, String downFileDir, String fileName) {
        int netStatus = ABAppUtil.getNetWorkStatus(mContext);
        // 0：无网络，1：WiFi，其它：手机网络
        if (netStatus == 0) {
            showToast("网络异常!");
            return;
        }
        // Any status other than 0 or 1 is treated as mobile data and asks before downloading.
        if (1 != netStatus) {
            showContinueTipDialog(downloadUrl, downFileDir, fileName);
        } else {
            toDownFileData(downloadUrl, downFileDir, fileName);
        }
    }

    /**
     * Opens a dialog that previews the image straight from downloadUrl with Picasso. Its save
     * action reuses the normal download path.
     */
    public void imgMax(final String downloadUrl, final String downFileDir, final String fileName) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_photoview, null);
        final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
        ImageView imageView = (ImageView) view.findViewById(R.id.large_image);
        TextView tv_save = (TextView) view.findViewById(R.id.tv_save);
        // The transparent window background leaves only the inflated layout visible.
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        Picasso.with(this).load(downloadUrl).placeholder(R.drawable.ic_launcher).priority(Picasso.Priority.HIGH).into(imageView);
        dialog.setView(view);

        dialog.show();

        // Tapping anywhere on the layout cancels the preview.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean reslut = FileUtil.checkResult(fileName);
                if (reslut) {
                    showToast("已保存在eeepay文件下");
                } else {
                    checkNetStatus(downloadUrl, downFileDir, fileName);
                }
            }
        });
    }
}
