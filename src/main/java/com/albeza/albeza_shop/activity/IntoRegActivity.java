/*
 * Lets the user register a merchant in one of three ways: by device serial, by scanned code, or by
 * a simple request that gets a code from the server. It then loads the matching service products
 * page by page into the inherited list and moves on with the chosen product. Serials and codes
 * arrive from typing, from scanner or connection-screen results in onActivityResult, or from
 * simpleRegister; each arrival resets the filter and page and calls getMerPro. Tapping a row marks
 * one product and records its id and type. The next button validates the input, fills an IntoInfo,
 * then chains reqAddress into getRequireItem, which saves data and opens IntoStep2Activity.
 * Permission prompts go through PermissionGen with request codes 111 and 113, whose annotated
 * callbacks resume the flow.
 */
package com.albeza.albeza_shop.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.kuaishang.kssdk.KSUIUtil;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.adapter.IntoSerAdapter;
import com.albeza.albeza_shop.model.IntoInfo;
import com.albeza.albeza_shop.model.NewCityinfo;
import com.albeza.albeza_shop.model.PhotoInfo;
import com.albeza.albeza_shop.model.ServiceInfo;
import com.albeza.albeza_shop.utils.AllUtils;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.NetUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.SPUtils;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.albeza.shop_library.utils.ScreenSwitch;
import com.albeza.shop_library.view.LeftRightText;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;
import com.whos.swiperefreshandload.view.SwipeRefreshLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 入驻登记
 */

