/*
 * Shows the merchant's profit balance and a list of profit entries, with buttons leading to the
 * withdrawal and bill screens. Values come from three places. eventOnClick shows ProfitUtil's
 * shared balance and list. The local "com.cn.albeza.profit" broadcast re-reads ProfitUtil.
 * profitListApi fetches the latest entries and balance from the server and shows them through
 * setRefreshData. Whichever of these runs last decides what is displayed.
 */
package com.albeza.albeza_shop.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.adapter.ProfitAdapter;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.ProfitInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.ProfitUtil;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.log.LogUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;
import com.whos.swiperefreshandload.view.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

/**
* Description: (分润首页)
*/

public class ProfitMoneyActivity extends ABBaseRefreshActivity<ProfitInfo>{

    TextView tv_back;
    TextView tv_price;	//当前余额
    /**
     * Holds the entries from the last successful profitListApi reply; it is cleared and refilled
     * on each one, then handed to the adapter.
     */
    ArrayList<ProfitInfo> mProfitMoneyDatas;
    /**
     * Raw balance string from the reply body, shown without reformatting; optString yields "" when
     * the key is absent.
     */
    private String balance;

    @Override
    protected void initView() {
        super.initView();

        // Listens for the local "com.cn.albeza.profit" broadcast so the balance and list are
        // redrawn from ProfitUtil whenever it fires; unregistered in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.cn.albeza.profit");
        LocalBroadcastManager.getInstance(mContext).registerReceiver(receiver, filter);

        tv_back=(TextView)getViewById(R.id.tv_toup_back);
        tv_price=(TextView)getViewById(R.id.tv_price);
        mProfitMoneyDatas = new ArrayList<>();

        profitListApi();
    }

    @Override
	protected void eventOnClick() {
    	super.eventOnClick();

        // onLoadMore and onMyRefresh are left empty; with the swipe mode DISABLED, the list
        // changes only through the request and the broadcast.
        mSwipeLayout.setMode(SwipeRefreshLayout.Mode.DISABLED);

		tv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//提现
		getViewById(R.id.layout_tx).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Bundle mBundle = new Bundle();
				// The withdrawal screen receives the balance as the currently displayed text, so
				// it reflects whichever source last set tv_price; tv_tx below does the same.
				mBundle.putString("balance", tv_price.getText().toString());
				goActivity(WithMoneyActivity.class, mBundle);
			}
		});

		getViewById(R.id.tv_tx).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle mBundle = new Bundle();
				mBundle.putString("balance", tv_price.getText().toString());
				goActivity(WithMoneyActivity.class, mBundle);
			}
		});
		//账单
		getViewById(R.id.layout_zd).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goActivity(RecordProfitActivity.class);
			}
		});

		getViewById(R.id.tv_zd).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                goActivity(RecordProfitActivity.class);
			}
		});

		// These start values come from ProfitUtil's shared balance and list; the profitListApi
		// reply or the broadcast replaces them later.
		tv_price.setText(MathUtil.twoNumber(ProfitUtil.balance));
        listAdapter.setList(ProfitUtil.datas);
	}

    @Override
    protected int getLayoutId() {
        return R.layout.activity_profitmoneys;
    }

    @Override
    public ABBaseAdapter getListAdapter() {
        return new ProfitAdapter(mContext);
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onMyRefresh() {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public String getTitleString() {
        return getString(R.string.money_sy);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(receiver);
    }

    /**
     * Created by a field initializer, so it exists before initView registers it and is the same
     * instance that onDestroy unregisters.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.cn.albeza.profit".equals(action)){
                tv_price.setText(MathUtil.twoNumber(ProfitUtil.balance));
                listAdapter.setList(ProfitUtil.datas);
            }
        }
    };

    //查询最新分润流水
    public void  profitListApi() {

        LogUtils.d("TAG", "-----------------profitListApi :ApiUtil.cloudPayProfit:: "+ApiUtil.cloudPayProfit);

        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());

        showProgressDialog();
        OkHttpClientManager.postAsyn(ApiUtil.cloudPayProfit, params,new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                // On failure only the dialog closes and no toast appears; the screen keeps
                // whatever it already shows.
                dismissProgressDialog();
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("TAG", "profitListApi : response = " + response);

                try {
                    Gson gson=new Gson();
                    JsonHeader jsonHeader = gson.fromJson(response,JsonHeader.class);
                    // An unsuccessful header returns silently, leaving the current list and
                    // balance in place.
                    if (!jsonHeader.getHeader().getSucceed()) {
                        return;
                    }

                    // The body is read with org.json to reach the "MerchantProfit" array, which
                    // Gson then maps to ProfitInfo objects. A missing array throws JSONException,
                    // which is caught below before the old list is cleared.
                    JSONObject  jsObject  = new JSONObject(response);
                    JSONObject body =jsObject.getJSONObject("body");
                    ArrayList<ProfitInfo> list= gson.fromJson(body.getJSONArray("MerchantProfit").toString(),new TypeToken<ArrayList<ProfitInfo>>() {}.getType());
                    mProfitMoneyDatas.clear();
                    mProfitMoneyDatas.addAll(list);

                    balance = body.optString("balance");

                    setRefreshData();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void setRefreshData() {

        tv_price.setText(balance);
        listAdapter.setList(mProfitMoneyDatas);
    }
}
