/*
 * Lists the service products a merchant can apply for, looked up either by the serial of a
 * connected card reader or by a code read from a scanned QR code. The radio group picks the mode
 * and shows that mode's input row. Whenever the chosen mode has a key, reSetListAdatper empties
 * the list, goes back to page 1 and posts a request. The serial comes back from
 * ConnectDeviceActivity (request 100) and the code from CaptureActivity (request 101). Each
 * response either fills the list, tagging every item with the key that found it, or swaps the list
 * for a not-found panel.
 */
package com.albeza.albeza_shop.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.albeza.box.alipay.PayManger;
import com.albeza.box.alipay.PayMangerUtil;
import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.adapter.CollectServeAdapter;
import com.albeza.albeza_shop.model.ContentBean;
import com.albeza.albeza_shop.model.ServerApplyInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.CheckPermissionUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ScreenSwitch;
import com.albeza.shop_library.view.LeftRightText;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.whos.swiperefreshandload.view.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @description 服务申请列表
 */
public class RequestServeActivity extends ABBaseRefreshActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private RadioGroup radGroupApply;
    private RadioButton rbtnDevice, rbtnScan;
    private LeftRightText deviceTxt, scanTxt;
    private Button btnBindDevice, btnBindScan;
    private LinearLayout layoutDevice, layoutScan;
    private ArrayList<String> mList;
    private Spinner mSpinner;
    /**
     * Set from every successful response; once true, pull-to-refresh only ends the refresh
     * animation and sends no request.
     */
    boolean lastPage = false;
    /**
     * 1-based page number sent as "p"; reset to 1 by reSetListAdatper and raised by one after each
     * non-empty page is shown.
     */
    int currPage = 1;
    /**
     * Device serial, taken from an already connected PayManger in initView or from the "_ksn"
     * result extra; sent as "sn" in device mode.
     */
    private String ksn = "";
    /**
     * Text after the last '=' of the scanned QR content; sent as "pasmNo" in scan mode.
     */
    private String scanContent = "";
    /**
     * Sent as "bpType" with every request; no code in this class changes it.
     */
    private String bpType = "0";
    private PayManger payManger;

    private View noConnectRl;   //无连接页面
    private TextView tipsTv;
    private Drawable noConnectDraw; //无连接按钮图片
    private Drawable notFoundDraw;  //没有找到图片

    @Override
    protected void initView() {
        super.initView();
        radGroupApply = getViewById(R.id.rgp_into_reg);
        rbtnDevice = getViewById(R.id.rbtn_reg_dev);
        rbtnScan = getViewById(R.id.rbtn_reg_code);
        deviceTxt = getViewById(R.id.lrt_into_sno);
        scanTxt = getViewById(R.id.lrt_into_code);
        btnBindDevice = getViewById(R.id.btn_conn_device);
        btnBindScan = getViewById(R.id.btn_scan_code);
        layoutDevice = getViewById(R.id.ll_device_apply);
        layoutScan = getViewById(R.id.ll_code_apply);
        noConnectRl = getViewById(R.id.rl_no_connect);
        tipsTv = getViewById(R.id.tv_failed_tips);

        mList = new ArrayList<>();
        //默认选中第一个
        radGroupApply.getChildAt(0).performClick();

        //"没有连接设备"按钮图片
        noConnectDraw = getResDrawable(R.drawable.no_connect_img);
        // setCompoundDrawables draws a drawable at its own bounds, so the size must be set here or
        // the image in the tips view would have no size.
        noConnectDraw.setBounds(0, 0, noConnectDraw.getMinimumWidth(), noConnectDraw.getMinimumHeight());

        notFoundDraw = getResDrawable(R.drawable.not_found_img);
        notFoundDraw.setBounds(0, 0, notFoundDraw.getMinimumWidth(), notFoundDraw.getMinimumHeight());

        // If a reader is already connected through the shared PayManger, its serial is filled in
        // so the list can load without any user action.
        payManger = PayMangerUtil.getInstance().getPayManger();
        if (payManger != null && payManger.isDeviceConnected()) {
            ksn = PayMangerUtil.getInstance().getPayManger().getKsn();
            deviceTxt.setRightText(ksn);
        }

        if (!TextUtils.isEmpty(ksn)) {
            reSetListAdatper();  //自动刷新
        }
    }

    private void setData() {
        mList.add("全部");
        mList.add("个体商户");
        mList.add("实体商户");
    }

    @Override
    protected void eventOnClick() {
        super.eventOnClick();
        //只允许下拉刷新
        mSwipeLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_START);
        radGroupApply.setOnCheckedChangeListener(this);
        // Request code 100 routes the result to the serial branch of onActivityResult.
        btnBindDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bundle = new Bundle();
                bundle.putString("intent_flag", "connect_into");
                ScreenSwitch.switchActivity(mContext, ConnectDeviceActivity.class, bundle, 100);
            }
        });
        btnBindScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //二维码扫描
                setPermission();
            }
        });

    }

    /**
     * Storage and camera permissions are asked for before the QR scanner is opened.
     */
    private static final String[] PERMISSIONS = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA};

    /**
     * The listener is assigned first, then the check runs with request code 100; onSuccess opens
     * CaptureActivity with request code 101 and onFailure shows the denial toast.
     */
    private void setPermission() {
        try {
            CheckPermissionUtil.listener = new CheckPermissionUtil.onPermissionListener() {
                @Override
                public void onSuccess() {
                    Intent intent = new Intent(mContext, CaptureActivity.class);
                    startActivityForResult(intent, 101);
                    return;
                }

                @Override
                public void onFailure() {
                    Toast.makeText(mContext, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                    return;
                }
            };

            CheckPermissionUtil.checkPermission(this, PERMISSIONS, null, 100);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Each mode reloads only when it already holds a key, so switching back to a mode re-runs the
     * query for the serial or code entered earlier.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rbtn_reg_dev:
                layoutDevice.setVisibility(View.VISIBLE);
                layoutScan.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(ksn)) {
                    reSetListAdatper();  //自动刷新
                }

                break;
            case R.id.rbtn_reg_code:
                layoutDevice.setVisibility(View.GONE);
                layoutScan.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(scanContent)) {
                    reSetListAdatper();  //自动刷新
                }


                break;
        }
    }

    /**
     * Clearing the adapter and resetting the page first means the next response is handled as page
     * 1 and replaces the list instead of appending to it.
     */
    private void reSetListAdatper() {
        listAdapter.removeAll();
        currPage = 1;
        reqProduct();
    }

    /**
     * Left empty because eventOnClick limits the swipe layout to pulling from the start.
     */
    @Override
    public void onLoadMore() {

    }

    @Override
    public ABBaseAdapter getListAdapter() {
        return new CollectServeAdapter(this, 1);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_request_serve;
    }

    @Override
    public String getTitleString() {
        return getResources().getString(R.string.serve_request);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null intent, for example when the opened screen returns without setting a result, is
        // ignored.
        if (data == null) {
            return;
        }

        if (requestCode == 100) {
            ksn = data.getStringExtra("_ksn");
            if (!TextUtils.isEmpty(ksn)) {
                deviceTxt.setRightText(ksn);
                reSetListAdatper();  //自动刷新
            } else {
                showToast("返回机具号为空");
            }
        } else if (requestCode == 101) {
            String content = data.getStringExtra("codedContent");
            if (!TextUtils.isEmpty(content)) {
                if(content.contains("=")){
                    // Keeps only what follows the last '='; content "a=1&code=XY9" gives "XY9".
                    scanContent = content.substring(content.lastIndexOf("=") + 1);
                    scanTxt.setRightText(scanContent);
                    reSetListAdatper();  //自动刷新
                } else {
                    showToast("二维码有误");
                }
            } else {
                showToast("返回内容为空");
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the grant results to CheckPermissionUtil for the check started with the same
        // request code in setPermission.
        if (requestCode == 100) {
            CheckPermissionUtil.verifyPermissions(grantResults);
        }
    }

    /**
     * A pull first asks for the page after the one last shown; once the server reports the last
     * page, the refresh is simply ended.
     */
    @Override
    public void onMyRefresh() {
        if (lastPage) {
            checkoutRefreshIsOver();
        } else {
            reqProduct();
        }
    }

    /**
     * Content of the most recent response page.
     */
    private List<ContentBean> contentBeans;

    /**
     * Sends merchant number and phone from the stored user data, plus "sn" or "pasmNo" depending
     * on the checked radio button. The URL is also passed as the request tag, which onDestroy uses
     * to cancel the request.
     */
    private void reqProduct() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("mobilephone", UserData.getUserDataInSP().getPhone());
        if (rbtnDevice.isChecked()) {  //设备级服务申请
            params.put("sn", ksn);
        } else {  //用户级服务申请
            params.put("pasmNo", scanContent);
        }
        params.put("bpType", bpType);
        params.put("p", currPage + "");
        showProgressDialog();
        OkHttpClientManager.postAsyn(ApiUtil.server_getMerProduct_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                checkoutRefreshIsOver();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String result) {
                LogUtils.d("reqServerDetail : onResponse = " + result);
                dismissProgressDialog();
                // Both callbacks stop the progress dialog and the refresh before anything else, so
                // neither is left running when parsing throws.
                checkoutRefreshIsOver();

                try {
                    ServerApplyInfo info = new Gson().fromJson(result, ServerApplyInfo.class);
                    // On a server-side failure the error text is shown, and the not-found panel
                    // appears only when a device serial is present.
                    if (!info.getHeader().isSucceed()) {
                        showToast(info.getHeader().getErrMsg());
                        if (!TextUtils.isEmpty(ksn)) {
                            showNotFound();
                        }
                    } else {
                        contentBeans = info.getBody().getRes().getContent();
                        lastPage = info.getBody().getRes().isLastPage();

                        // The server's first page replaces the adapter contents with setList;
                        // later pages are appended with addAll.
                        if (info.getBody().getRes().isFirstPage()) {
                            // An empty page swaps the list for the not-found panel and leaves
                            // currPage unchanged.
                            if (contentBeans != null && contentBeans.size() == 0) {
                                showNotFound();
                            } else {
                                // Each item stores the key that produced this page: the serial in
                                // device mode, the scanned code otherwise.
                                if (rbtnDevice.isChecked()) {
                                    for (ContentBean bean : contentBeans) {
                                        bean.setLocalKsn(ksn);
                                    }
                                } else {
                                    for (ContentBean bean : contentBeans) {
                                        bean.setLocalScanCode(scanContent);
                                    }
                                }

                                listAdapter.setList(contentBeans);
                                currPage++;
                                mSwipeLayout.setVisibility(View.VISIBLE);
                                noConnectRl.setVisibility(View.GONE);
                            }
                        } else {
                            if (contentBeans != null && contentBeans.size() == 0) {
                                showNotFound();
                            } else {

                                if (rbtnDevice.isChecked()) {
                                    for (ContentBean bean : contentBeans) {
                                        bean.setLocalKsn(ksn);
                                    }
                                } else {
                                    for (ContentBean bean : contentBeans) {
                                        bean.setLocalScanCode(scanContent);
                                    }
                                }

                                listAdapter.addAll(contentBeans);
                                currPage++;
                                mSwipeLayout.setVisibility(View.VISIBLE);
                                noConnectRl.setVisibility(View.GONE);
                            }
                        }


                    }

                } catch (Exception e) {
                    // Malformed JSON or a missing header or body lands here and ends in the
                    // data-error toast.
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        }, ApiUtil.server_getMerProduct_url);
    }

    /**
     * Hides the list and shows the placeholder with the not-found image, whose bounds were set in
     * initView.
     */
    public void showNotFound() {
        mSwipeLayout.setVisibility(View.GONE);
        noConnectRl.setVisibility(View.VISIBLE);
        tipsTv.setCompoundDrawables(null, notFoundDraw, null, null);
        tipsTv.setText(getString(R.string.service_not_found));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens the item's link in WebViewActivity with bp_name as the title, using -1 as the
        // request code.
        ContentBean data = (ContentBean) listAdapter.getItem(position);
        bundle = new Bundle();
        bundle.putString("url", data.getLink());
        bundle.putString("title", data.getBp_name());
        ScreenSwitch.switchActivity(mContext, WebViewActivity.class, bundle, -1);
    }

    @Override
    protected void onDestroy() {
        // Cancels any pending product request by the tag given in reqProduct, so its callback does
        // not run against this finished screen.
        super.onDestroy();
        // 清除网络请求对象
        OkHttpClientManager.cancel(ApiUtil.server_getMerProduct_url);
    }
}