public class IntoRegActivity extends ABBaseRefreshActivity implements RadioGroup.OnCheckedChangeListener,
        View.OnClickListener, AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener, SwipeRefreshLayout.OnLoadListener {

    //用户协议 (IntoRegActivity_ViewBinding)
    android.widget.CheckedTextView cbXy;
    TextView tvXieyiUser;
    LinearLayout llUserAggrement;
    //连接设备
    private Button devBnt;
    //扫码登记
    private Button scanBtn;
    //下一步
    private Button nextBtn;
    //登记方式选择
    private RadioGroup intoRegRgp;
    //设备登记布局
    private LinearLayout devLayout;
    //扫码登记布局
    private LinearLayout scanLayout;
    //设备sn输入栏
    private EditText snoLrt;
    //识读码输入栏
    private LeftRightText codeLrt;
    //未连接时显示内容
    private View noConnectRl;
    private Drawable noConnectDraw;
    //没找到服务时的图片
    private Drawable notFoundDraw;
    //没找到服务时的文本内容
    private TextView tipsTv;
    //当前获取到的服务list
    private List<ServiceInfo.Body.Res.Content> intoSerList;
    /**
     * Shown only in simple-registration mode; the other two radio choices hide it.
     */
    private TextView simpleTv;
    /**
     * Built in eventOnClick from typeList; onItemSelected maps the labels to merchantType by their
     * text, not by position.
     */
    private ArrayAdapter<String> typeAdapter;  //全部(0)、个体(1)、实体(2)
    private List<String> typeList;
    //选中入驻产品ID
    private String bp_id;
    //选中产品类型
    private String bp_type;
    private ServiceInfo.Body.Res.Content content;
    /**
     * agentNo and parentNode come from the body of the last successful product response and are
     * copied into IntoInfo on save.
     */
    private String agentNo;
    private String parentNode;
    /**
     * Filled in saveData, but only written to SPUtils once getRequireItem gets a successful
     * response.
     */
    private IntoInfo info;

    /**
     * Bluetooth and location permissions that must be held before the device-connection screen
     * opens; they are requested under code 111.
     */
    private final String[] PERMISSIONS = {
            Manifest.permission.BLUETOOTH,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };
    /**
     * Set from each product response; while it is true, onLoadMore requests no further page.
     */
    boolean lastPage = false;
    boolean isFirst = true;
    int currPage = 1;//默认是1
    private String merchantType = "0";//默认是0，商家类型 0 全部 1 个体 2 实体
    /**
     * merchantType of the last successful product response; a later page is appended only while
     * merchantType still equals this, otherwise it replaces the list.
     */
    private String temp = "0";
    private int regType = 0;//登记方式默认是0-设备登记
    /**
     * Request code for starting CaptureActivity after camera permission is granted under 113;
     * reqCameraPermissions sets it to 111 for a device serial or 102 for a scan code.
     */
    private int scanReqCode = 102;
    /**
     * Storage and camera permissions needed before CaptureActivity starts; they are requested
     * under code 113.
     */
    private static final String[] PERMISSIONS2 = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };
    /**
     * Code used in scan-registration mode. It comes from a scanned QR text after its last '=',
     * from simpleRegister's response, or from codeLrt when that tab is chosen.
     */
    private String psn;
    private String address;
    private String area;
    /**
     * Both lists are parsed in getRequireItem; ariList is stored through SPUtils, and prayerList
     * is passed in the bundle to the next step.
     */
    private List<PhotoInfo.Body> prayerList;
    private List<PhotoInfo.Body> ariList;
    /**
     * Reused for two jobs: launching the connection screen, and carrying data to
     * IntoStep2Activity. getRequireItem nulls it before building the second bundle.
     */
    Bundle mBundle = null;
    /**
     * Device serial for device-registration mode. It is set from typed input, from the connection
     * screen (code 100) or from a scanned result (code 111).
     */
    private String ksn;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_into_register;
    }

    @Override
    protected void initView() {
        super.initView();
        // Drops any IntoInfo stored by an earlier attempt, so saveData normally starts from a new
        // object.
        SPUtils.removeHistory("intoInfo");
        devBnt = (Button) getViewById(R.id.btn_conn_device);
        scanBtn = (Button) getViewById(R.id.btn_scan_code);
        nextBtn = (Button) getViewById(R.id.btn_into_next);
        intoRegRgp = (RadioGroup) getViewById(R.id.rgp_into_reg);
        // Checks the first option, device registration, which matches regType's default of 0.
        intoRegRgp.getChildAt(0).performClick();
        devLayout = (LinearLayout) getViewById(R.id.ll_device_reg);
        scanLayout = (LinearLayout) getViewById(R.id.ll_code_reg);
        snoLrt = (EditText) getViewById(R.id.lrt_into_sno);
        codeLrt = (LeftRightText) getViewById(R.id.lrt_into_code);
        simpleTv = (TextView) getViewById(R.id.tv_simple_reg);
        noConnectRl = getViewById(R.id.rl_no_connect);
        tipsTv = (TextView) getViewById(R.id.tv_failed_tips);
        noConnectDraw = getResDrawable(R.drawable.no_connect_img);
        // Bounds are required because setCompoundDrawables draws with the drawable's current
        // bounds instead of its intrinsic size.
        noConnectDraw.setBounds(0, 0, noConnectDraw.getMinimumWidth(), noConnectDraw.getMinimumHeight());
        notFoundDraw = getResDrawable(R.drawable.not_found_img);
        notFoundDraw.setBounds(0, 0, notFoundDraw.getMinimumWidth(), notFoundDraw.getMinimumHeight());
    }

    @Override
    protected void eventOnClick() {
        super.eventOnClick();
        devBnt.setOnClickListener(this);
        scanBtn.setOnClickListener(this);
        nextBtn.setOnClickListener(this);
        intoRegRgp.setOnCheckedChangeListener(this);

        // onItemSelected matches these exact strings, so renaming a label means changing its case
        // there too.
        typeList = new ArrayList<String>();
        typeList.add("全部");
        typeList.add("个体");
        typeList.add("实体");
        typeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, typeList);

        snoLrt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {// 当按了搜索之后关闭软键盘
                    KSUIUtil.closeKeyboard(IntoRegActivity.this);
                    // Blank input still consumes the search action but loads nothing. Otherwise
                    // the list, filter and page are reset, so getMerPro fetches page 1 of all
                    // types for this serial.
                    String sno = snoLrt.getText().toString().trim();
                    if (!TextUtils.isEmpty(sno)) {
                        ksn = sno;
                        snoLrt.setText(ksn);
                        listAdapter.removeAll();
                        merchantType = "0";
                        currPage = 1;
                        getMerPro();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Works as single selection: the tapped product is flagged and its id and type become
        // bp_id and bp_type, and every other item with a different bp_id is unflagged. getMerPro
        // also calls this through performItemClick for position 0; view is null then and is not
        // used here.
        ServiceInfo.Body.Res.Content item = (ServiceInfo.Body.Res.Content) parent.getAdapter().getItem(position);
        bp_id = item.getBp_id();
        LogUtils.d("bp_id : response = " + bp_id);
        item.setIsApply(true);
        bp_type = item.getBp_type();
        for (int i = 0; i < parent.getAdapter().getCount(); i++) {
            ServiceInfo.Body.Res.Content content = (ServiceInfo.Body.Res.Content) parent.getAdapter().getItem(i);
            if (!content.getBp_id().equals(item.getBp_id())) {
                content.setIsApply(false);
            }
        }
        listAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Both the device and scan buttons open the camera scanner. Argument 0 means the result is
        // a device serial (code 111); 1 means a scan code (code 102).
        switch (v.getId()) {
            case R.id.btn_conn_device:
                reqCameraPermissions(0);
                break;
            case R.id.btn_scan_code:
                reqCameraPermissions(1);
                break;
            case R.id.btn_into_next:
                saveData();
                break;
        }
    }

    /**
     * Opens the connection screen at once when Bluetooth and location are granted. Otherwise it
     * explains first, and only the positive button asks PermissionGen under 111, whose success or
     * fail callbacks below continue. onActivityResult also calls it under code 112.
     */
    private void reqPermissions() {
        if (EasyPermissions.hasPermissions(mContext, PERMISSIONS)) {
            linkDev();
        } else {
            final CustomDialog dialog = new CustomDialog(mContext);
            dialog.setCancelable(false);
            dialog.setTitles(getString(R.string.permission_title));
            dialog.setMessage(getString(R.string.permissionmessage6));
            dialog.setPositiveButton(getString(R.string.pickerview_submit), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 去请求定位权限
                    PermissionGen.needPermission(mContext, 111, PERMISSIONS);
                }
            }).setNegativeButton(getString(R.string.permission_cancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            }).show();
        }
    }

    /**
     * When permission is already held, it starts the scanner immediately with 111 or 102.
     * Otherwise it stores the code in scanReqCode, so doCameraSomething can start the scanner with
     * the right code once 113 is granted.
     */
    private void reqCameraPermissions(int conDevType) {
        if (EasyPermissions.hasPermissions(mContext, PERMISSIONS2)) {
            if (conDevType == 0) {
                goActivityForResult(CaptureActivity.class, 111);
            } else {
                goActivityForResult(CaptureActivity.class, 102);
            }
        } else {
            final CustomDialog dialog = new CustomDialog(mContext);
            dialog.setCancelable(false);
            dialog.setTitles(getString(R.string.permission_title));
            dialog.setMessage(getString(R.string.permissionmessage4));
            scanReqCode = conDevType == 0 ? 111 : 102;
            dialog.setPositiveButton(getString(R.string.pickerview_submit), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 去请求扫码权限
                    PermissionGen.needPermission(mContext, 113, PERMISSIONS2);
                }
            }).setNegativeButton(getString(R.string.permission_cancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            }).show();
        }
    }

    /**
     * 连接设备
     */
    private void linkDev() {
        mBundle = new Bundle();
        // The flag tells the connection screen who called it; its result returns under request
        // code 100 with the serial in the "_ksn" extra.
        mBundle.putString("intent_flag", "connect_into");
        ScreenSwitch.switchActivity(this, ConnectDeviceActivity.class, mBundle, 100);
    }

    /**
     * 处理连接设备、扫码及权限设置页返回的结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result without an Intent is dropped here, whatever its request code.
        if (data == null) return;
        switch (requestCode) {
            case 100:
                // A null serial leaves the current list and filter untouched.
                String sSNo = data.getStringExtra("_ksn");
                ksn = sSNo;
                if (ksn != null) {
                    snoLrt.setText(ksn);
                    listAdapter.removeAll();
                    merchantType = "0";
                    currPage = 1;
                    getMerPro();
                }
                break;
            case 101:
                // A product chosen on another screen; only the matching bp_id in intoSerList is
                // flagged. This relies on a product response having set intoSerList, and it walks
                // only the latest page received.
                bp_id = data.getStringExtra("bpid");
                bp_type = data.getStringExtra("type");
                for (ServiceInfo.Body.Res.Content content : intoSerList) {
                    if (content.getBp_id().equals(bp_id)) {
                        content.setIsApply(true);
                    } else {
                        content.setIsApply(false);
                    }
                }
                listAdapter.notifyDataSetChanged();
                break;
            case 102:
                String codeContent = data.getStringExtra("codedContent");
                if (!TextUtils.isEmpty(codeContent)) {
                    //取二维码内容中最后一个"="之后的部分作为识读码
                    if (codeContent.contains("=")) {
                        // For example, scanned text "x?sn=ABC123" gives psn "ABC123"; text with
                        // several '=' keeps only the part after the last one.
                        psn = codeContent.substring(codeContent.lastIndexOf("=") + 1);
                        codeLrt.setRightText(psn);
                        listAdapter.removeAll();
                        merchantType = "0";
                        currPage = 1;
                        getMerPro();
                    } else {
                        showToast("二维码有误");
                    }
                } else {
                    showToast("返回内容为空");
                }
                break;
            case 111:
                // Scanner result for device mode: the whole scanned text becomes the serial, with
                // no '=' splitting.
                String codeContent2 = data.getStringExtra("codedContent");
                if (!TextUtils.isEmpty(codeContent2)) {
                    ksn = codeContent2;
                    snoLrt.setText(ksn);
                    listAdapter.removeAll();
                    merchantType = "0";
                    currPage = 1;
                    getMerPro();
                } else {
                    showToast("返回内容为空");
                }
                break;
            case 112:   //从设置页返回后重新检查权限
                reqPermissions();
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each choice shows its own input area, clears the list and selection, and reloads. Device
        // mode reads the serial already in snoLrt and scan mode reads codeLrt's right text. Simple
        // mode leaves regType as it was; simpleRegister sets it to 1 only on success.
        switch (checkedId) {
            case R.id.rbtn_reg_dev:  //设备登记
                devLayout.setVisibility(View.VISIBLE);
                scanLayout.setVisibility(View.GONE);
                simpleTv.setVisibility(View.GONE);
                regType = 0;
                ksn = snoLrt.getText().toString();
                listAdapter.removeAll();
                merchantType = "0";
                currPage = 1;
                bp_id = "";
                getMerPro();
                break;
            case R.id.rbtn_reg_code:   //扫码登记
                scanLayout.setVisibility(View.VISIBLE);
                devLayout.setVisibility(View.GONE);
                simpleTv.setVisibility(View.GONE);
                regType = 1;
                psn = codeLrt.getRighText();
                listAdapter.removeAll();
                merchantType = "0";
                currPage = 1;
                getMerPro();
                // Cleared after the asynchronous request starts; the response's preselection of
                // the first row sets it again.
                bp_id = "";
                break;
            case R.id.rbtn_reg_simple:   //简单登记
                scanLayout.setVisibility(View.GONE);
                devLayout.setVisibility(View.GONE);
                simpleTv.setVisibility(View.VISIBLE);
                bp_id = "";
                listAdapter.removeAll();
                simpleRegister();
                break;
        }
    }

    /**
     * 获取服务列表
     */
    private void getMerPro() {
        // Adds the mode's identifier to the shared params. With no serial or code, it returns
        // before showing progress, so nothing is requested.
        Map<String, String> params = ApiUtil.getParams();
        switch (regType) {
            case 0://设备登记
                if (TextUtils.isEmpty(ksn)) return;
                params.put("sn", ksn);
                snoLrt.setSelection(snoLrt.getText().length());
                break;
            case 1://扫码登记
                // The not_connected placeholder text in codeLrt counts as having no code.
                if (TextUtils.isEmpty(psn)
                        || getResources().getString(R.string.not_connected).equals(psn)){
                    return;}
                params.put("pasmNo", psn);
                break;
        }

        showProgressDialog("获取服务产品中，请稍等");
        //0 全部 1 个体 2 实体
        params.put("bpType", merchantType);
        // The page number is sent as a string. It is reset to 1 when a merchant type is picked
        // or a new search starts.
        params.put("p", currPage + "");
        OkHttpClientManager.postAsyn(ApiUtil.get_mer_pro_url, params, new OkHttpClientManager.ResultCallback<ServiceInfo>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                // Undoes onLoadMore's increment so the next load retries the same page; page 1 is
                // never decremented.
                if (currPage > 1) {
                    currPage--;
                }
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(ServiceInfo merInfo) {
                System.out.println("reqServerDetail : onResponse = " + merInfo);
                dismissProgressDialog();
                if (!merInfo.getHeader().getSucceed()) {
                    showToast(merInfo.getHeader().getErrMsg());
                } else {
                    if (merInfo.getBody() != null) {
                        // Arrays.asList gives a fixed-size list backed by the response's content
                        // array.
                        intoSerList = Arrays.asList(merInfo.getBody().getRes().getContent());
                        lastPage = merInfo.getBody().getRes().getLastPage();
                        // The first page replaces the list. A later page appends only if the type
                        // is unchanged since the previous response. For example, page 2 requested
                        // with merchantType still "0" after a "0" page 1 is appended; if the type
                        // had changed, it replaces the list.
                        if (merInfo.getBody().getRes().getFirstPage()) {//如果是第一页，
                            listAdapter.setList(intoSerList);
                        } else {//如果是上拉加载
                            if (temp.equals(merchantType)) {//类型未变则追加
                                listAdapter.addAll(intoSerList);
                            } else {
                                listAdapter.setList(intoSerList);
                            }

                        }
                        if (intoSerList != null && intoSerList.size() > 0) {
                            // Routes through onItemClick, so bp_id and bp_type are set without a
                            // tap.
                            listView.performItemClick(null, 0, 0);  //默认选中第一项
                            //有服务
                            mSwipeLayout.setVisibility(View.VISIBLE);
                            noConnectRl.setVisibility(View.GONE);
                        } else {
                            //无服务
                            mSwipeLayout.setVisibility(View.GONE);
                            noConnectRl.setVisibility(View.VISIBLE);
                            tipsTv.setCompoundDrawables(null, notFoundDraw, null, null);
                            tipsTv.setText(getString(R.string.service_not_found));
                        }
                        temp = merchantType;
                        // Taken even when the page has no products; saveData later copies both
                        // into IntoInfo.
                        agentNo = merInfo.getBody().getAgentNo();
                        parentNode = merInfo.getBody().getParentNode();
                        System.out.println("merInfo.getBody().getParentNode()=" + merInfo.getBody().getParentNode());
                    }
                }
            }
        });
    }

    /**
     * 简单登记
     */
    private void simpleRegister() {
        // Posts to the same product URL with only the simpleInlet flag. The returned pasmNo
        // becomes psn, and the flow continues as scan registration from page 1 of all types. A
        // malformed reply is only printed, leaving the list empty.
        Map<String, String> params = ApiUtil.getParams();
        params.put("simpleInlet", "simpleInlet");
        showProgressDialog();
        OkHttpClientManager.postAsyn(ApiUtil.get_mer_pro_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                if (response != null) {
                    Log.d("simple", " simple: " + response);
                    try {
                        JSONObject jsonObject1 = new JSONObject(response);
                        JSONObject jsonObject2 = jsonObject1.getJSONObject("header");
                        boolean succeed = jsonObject2.getBoolean("succeed");
                        if (succeed) {
                            JSONObject jsonObject3 = jsonObject1.getJSONObject("body");
                            String pasmNo = jsonObject3.getString("pasmNo");
                            psn = pasmNo;
                            regType = 1;
                            merchantType = "0";
                            currPage = 1;
                            getMerPro();
                        } else {
                            //错误的情况
                            String errMsg = jsonObject2.getString("errMsg");
                            showToast(errMsg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 跳转下一步
     */
    private void saveData() {
        // Mode-specific checks run before the shared product check. In device mode a missing
        // product is reported before a missing serial; a regType other than 0 or 1 falls through
        // to the bp_id check alone.
        switch (regType) {
            case 0://设备登记
                if (TextUtils.isEmpty(bp_id)) {
                    showToast("请先获取并选择业务产品");
                    return;
                }
                if (TextUtils.isEmpty(ksn)) {
                    showToast("请先连接机具");
                    return;
                }
                break;
            case 1://扫码登记
                if (TextUtils.isEmpty(psn)) {
                    showToast("请先扫码");
                    return;
                }
                break;
        }
        if (TextUtils.isEmpty(bp_id)) {
            showToast("请申请收款服务");
            return;
        }
        // Reuses a stored IntoInfo if one exists; the object is written back only after
        // getRequireItem succeeds.
        info = SPUtils.getIntoInfo();
        if (info == null) {
            info = new IntoInfo();
        }
        switch (regType) {
            case 1://扫码登记
                // The first argument tells IntoInfo which kind of identifier it gets: 1 for a
                // scanned code, 0 for a device serial.
                info.setSnOrPasmNo(1, psn);
                break;
            case 0://设备登记
                info.setSnOrPasmNo(0, ksn);
                break;
        }
        info.setMerchantType(bp_type);
        info.setBpId(bp_id);
        info.setAgentNo(agentNo);
        info.setParentNode(parentNode);
        // Address data must load before required items are fetched; the callbacks chain that
        // order, and a failure stops the chain with a toast.
        reqAddress();
    }

    /**
     * 获取进件所需资料项
     */
    private void getRequireItem() {
        // Sends the agent and product from the last product response. On success it replaces the
        // stored ariList, puts prayerList in the bundle, saves info, and registers this activity
        // with AllUtils. It then opens step 2 with the identifier.
        final Map<String, String> params = ApiUtil.getParams();
        params.put("agentNo", agentNo);
        params.put("bpId", bp_id);
        OkHttpClientManager.postAsyn(ApiUtil.get_require_item, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
            }

            @Override
            public void onResponse(String response) {
                try {
                    LogUtils.d("response = " + response);
                    if (response == null)
                        return;
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject header = jsonObject.getJSONObject("header");
                    JSONObject body = jsonObject.getJSONObject("body");
                    boolean succeed = header.getBoolean("succeed");
                    if (!succeed) {
                        showToast(header.getString("errMsg"));
                    } else {
                        JSONArray jsonArray = body.getJSONArray("ariList");
                        int len = jsonArray.length();
                        // Old ariList entries are removed before the new list is saved, so an
                        // empty new array leaves no stored ariList.
                        List<PhotoInfo.Body> list = SPUtils.getList("ariList");
                        if (list != null && list.size() > 0) {
                            SPUtils.removeList(list.size(),"ariList");
                        }
                        if (jsonArray != null && jsonArray.length() != 0) {
                            Gson gson = new Gson();
                            TypeToken<List<PhotoInfo.Body>> typeToken = new TypeToken<List<PhotoInfo.Body>>() {};
                            ariList = gson.fromJson(jsonArray.toString(), typeToken.getType());
                            SPUtils.saveList("ariList", ariList);
                        }

                        mBundle = null;
                        JSONArray jsonArray1 = body.getJSONArray("prayerList");
                        if (jsonArray1 != null && jsonArray1.length() != 0) {
                            Gson gson = new Gson();
                            TypeToken<List<PhotoInfo.Body>> typeToken = new TypeToken<List<PhotoInfo.Body>>() {};
                            prayerList = gson.fromJson(jsonArray1.toString(), typeToken.getType());
                            Log.d("prayer", "prayerList1 --> " + prayerList.size());

                            mBundle = new Bundle();
                            mBundle.putSerializable("prayerList", (Serializable) prayerList);
                        }
                        SPUtils.saveIntoInfo(info);
                        AllUtils.addActivity(IntoRegActivity.this);
                        // mBundle holds only the prayerList set above, if any; nothing from an
                        // earlier step is passed on.
                        if (mBundle == null) {
                            mBundle = new Bundle();
                        }
                        // The next step gets the device serial in mode 0 and the scanned code in
                        // any other mode, both under "ksn".
                        mBundle.putString("ksn", (regType== 0 ? ksn:psn));
                        goActivity(IntoStep2Activity.class, mBundle);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Closes the progress dialog after a successful parse and also after a
                // JSONException, since the catch falls through to here.
                dismissProgressDialog();
            }
        });
    }

    /**
     * Keeps the progress dialog open across both requests: a failure here closes it, otherwise
     * getRequireItem does. City, province and the full address set are saved to preferences before
     * getRequireItem runs.
     */
    private void reqAddress() {
        showProgressDialog();
        NetUtil.getInstance().getAddressHttp(ApiUtil.getParams(), new NetUtil.NetCallback<String>() {
            @Override
            public void onError(String tag, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.address_get_error));
            }

            @Override
            public void onResponse(String response) {
                try {
                    Gson gson = new Gson();
                    NewCityinfo body = gson.fromJson(response, NewCityinfo.class);
                    if (body.getHeader().isSucceed()) {
                        PreferenceUtils.saveParam("add_ci_ty", body.getBody().getCity());
                        PreferenceUtils.saveParam("add_province", body.getBody().getProvinces());
                        PreferenceUtils.saveParam("add_all", body.getBody().getAll());
                        getRequireItem();
                    } else {
                        dismissProgressDialog();
                        showToast(body.getHeader().getErrMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    dismissProgressDialog();
                    showToast(getString(R.string.address_get_error));
                }
            }
        });
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // A recognized label resets the page and the product selection. An unrecognized one keeps
        // the current filter, but getMerPro still runs.
        String selected = (String) parent.getAdapter().getItem(position);
        switch (selected) {
            case "全部":
                merchantType = "0";
                currPage = 1;
                bp_id = "";
                bp_type = "";
                break;
            case "个体":
                merchantType = "1";
                currPage = 1;
                bp_id = "";
                bp_type = "";
                break;
            case "实体":
                merchantType = "2";
                currPage = 1;
                bp_id = "";
                bp_type = "";
                break;
        }
        getMerPro();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public ABBaseAdapter getListAdapter() {
        // Adapter for the inherited product list; its items are ServiceInfo.Body.Res.Content
        // objects.
        return new IntoSerAdapter(this);
    }

    @Override
    public String getTitleString() {
        return mContext.getResources().getString(R.string.serve_request);
    }

    @Override
    public void onMyRefresh() {

    }

    @Override
    public void onLoadMore() {
        // The page advances only when the last response was not the last page, and onError steps
        // it back if the request fails. checkoutRefreshIsOver runs right after the request starts,
        // not when it returns.
        if (lastPage) {
            checkoutRefreshIsOver();
        } else {
            currPage++;
            getMerPro();
            checkoutRefreshIsOver();
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the stored IntoInfo so it does not outlive this screen.
        SPUtils.removeHistory("intoInfo");
        super.onDestroy();
    }


    /**
     * 动态权限的获取-定位权限(连接蓝牙)
     */
    @PermissionSuccess(requestCode = 111)
    public void doSomething() {
        // Called by PermissionGen once Bluetooth and location are granted under 111.
        linkDev();
    }

    /**
     * 权限被拒绝后，提示从设置中开启权限（定位权限）
     */
    @PermissionFail(requestCode = 111)
    public void doFailSomething() {
        // Offers the app's system settings page. onActivityResult handles its return under 112 by
        // checking permissions again.
        final CustomDialog dialog = new CustomDialog(mContext);
        dialog.setCancelable(false);
        dialog.setTitles(getString(R.string.permission_title));
        dialog.setMessage(getString(R.string.permissionfailmsg7));
        dialog.setPositiveButton(getString(R.string.permission_setting), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.fromParts("package", getPackageName(), null));
                startActivityForResult(intent, 112);
            }
        }).setNegativeButton(getString(R.string.permission_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();
    }

    /**
     * 动态权限的获取-相机权限(扫码)
     */
    @PermissionSuccess(requestCode = 113)
    public void doCameraSomething() {
        // Uses the code saved by reqCameraPermissions, so the scan result reaches case 111 or 102.
        goActivityForResult(CaptureActivity.class, scanReqCode);
    }

    @PermissionFail(requestCode = 113)
    public void doFailCameraSomething() {
        // The same settings prompt as for location, but for camera and storage, started with
        // request code 114.
        final CustomDialog dialog = new CustomDialog(mContext);
        dialog.setCancelable(false);
        dialog.setTitles(getString(R.string.permission_title));
        dialog.setMessage(getString(R.string.permissionfailmsg5));
        dialog.setPositiveButton(getString(R.string.permission_setting), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.fromParts("package", getPackageName(), null));
                startActivityForResult(intent, 114);
            }
        }).setNegativeButton(getString(R.string.permission_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        // Passes the results to PermissionGen, which calls the method annotated with the matching
        // request code and outcome.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
