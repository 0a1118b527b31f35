/*
 * Shows the merchant's overflow balance with its offer list, plus links to two record screens.
 * initView attaches the adapter and calls spillOverApi. That method posts the merchant number,
 * writes body.money into the balance text and parses body.list into Recharge items for the
 * adapter. The two record links only open other screens.
 */
package com.albeza.albeza_shop.activity;

import android.widget.ListView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.adapter.ManyijinAdapter;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.Recharge;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;

import java.util.List;
import java.util.Map;

/**
 * 满溢金 (home grid "overflow_money"): the reward overflow balance and its offers
 * (spillOver/index: money, list), with the cash-back records (ManyijinGetRecordAct) and the
 * merchant's own returned-cash records (ManyijinCashbackRecordAct).
 */
public class ManyijinActivity extends BaseActivity {

    private ManyijinAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_manyijin;
    }

    @Override
    protected void initView() {
        ((TitleBar) getViewById(R.id.titleBar)).setTitleText(getString(R.string.manyijin_title));
        adapter = new ManyijinAdapter(mContext);
        ((ListView) getViewById(R.id.listView)).setAdapter(adapter);
        spillOverApi();
    }

    @Override
    protected void eventOnClick() {
        setViewOnclickListener(R.id.tv_manyijin_get_record, v -> goActivity(ManyijinGetRecordAct.class));
        setViewOnclickListener(R.id.tv_manyijin_cashback_record, v -> goActivity(ManyijinCashbackRecordAct.class));
    }

    private void spillOverApi() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        postForBody(ApiUtil.spillOver, params, body -> {
            // optString gives an empty string when money is absent, so the balance shows blank
            // instead of failing.
            setText(R.id.tv_manyijin_money, body.optString("money"));
            JSONArray list = body.optJSONArray("list");
            // A missing list leaves the adapter untouched rather than clearing it; an empty array
            // sets an empty list.
            if (list != null) {
                List<Recharge> recharges = new Gson().fromJson(list.toString(), new TypeToken<List<Recharge>>() {
                }.getType());
                adapter.setList(recharges);
            }
        });
    }
}
