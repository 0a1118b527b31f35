/*
 * Lists the merchant's credit cards and handles tap and long-press actions on them. On every
 * onResume, getAllCreditCardApi loads all bound bank cards. It keeps only those with an effective
 * date, which it treats as credit cards, sorts them into the adapter, and shows the empty-state
 * layout when nothing comes back. A tap opens the card's detail screen. A long press stores the
 * row position in option and opens CreditPopActivity for a result; its "operate" extra leads
 * either to quick pay or to a confirmed delete through delCreditCardApi, which reloads the list.
 * The title bar's right button opens the card binding screen.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.adapter.CreditCardAdapter;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.CreditCardInfo;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MyCardActivity extends BaseActivity {
    private TitleBar titleBar;
    private ListView lv_creditCard;
    private RelativeLayout rl_noCard;
    private CreditCardAdapter adapter;
    /**
     * 操作项
     */
    private int option;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_refunf_alert;
    }

    @Override
    protected void initView() {
        titleBar = (TitleBar) getViewById(R.id.titleBar);
        lv_creditCard = (ListView) getViewById(R.id.lv_credit_card);
        rl_noCard = (RelativeLayout) getViewById(R.id.rl_no_avai_card);
        // Created once and reused; each load replaces its contents through setList.
        adapter = new CreditCardAdapter(mContext);
        lv_creditCard.setAdapter(adapter);
    }

    @Override
    protected void eventOnClick() {
        titleBar.setRightBtnOnClickListener(new TitleBar.RightBtnOnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the binding screen; the new card shows up because onResume reloads the
                // list on return.
                goActivity(AddBindActivity.class);
            }
        });
        lv_creditCard.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // bundle is inherited from BaseActivity. A fresh one is made per tap, so extras
                // from earlier actions are not carried over.
                bundle = new Bundle();
                // Passes the whole card object, cast to Serializable, under "card_content" for the
                // detail screen.
                bundle.putSerializable("card_content", (Serializable) adapter
                        .getDatas().get(position));
                goActivity(MyCardDetailActivity.class, bundle);
            }
        });
        lv_creditCard
                .setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent,
                                                   View view, int position, long id) {
                        // Saved before the popup opens because the result arrives later in
                        // onActivityResult, which has no row position of its own.
                        option = position;
                        Intent intent = new Intent(mContext,
                                CreditPopActivity.class);
                        bundle = new Bundle();
                        String effective_date = adapter.getDatas()
                                .get(position).getEffective_date();
                        bundle.putString("card_no", adapter.getDatas()
                                .get(option)
                                .getAccount_no());
                        // Same test setDatas uses to decide a card is a credit card: a non-empty
                        // effective date means true.
                        if (TextUtils.isEmpty(effective_date)) {
                            bundle.putBoolean("is_credit", false);
                        } else {
                            bundle.putBoolean("is_credit", true);
                        }
                        intent.putExtras(bundle);
                        // Request code 0. onActivityResult checks only the result code, not this
                        // value.
                        startActivityForResult(intent, 0);
                        return true;
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a popup dismissed without choosing does nothing. With
        // RESULT_OK the returned intent is read without a null check.
        if (resultCode == RESULT_OK) {
            String operate = data.getStringExtra("operate");
            if ("quick_pay".equals(operate)) {// 快捷支付
                // Reuses the extras the popup returned and adds the selected card's account number
                // before opening the payment screen.
                bundle = data.getExtras();
                bundle.putString("card_no",
                        adapter.getDatas().get(option)
                                .getAccount_no());
                goActivity(CardActivity.class, bundle);
            } else if ("del_card".equals(operate)) {// 删除卡
                CustomDialog dialog = new CustomDialog(mContext);
                dialog.setTitles("提示");
                dialog.setMessage("您确定要删除该卡？");
                dialog.setNegativeButton("取消", null);
                dialog.setPositiveButton("确定", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Looks up the card at confirmation time through option, then deletes it
                        // by account number.
                        delCreditCardApi(adapter.getDatas().get(option)
                                .getAccount_no());
                    }
                });
                dialog.show();
            }
        }
    }

    // 设置界面数据
    private void setDatas(List<CreditCardInfo> datas) {
        // Keeps cards with a non-empty effective date. For example, three cards where one has an
        // empty date leave two. These are sorted by CreditCardInfo's own ordering, which
        // Collections.sort requires to be Comparable.
        List<CreditCardInfo> cards = new ArrayList<CreditCardInfo>();
        for (CreditCardInfo card : datas) {
            if (!TextUtils.isEmpty(card.getEffective_date())) {// 表示是信用卡
                cards.add(card);
            }
        }
        Collections.sort(cards);
        adapter.setList(cards);
    }

    // 获取信用卡用户
    private void getAllCreditCardApi() {
        // Reloads the whole list; called from onResume and after a successful delete or warning
        // removal.
        showProgressDialog();
        Map params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        OkHttpClientManager.postAsyn(ApiUtil.get_bank_card_url, params,
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        dismissProgressDialog();
                        showToast(getString(R.string.network_err));
                    }

                    @Override
                    public void onResponse(String response) {
                        dismissProgressDialog();
                        LogUtils.d("getAllCreditCardApi : response = "
                                + response);
                        try {
                            JsonHeader mJsonHeader = new Gson().fromJson(
                                    response, JsonHeader.class);
                            // The header is checked first through JsonHeader. On success the
                            // "body" array is read again with org.json and turned into
                            // CreditCardInfo objects by Gson through a TypeToken.
                            if (mJsonHeader.getHeader().getSucceed()) {
                                String json = new JSONObject(response)
                                        .getJSONArray("body").toString();
                                Type type = new TypeToken<ArrayList<CreditCardInfo>>() {
                                }.getType();
                                List<CreditCardInfo> datas = new Gson().fromJson(
                                        json, type);
                                // An empty body array switches to the empty-state layout and does
                                // not call setDatas.
                                if (datas.size() > 0) {
                                    lv_creditCard.setVisibility(View.VISIBLE);
                                    rl_noCard.setVisibility(View.GONE);
                                    setDatas(datas);
                                } else {
                                    lv_creditCard.setVisibility(View.GONE);
                                    rl_noCard.setVisibility(View.VISIBLE);
                                }
                            } else {
                                // 提示错误信息
                                adapter.removeAll();
                                // On server failure the adapter is cleared, the error message is
                                // shown, and the empty-state layout takes over.
                                showToast(mJsonHeader.getHeader().getErrMsg());
                                lv_creditCard.setVisibility(View.GONE);
                                rl_noCard.setVisibility(View.VISIBLE);
                            }

                        } catch (Exception e) {
                            // Malformed JSON or a missing "body" array ends here, showing the
                            // generic data error and the empty state.
                            e.printStackTrace();
                            showToast(getString(R.string.exception_getdata));
                            lv_creditCard.setVisibility(View.GONE);
                            rl_noCard.setVisibility(View.VISIBLE);
                        }
                    }
                }, ApiUtil.get_bank_card_url);
    }

    // 通过银行账号，删除该卡
    private void delCreditCardApi(String accountNo) {
        showProgressDialog();
        Map params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        // The account number identifies which card the server deletes for this merchant.
        params.put("accountNo", accountNo);
        OkHttpClientManager.postAsyn(ApiUtil.del_credit_card_url, params,
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        dismissProgressDialog();
                        showToast(getString(R.string.network_err));
                    }

                    @Override
                    public void onResponse(String response) {
                        dismissProgressDialog();
                        LogUtils.d("getAllCreditCardApi : response = "
                                + response);
                        try {
                            JsonHeader mJsonHeader = new Gson().fromJson(
                                    response, JsonHeader.class);
                            // After a successful delete the full list is fetched again instead of
                            // removing the row locally, so the screen matches the server.
                            if (mJsonHeader.getHeader().getSucceed()) {
                                // 刷新页面
                                getAllCreditCardApi();
                            } else {
                                // 提示错误信息
                                showToast(mJsonHeader.getHeader().getErrMsg());
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            showToast(getString(R.string.exception_getdata));
                        }
                    }
                }, ApiUtil.del_credit_card_url);
    }

    /**
     * 移除预警
     *
     * @param accountNo
     */
    private void removeWarnApi(String accountNo) {
        // Sends the merchant and account numbers to the warning-removal endpoint; on success the
        // list is reloaded, just as after a delete.
        showProgressDialog();
        Map params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("accountNo", accountNo);
        OkHttpClientManager.postAsyn(ApiUtil.remove_credit_url, params,
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        dismissProgressDialog();
                        showToast(getString(R.string.network_err));
                    }

                    @Override
                    public void onResponse(String response) {
                        dismissProgressDialog();
                        LogUtils.d("removeWarnApi : response = " + response);
                        try {
                            JsonHeader mJsonHeader = new Gson().fromJson(
                                    response, JsonHeader.class);
                            if (mJsonHeader.getHeader().getSucceed()) {
                                // 刷新页面
                                getAllCreditCardApi();
                            } else {
                                // 提示错误信息
                                showToast(mJsonHeader.getHeader().getErrMsg());
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            showToast(getString(R.string.exception_getdata));
                        }
                    }
                }, ApiUtil.remove_credit_url);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first start, since onResume follows initView, and again on every return from the
        // detail, binding or payment screens, so the list reflects changes made there.
        getAllCreditCardApi();
    }
}
