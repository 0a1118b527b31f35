/*
 * Displays the quota entries passed under the "limit" extra in a ListView through
 * ServerLimitAdapter, with no click handling.
 */
package com.albeza.albeza_shop.activity;

import android.widget.ListView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.adapter.ServerLimitAdapter;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.ServerInfo;
import com.albeza.albeza_shop.model.ServerPhotoInfo;

import java.util.ArrayList;
import java.util.List;

public class ServerLimitActivity extends BaseActivity {
    private ServerLimitAdapter serverLimitAdapter;
    private ListView listview;
    List<ServerInfo> serverInfoList;
    private List<ServerPhotoInfo.BodyBean.QuotaListBean> datas;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_server_limit;
    }

    @Override
    protected void initView() {
        // The extra is read back as Serializable and cast to ArrayList, so the caller must have
        // put an ArrayList of QuotaListBean under "limit".
        datas = (ArrayList<ServerPhotoInfo.BodyBean.QuotaListBean>) bundle.getSerializable("limit");
        listview = (ListView) getViewById(R.id.limit_listview);
        serverLimitAdapter = new ServerLimitAdapter(mContext);
        listview.setAdapter(serverLimitAdapter);
        serverLimitAdapter.setList(datas);
    }

    @Override
    protected void eventOnClick() {

    }

    private void test() {
    }
}
