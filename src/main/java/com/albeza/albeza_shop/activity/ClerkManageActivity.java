/*
 * Shows the merchant's clerks in a list with a fixed add-clerk footer, and loads page 1 from the
 * clerk API once listeners are bound and again each time the screen resumes. The base refresh
 * activity supplies listAdapter, the shared bundle field and navigation helpers. Tapping a row or
 * the footer opens ModifyClerkActivity with a "clerk" mode of 2 or 1. The title bar's right button
 * opens ClerkActivity and broadcasts an exit intent. The paging and refresh callbacks are empty,
 * so the list only ever holds the first page.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.adapter.ClerkManageAdapter;
import com.albeza.albeza_shop.model.ClerkInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.List;
import java.util.Map;

/**
 * @description:店员管理
 */
public class ClerkManageActivity extends ABBaseRefreshActivity<ClerkInfo.Content>
        implements TitleBar.RightBtnOnClickListener, View.OnClickListener {
    private TitleBar titleBar;
    private ListView listView;
    private View footView;
    private ClerkManageAdapter adapter;
    private List<ClerkInfo.Content> data;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_clerk_manage;
    }

    @Override
    protected void initView() {
        super.initView();
        titleBar = (TitleBar) getViewById(R.id.titleBar);
        listView = (ListView) getViewById(R.id.listView);
        footView = View.inflate(ClerkManageActivity.this, R.layout.item_clerk_add, null);
        // The footer row is full width and 130 pixels high; AbsListView.LayoutParams is used
        // because the view is placed inside a ListView.
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 130);
        footView.setLayoutParams(layoutParams);
        // The footer comes after the rows, so row positions in onItemClick still index straight
        // into data.
        listView.addFooterView(footView);
    }

    @Override
    protected void eventOnClick() {
        super.eventOnClick();
        titleBar.setRightBtnOnClickListener(this);
        footView.setOnClickListener(this);
        // The list loads here once the listeners are set; onResume loads it again, so the request
        // runs on every return to this screen.
        getClerkInfoApi();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_right:
                // Opens ClerkActivity first, then sends the local exit broadcast and finishes, so
                // this screen is not left on the back stack.
                goActivity(ClerkActivity.class);
                //退出应用
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("com.cn.albeza.exit_app"));
                finish();
                break;
            case R.id.view_add_clerk:
                bundle = new Bundle();
                // Mode 1 is sent from the footer with no clerk details; onItemClick sends mode 2
                // together with the clerk's phone, name and id.
                bundle.putInt("clerk", 1);
                goActivity(ModifyClerkActivity.class, bundle);
                break;
        }
    }

    public void getClerkInfoApi() {
        showProgressDialog();
        Map<String, String> map = ApiUtil.getParams();
        map.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        // Always asks for page 1; onLoadMore and onMyRefresh do nothing, so no later page is ever
        // fetched.
        map.put("p","1");
        OkHttpClientManager.postAsyn(ApiUtil.get_clerk_all_info, map, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                // A null reply only closes the dialog, and a failed header shows the server's
                // error message without touching the list.
                if (response == null) return;
                ClerkInfo clerkInfo = new Gson().fromJson(response, ClerkInfo.class);
                if (!clerkInfo.getHeader().getSucceed()) {
                    showToast(clerkInfo.getHeader().getErrMsg());
                    return;
                }
                List<ClerkInfo.Content> content = clerkInfo.getBody().getContent();
                // An empty or missing content list leaves the rows already shown in place instead
                // of clearing them.
                if (content != null && content.size() > 0) {
                    data = content;
                    listAdapter.setList(data);
                    LogUtils.d("clerkList : onResponse" + clerkInfo.getBody().getContent().get(0).getUser_name());
                }
            }
        }, ApiUtil.get_clerk_all_info);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        bundle = new Bundle();
        // data holds the last non-empty list from getClerkInfoApi, in the same order that was
        // given to listAdapter.
        ClerkInfo.Content c = data.get(position);
        bundle.putString("phone", c.getMobilephone());
        bundle.putString("name", c.getUser_name());
        bundle.putInt("clerk", 2);
        bundle.putString("uerId", c.getUser_id());
        goActivity(ModifyClerkActivity.class, bundle);
    }

    @Override
    public ABBaseAdapter<ClerkInfo.Content> getListAdapter() {
        return new ClerkManageAdapter(mContext);
    }

    @Override
    public String getTitleString() {
        return mContext.getResources().getString(R.string.clerk_manage);
    }


    @Override
    public void onLoadMore() {

    }

    @Override
    public void onMyRefresh() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        getClerkInfoApi();
    }
}
