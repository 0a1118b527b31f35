/*
 * Shows a shop's goods with the shopkeeper's masked details, lets the user adjust the total within
 * bounds, and then runs a two-step checkout that ends on the order screen. The shop id, name,
 * phone and address arrive in the inherited bundle, and goodsShowApi fills the GoodsAdapter.
 * Tapping settle calls shopOrderApi. On success it copies the order fields into the same bundle
 * and calls billNoApi, which adds the bill number and passes the bundle to OrderActivity. The
 * bundle is therefore shared state that is filled in this order across asynchronous callbacks.
 */
package com.albeza.albeza_shop.activity;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.adapter.GoodsAdapter;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.GoodsInfo;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.ShopOrderModel;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.CardTools;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.view.ReviseDialog;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.view.LeftRightText;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopIndexActivity extends BaseActivity implements View.OnClickListener {

    private ListView listView;
    private GoodsAdapter adapter;
    private LeftRightText merNameLrt;
    private LeftRightText phoneLrt;
    private LeftRightText addLrt;
    private Spinner spinner;
    private TextView totalTv;
    private TextView changeTv;
    private TextView settleTv;
    private ReviseDialog dialog;
    private ArrayAdapter<String> arrAdapter;
    private List<String> data_list;
    private List<GoodsInfo> goodsList;

    /**
     * Both are captured when settle is tapped. sum is read later in the order callback, so it
     * holds the value from the most recent tap.
     */
    private String sum;
    private String amount;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shop_index;
    }

    @Override
    protected void initView() {
        listView = (ListView) getViewById(R.id.lv_shop_home);
        merNameLrt = (LeftRightText) getViewById(R.id.lrt_Shopkeeper_name);
        phoneLrt = (LeftRightText) getViewById(R.id.lrt_Shopkeeper_phone);
        addLrt = (LeftRightText) getViewById(R.id.lrt_Shopkeeper_address);
        spinner = (Spinner) getViewById(R.id.spinner_goods_type);
        totalTv = (TextView) getViewById(R.id.tv_shop_index_total);
        changeTv = (TextView) getViewById(R.id.tv_shop_index_change);
        settleTv = (TextView) getViewById(R.id.tv_shop_index_settle);

        // substring(1) replaces only the first character with a star, so "Abcd" becomes "*bcd"; a
        // null name throws NullPointerException and an empty one throws
        // StringIndexOutOfBoundsException.
        phoneLrt.setRightText(CardTools.hidePhoneNumWithStar(bundle.getString("phone")));
        String name = bundle.getString("name");
        merNameLrt.setRightText("*" + name.substring(1));
        addLrt.setRightText(bundle.getString("address"));
    }

    @Override
    protected void eventOnClick() {
        // The adapter is created before goodsShowApi runs, because that request's callback adds
        // the fetched goods to it.
        adapter = new GoodsAdapter(this, totalTv, settleTv);
        goodsList = new ArrayList<>();
        listView.setAdapter(adapter);
        data_list = new ArrayList<>();

        // The four category labels are fixed here, and this class sets no selection listener, so
        // picking one does not change the list.
        data_list.add("服装休闲类");
        data_list.add("食品类");
        data_list.add("娱乐类");
        data_list.add("房车类");
        arrAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, data_list);
        spinner.setAdapter(arrAdapter);

        changeTv.setOnClickListener(this);
        settleTv.setOnClickListener(this);

        goodsShowApi();

        // This fires on every dismissal, including those made by dismissProgressDialog in each
        // callback, and each time cancels requests tagged goods_show_url. Backing out of the
        // loading dialog therefore abandons the goods fetch.
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                OkHttpClientManager.cancel(ApiUtil.goods_show_url);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_shop_index_change:
                // The dialog is prefilled with the current total, which may already be an earlier
                // edited price.
                dialog = new ReviseDialog(this, "修改价格", "￥ " + totalTv.getText().toString());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.show();
                dialog.setClicklistener(new ReviseDialog.ClickListenerInterface() {
                    @Override
                    public void doConfirm() {
                        // An empty entry skips validation and only closes the dialog, leaving the
                        // total unchanged.
                        if(!TextUtils.isEmpty(dialog.getDealPrice())){
                            // The original total is summed from the goods' counts and prices, as
                            // the shown total may already be an edited price. The entered price
                            // must parse as a double, or parseDouble throws NumberFormatException.
                            double originTotal = 0;
                            for (GoodsInfo goods : adapter.getDatas()) {
                                originTotal += goods.getAmount() * Double.parseDouble(goods.getShop_price());
                            }
                            // The entry passes through MathUtil.twoNumber before parsing, so the
                            // bound check and the shown total both use that formatted value.
                            double deal = Double.parseDouble(MathUtil.twoNumber(dialog.getDealPrice()));
                            // Accepts a deal price within ±20% of the original total. For example,
                            // with a total of 100 the allowed range is 80 to 120 inclusive.
                            // Because the bound comes from the goods, repeated edits cannot
                            // drift further from the first price.
                            if(deal>originTotal*1.2 ||  deal<originTotal*0.8){
                                showToast("成交价不能偏差原价格20%");
                            }else{
                                // String.valueOf on a double gives forms such as "95.0" rather
                                // than two decimals, and that text becomes the amount sent at
                                // settle.
                                totalTv.setText(String.valueOf(deal));
                            }
                        }
                        // The dialog closes whether or not the price was accepted, so a rejected
                        // price has to be entered again in a new dialog.
                        dialog.dismiss();
                    }

                    @Override
                    public void doCancel() {
                        dialog.dismiss();
                    }
                });
                break;
            case R.id.tv_shop_index_settle:
                // Concatenating with "" turns the adapter's numeric sum into the text stored in
                // the bundle.
                sum = adapter.getSum() + "";
                // Taken from totalTv, so a price edited in the dialog is what gets sent as
                // amount.
                amount = totalTv.getText().toString();
                shopOrderApi();
                break;
        }
    }

    private void goodsShowApi() {
        showProgressDialog();
        // Starts from the map returned by ApiUtil.getParams and adds the shop id from this
        // screen's bundle.
        Map<String, String> map = ApiUtil.getParams();
        map.put("shopId", bundle.getString("id"));

        // The last argument tags the request with goods_show_url, which is the tag the dismiss
        // listener cancels.
        OkHttpClientManager.postAsyn(ApiUtil.goods_show_url, map, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("TAG", "response = " + response);
                Gson gson = new Gson();
                // The response is parsed twice: first through Gson into JsonHeader for the success
                // flag and message, then as a raw JSONObject to reach body.shoplist.content.
                JsonHeader header = gson.fromJson(response, JsonHeader.class);
                boolean suceed = header.getHeader().getSucceed();
                if (!suceed) {
                    showToast(header.getHeader().getErrMsg());
                    return;
                }
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                    JSONObject body = jsonObject.getJSONObject("body");
                    JSONObject shoplist = body.getJSONObject("shoplist");
                    JSONArray array = shoplist.getJSONArray("content");
                    // The anonymous TypeToken subclass keeps the generic ArrayList<GoodsInfo>
                    // type, so Gson builds GoodsInfo objects rather than maps.
                    Type listType = new TypeToken<ArrayList<GoodsInfo>>() {
                    }.getType();
                    ArrayList<GoodsInfo> list = gson.fromJson(array.toString(), listType);
                    adapter.addAll(list);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, ApiUtil.goods_show_url);
    }

    private void shopOrderApi() {
        showProgressDialog();
        Map<String, String> map = ApiUtil.getParams();
        map.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        map.put("amount", amount);

        // Unlike the goods request, this callback receives a ShopOrderModel rather than a string,
        // and the request is sent with no tag argument.
        OkHttpClientManager.postAsyn(ApiUtil.shop_order_url, map, new OkHttpClientManager.ResultCallback<ShopOrderModel>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(ShopOrderModel response) {
                dismissProgressDialog();
                LogUtils.d("TAG", "response = " + response);
                JsonHeader.HeaderEntity header = response.getHeader();
                boolean suceed = header.getSucceed();
                if (!suceed) {
                    showToast(header.getErrMsg());
                    return;
                }
                ShopOrderModel.BodyEntity body = response.getBody();
                // The order fields go into the bundle that already carries the shop details, so
                // OrderActivity later receives both sets; the key merchantName is filled from
                // body.getMerchantNo().
                bundle.putString("amount", body.getAmount());
                bundle.putString("sum", sum);
                bundle.putString("accountName", body.getAccountName());
                bundle.putString("merchantName", body.getMerchantNo());
                bundle.putString("orderId", body.getOrderId());
                bundle.putString("mobile", body.getMobile());
                // The bill-number request starts only after the order has succeeded. The progress
                // dialog dismissed above is shown again by billNoApi.
                billNoApi();
            }
        });
    }

    private void billNoApi() {
        showProgressDialog();
        Map<String, String> map = ApiUtil.getParams();
        map.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        // The user name sent is the stored phone number.
        map.put("userName", UserData.getUserDataInSP().getPhone());

        OkHttpClientManager.postAsyn(ApiUtil.bill_no_url, map, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("TAG", "response = " + response);
                Gson gson = new Gson();
                JsonHeader header = gson.fromJson(response, JsonHeader.class);
                boolean suceed = header.getHeader().getSucceed();
                if (!suceed) {
                    showToast(header.getHeader().getErrMsg());
                    return;
                }
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                    JSONObject body = jsonObject.getJSONObject("body");
                    // The bill number is read from body.orderId and stored under billno, next to
                    // the orderId key set from the order response.
                    String orderId = body.getString("orderId");
                    bundle.putString("billno",orderId);
                    // Navigation happens only if parsing succeeds; on a JSONException the error is
                    // logged and the user stays on this screen.
                    goActivity(OrderActivity.class, bundle);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
