/*
 * Lists the merchant's used coupons page by page, with pull-to-refresh reloading from page 1 and a
 * load gesture fetching the next page. currPage and lastPage are shared between the listener
 * callbacks and selectCollectionRecord, which reads currPage for the request and sets lastPage
 * from the server's total_page. Page 1 replaces the adapter's rows and later pages are appended,
 * and after each answer either the list or the empty view is shown. Tapping a row opens one of two
 * detail screens, chosen by the coupon's status.
 */
package com.albeza.albeza_shop.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.adapter.UseCouponsAdapter;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UsedCoupons;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;
import com.whos.swiperefreshandload.view.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 已使用的优惠券使用记录
 */

public class RechargeSellActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener, AdapterView.OnItemClickListener {
	protected SwipeRefreshLayout mSwipeLayout;
	protected ListView listView;
	/**
	 * 1-based page number sent with the next request; onLoadMore advances it and onMyRefresh
	 * resets it to 1.
	 */
	private int currPage = 1;
	UseCouponsAdapter rebateAdapter;
	/**
	 * Shown in place of the swipe layout whenever the adapter holds no rows.
	 */
	LinearLayout ll_empty;
	/**
	 * Set once the server's total_page is not above the current page; a refresh clears it.
	 */
	boolean lastPage = false;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_recharge_sell;
	}

	@Override
	protected void initView() {
		rebateAdapter = new UseCouponsAdapter(mContext);
		ll_empty = (LinearLayout) getViewById(R.id.ll_empty);
		mSwipeLayout = (SwipeRefreshLayout) getViewById(R.id.id_swipe_ly);
		listView = (ListView) getViewById(R.id.listView);
		listView.setAdapter(rebateAdapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void eventOnClick() {
		// 下拉刷新
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setOnLoadListener(this);
		mSwipeLayout.setColor(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
		mSwipeLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_END);
		mSwipeLayout.setLoadNoFull(false);
		// The first page is fetched once the listeners are in place.
		selectCollectionRecord();
	}

	// 获取已使用的优惠券
	private void selectCollectionRecord() {
		// 请求网络   商户已使用优惠券记录
		Map<String, String> params = ApiUtil.getParams(); // 获取公共参数
		params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
		params.put("page", String.valueOf(currPage));
		showProgressDialog();
		OkHttpClientManager.postAsyn(ApiUtil.get_getUsedCoupons, params, new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				// Stops whichever spinner, refresh or load, started this request.
				checkoutRefreshIsOver();
				dismissProgressDialog();
				showToast(getString(R.string.network_err));
				// Example: loading from page 3 asks for page 4; if that fails currPage returns to
				// 3, so the next load asks for 4 again. Page 1 is never stepped below 1.
				if (currPage > 1) {
					currPage--;
				}
				if (rebateAdapter.getCount() == 0) {
					ll_empty.setVisibility(View.VISIBLE);
					mSwipeLayout.setVisibility(View.GONE);
				} else {
					ll_empty.setVisibility(View.GONE);
					mSwipeLayout.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onResponse(String response) {
				dismissProgressDialog();
				checkoutRefreshIsOver();
				try {
					Gson gson = new Gson();
					JsonHeader volidate = gson.fromJson(response, JsonHeader.class);
					if (volidate.getHeader().getSucceed()) {// 成功

						JSONObject json = new JSONObject(response);
						JSONObject body = json.getJSONObject("body");
						JSONArray jsa = body.getJSONArray("coupons");
						ArrayList<UsedCoupons> couponlist = gson.fromJson(jsa.toString(), new TypeToken<ArrayList<UsedCoupons>>() {
						}.getType());
						// Example: with total_page 3, reaching page 3 sets lastPage, and the next
						// load shows the toast without a request.
						int total_page = body.getInt("total_page");
						if (total_page <= currPage) {
							lastPage = true;
						}
						// Replacing on page 1 makes a refresh drop the rows of earlier pages.
						if (currPage == 1) {
							rebateAdapter.setList(couponlist);
						} else {
							rebateAdapter.addAll(couponlist);
						}
						if (rebateAdapter.getCount() == 0) {
							ll_empty.setVisibility(View.VISIBLE);
							mSwipeLayout.setVisibility(View.GONE);
						} else {
							ll_empty.setVisibility(View.GONE);
							mSwipeLayout.setVisibility(View.VISIBLE);
						}
					} else {
						// A failed header, like a parse exception below, leaves currPage where
						// onLoadMore put it.
						showToast(volidate.getHeader().getErrMsg());// 错误信息
					}
				} catch (Exception e) {
					// Parse errors end the spinner and update the empty view without a toast.
					checkoutRefreshIsOver();
					if (rebateAdapter.getCount() == 0) {
						ll_empty.setVisibility(View.VISIBLE);
						mSwipeLayout.setVisibility(View.GONE);
					} else {
						ll_empty.setVisibility(View.GONE);
						mSwipeLayout.setVisibility(View.VISIBLE);
					}
				}
			}
		});
	}

	/**
	 * Refreshing is checked before loading, and only one of the two is stopped per call.
	 */
	public void checkoutRefreshIsOver() {
		if (mSwipeLayout.isRefreshing()) {
			mSwipeLayout.setRefreshing(false);
		} else if (mSwipeLayout.isLoading()) {
			mSwipeLayout.setLoading(false);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		OkHttpClientManager.cancel(ApiUtil.get_getCoupons);
	}

	@Override
	public void onLoad() {
		onLoadMore();
	}

	@Override
	public void onRefresh() {
		onMyRefresh();
	}

	public void onLoadMore() {
		// Once lastPage is set, further loads make no request and just stop the load spinner.
		if (lastPage) {
			showToast("已获取全部记录");
			checkoutRefreshIsOver();
			return;
		}
		// The page is advanced before the request, and a network failure steps it back.
		currPage++;
		selectCollectionRecord();
	}

	public void onMyRefresh() {
		currPage = 1;
		lastPage = false;
		selectCollectionRecord();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row object comes from the adapter; status "4" opens RechargeSellInfoActivity and
		// every other value RechargerSellInfoOkActivity, both receiving it under "tag".
		UsedCoupons item = (UsedCoupons) parent.getItemAtPosition(position);
		Bundle bundle = new Bundle();
		bundle.putSerializable("tag", item);
		if ("4".equals(item.getCouponStatus())) {
			goActivity(RechargeSellInfoActivity.class, bundle);
		} else {
			goActivity(RechargerSellInfoOkActivity.class, bundle);
		}
	}
}
