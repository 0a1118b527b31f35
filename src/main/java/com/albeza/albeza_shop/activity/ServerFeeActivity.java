/*
 * Displays the rate entries passed under the "rate" extra in a ListView through ServerRateAdapter.
 * The screen only shows them and registers no click handlers.
 */
package com.albeza.albeza_shop.activity;

import android.widget.ListView;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.adapter.ServerRateAdapter;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.ServerPhotoInfo;

import java.util.ArrayList;
import java.util.List;

public class ServerFeeActivity extends BaseActivity {
    private ServerRateAdapter serverRateAdapter;
    private ListView listview;
    private List<ServerPhotoInfo.BodyBean.RateListBean> datas;
    private TextView tv_msg;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_server_fee;
    }

    @Override
    protected void initView() {
        // The extra is read back as Serializable and cast to ArrayList, so the caller must have
        // put an ArrayList of RateListBean under "rate".
        datas = (ArrayList<ServerPhotoInfo.BodyBean.RateListBean>) bundle.getSerializable("rate");
        tv_msg = (TextView) getViewById(R.id.tv_server_fee_msg);
        listview = (ListView) getViewById(R.id.rate_listview);
        serverRateAdapter = new ServerRateAdapter(mContext);
        listview.setAdapter(serverRateAdapter);
        // The adapter is attached to the ListView before its data is supplied.
        serverRateAdapter.setList(datas);
    }

    @Override
    protected void eventOnClick() {

    }
}
