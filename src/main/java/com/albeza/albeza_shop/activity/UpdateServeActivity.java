/*
 * Lists the service products a payment terminal can be upgraded to, fetched from the server one
 * page at a time. initView takes the terminal id from the bundle's "tag": for "device" it reads
 * the KSN of the connected card device, and for "scanCode" it uses the scanned text. It then
 * requests page currPage. A successful, non-empty page has that id stamped onto every item,
 * replaces the adapter list (first page) or is appended to it (later pages), and advances
 * currPage. onLoadMore keeps requesting pages until the server reports the last one, and the
 * refresh callback does nothing.
 */
package com.albeza.albeza_shop.activity;

import android.view.View;
import android.widget.AdapterView;

import com.albeza.box.alipay.PayManger;
import com.albeza.box.alipay.PayMangerUtil;
import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.adapter.CollectServeAdapter;
import com.albeza.albeza_shop.model.ContentBean;
import com.albeza.albeza_shop.model.ServerProductInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.log.LogUtils;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.whos.swiperefreshandload.view.SwipeRefreshLayout;

import java.util.List;
import java.util.Map;

/**
 * 查询可升级服务
 */

public class UpdateServeActivity extends ABBaseRefreshActivity implements View.OnClickListener{
    /**
     * Values of the bundle's "tag" extra; they choose where ksn comes from and which local field
     * each item gets.
     */
    public static final String DEVICE = "device";
    public static final String SCANCODE = "scanCode";
    private List<ContentBean> contentBeans;
    /**
     * Copied from each successful response; onLoadMore stops requesting once it is true.
     */
    boolean lastPage =false;
    /**
     * One-based page number sent as "p". It is only advanced after a non-empty page has been
     * shown, so an error, a server failure or an empty page leaves it unchanged and the next load
     * asks for the same page again.
     */
    int currPage = 1;
    private String intentFlag;
    /**
     * Terminal id sent as terminalNo and written into every returned item; it stays empty when no
     * device is connected or the tag matches neither value.
     */
    String ksn ="";
    private PayManger payManger;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_update_serve;
    }

    @Override
    public String getTitleString() {
        return null;
    }

    @Override
    protected void initView() {
        super.initView();
        // Any tag other than DEVICE or SCANCODE, including a missing one, makes no request, so the
        // list stays empty.
        intentFlag = bundle.getString("tag");
        if(DEVICE.equals(intentFlag)){//机具
            payManger = PayMangerUtil.getInstance().getPayManger();
            // Without a connected device only a toast is shown and nothing is fetched.
            if(payManger!=null&&payManger.isDeviceConnected()){
                ksn = PayMangerUtil.getInstance().getPayManger().getKsn();
                reqUpGradeProduct();
            }else{
                showToast("检查机具是否连接");
            }
        }else if(SCANCODE.equals(intentFlag)){//扫码
            ksn = bundle.getString("text");
            reqUpGradeProduct();
        }
        mSwipeLayout.setMode(SwipeRefreshLayout.Mode.DISABLED);
    }

    @Override
    protected void eventOnClick() {
        super.eventOnClick();
    }

    //可升级产品
    private void reqUpGradeProduct(){
        // ApiUtil.getParams supplies the base parameters; the page number goes as a decimal
        // string, e.g. currPage 2 becomes "2".
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("terminalNo", ksn);
        params.put("p", currPage+"");

        // Both callbacks dismiss this dialog and call checkoutRefreshIsOver, so the load-more
        // indicator ends whether the request fails or succeeds.
        showProgressDialog();
        OkHttpClientManager.postAsyn(ApiUtil.server_upgradeProduct_url, params,
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        dismissProgressDialog();
                        checkoutRefreshIsOver();
                        showToast(getString(R.string.network_err));
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtils.d("reqServerDetail : onResponse = " + response);
                        dismissProgressDialog();
                        checkoutRefreshIsOver();
                        ServerProductInfo mServerProductInfo;
                        try {
                            // A parse failure, or a missing header or body, throws into the catch
                            // below, which only shows the generic data error toast.
                            mServerProductInfo= new Gson().fromJson(response, ServerProductInfo.class);
                            // On a server-side failure the server's message is shown and the list,
                            // lastPage and currPage remain as they were.
                            if (!mServerProductInfo.getHeader().isSucceed()) {
                                showToast(mServerProductInfo.getHeader().getErrMsg());
                                return;
                            }
                            // lastPage is taken before the empty check, so an empty last page
                            // still stops further load-more requests.
                            contentBeans = mServerProductInfo.getBody().getContent();
                            lastPage = mServerProductInfo.getBody().isLastPage();
                            // The first page replaces whatever the adapter holds; any later page
                            // is appended below it.
                            if(mServerProductInfo.getBody().isFirstPage()){//首页
                                // An empty first page returns here, leaving the adapter untouched
                                // and currPage unchanged.
                                if(contentBeans!=null&&contentBeans.size()==0){
                                    return;
                                }
                                // Items from a device get the id as their local KSN; items from
                                // any other source get it as their local scan code.
                                if(DEVICE.equals(intentFlag)){
                                    for(ContentBean i:contentBeans){
                                        i.setLocalKsn(ksn);
                                    }
                                }else{
                                    for(ContentBean i:contentBeans){
                                        i.setLocalScanCode(ksn);
                                    }
                                }
                                listAdapter.setList(contentBeans);
                                // After page 1 is shown, currPage becomes 2, so the next
                                // onLoadMore asks for "p" = 2.
                                currPage++;
                            }else{
                                if(contentBeans!=null&&contentBeans.size()==0){
                                    return;
                                }
                                if(DEVICE.equals(intentFlag)){
                                    for(ContentBean i:contentBeans){
                                        i.setLocalKsn(ksn);
                                    }
                                }else{
                                    for(ContentBean i:contentBeans){
                                        i.setLocalScanCode(ksn);
                                    }
                                }
                                listAdapter.addAll(contentBeans);
                                currPage++;
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            showToast(getString(R.string.exception_getdata));
                        }
                    }
                },ApiUtil.server_upgradeProduct_url);
    }
    @Override
    public ABBaseAdapter getListAdapter() {
        CollectServeAdapter collectServeAdapter = new CollectServeAdapter(this,2);
        return collectServeAdapter;
    }
    @Override
    public void onLoadMore() {
        // Once the server has flagged the last page, this only closes the loading indicator
        // without sending a request.
        if(lastPage){
            checkoutRefreshIsOver();
        }else{
            reqUpGradeProduct();
        }
    }

    @Override
    public void onMyRefresh() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
