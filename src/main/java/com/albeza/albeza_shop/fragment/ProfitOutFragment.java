/*
 * Lists the current merchant's outgoing profit records from the profit-detail endpoint with
 * operType "OUT", one page per request. The first page loads when the listeners are bound. Further
 * pages come through onLoad until a response reports no next page. selectSettleRecord and its
 * callback share currPage and lastPage: a response for page 1 replaces the list, later pages are
 * appended, and an error steps the page back so it can be requested again.
 */
package com.albeza.albeza_shop.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.ProfitOutInfoActivity;
import com.albeza.albeza_shop.adapter.ProfitOutAdapter;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.MerchantOutProfit;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.log.LogUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;
import com.whos.swiperefreshandload.view.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

/**
 * 收益出账
 */
public class ProfitOutFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener, AdapterView.OnItemClickListener {

	protected ListView listView;
	protected SwipeRefreshLayout mSwipeLayout;
	protected ProfitOutAdapter listAdapter;
	/**
	 * 1-based page of the latest request; onResponse reads it to decide between setList and
	 * addAll.
	 */
	private int currPage = 1;
	/**
	 * Mirrors whether the last response lacked a next page. While it is true, onLoadMore shows a
	 * toast and requests nothing.
	 */
	boolean lastPage = false;
	LinearLayout ll_empty;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_profitout;
	}

	@Override
	protected void initView() {
		ll_empty = (LinearLayout) getViewById(R.id.ll_empty);
		mSwipeLayout = (SwipeRefreshLayout) getViewById(R.id.id_swipe_ly);
		listView = (ListView) getViewById(R.id.listView);
		listAdapter = new ProfitOutAdapter(mContext);
		listView.setAdapter(listAdapter);
	}

	@Override
	protected void eventOnClick() {
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setOnLoadListener(this);
		mSwipeLayout.setColor(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
		mSwipeLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_END); // 只支持上拉操作
		mSwipeLayout.setLoadNoFull(false);
		listView.setOnItemClickListener(this);
		
		// Requests page 1 right after setup, so the list fills without a gesture.
		selectSettleRecord();
	}

	public void onLoadMore() {
		if (lastPage) {
			showToast("暂无数据");
			// The load indicator is stopped here because no request callback will run to stop it.
			checkoutRefreshIsOver();
			return;
		}
		// The page is increased before the request and rolled back in onError if the request
		// fails, so the next pull asks for the same page again.
		currPage ++;
		selectSettleRecord();

	}

	public void onMyRefresh() {
		// Starting again from page 1 makes the response replace the list.
		currPage = 1;
		selectSettleRecord();
	}
	
	public void checkoutRefreshIsOver() {
		// Stops the refresh indicator if it runs, otherwise the load indicator; with neither
		// running it does nothing.
		if (mSwipeLayout.isRefreshing()) {
			mSwipeLayout.setRefreshing(false);
		} else {
			if (mSwipeLayout.isLoading()) {
				mSwipeLayout.setLoading(false);
			}
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Every record opens ProfitOutInfoActivity, with the whole record under "tag".
		MerchantOutProfit merchantProfit = (MerchantOutProfit) parent.getItemAtPosition(position);
		Bundle bundle = new Bundle();
		bundle.putSerializable("tag", merchantProfit);
		goActivity(ProfitOutInfoActivity.class, bundle);
	}
	
	private void selectSettleRecord() {
		this.showProgressDialog();
		Map<String, String> params = ApiUtil.getParams();
		params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
		params.put("operType", "OUT");
		params.put("pageNum", "" + currPage);
		OkHttpClientManager.postAsyn(ApiUtil.cloudPayProfitDetail, params, new OkHttpClientManager.ResultCallback<String>() {

			@Override
			public void onError(Request request, Exception e) {
				if (currPage > 1) {
					currPage--;
				}
				checkoutRefreshIsOver();
				dismissProgressDialog();
				showToast(getString(R.string.network_err));
			}

			@Override
			public void onResponse(String response) {
				LogUtils.d("onResponse = " + response);
				// Stopping the indicator first means it ends even when the header check below
				// returns early.
				checkoutRefreshIsOver();
				dismissProgressDialog();
				try {
					Gson gson = new Gson();
					JsonHeader result = new Gson().fromJson(response, JsonHeader.class);
					if (!result.getHeader().getSucceed()) {
						showToast(result.getHeader().getErrMsg());
						return;
					}
					// 获取"body"
					String body = new JSONObject(response).getJSONObject("body").toString();
					JSONObject jsonObject = new JSONObject(body);
					ArrayList<MerchantOutProfit> merchantProfit = gson.fromJson(jsonObject.getJSONArray("MerchantProfit").toString(), new TypeToken<ArrayList<MerchantOutProfit>>() {}.getType());
					if (currPage == 1) {
						listAdapter.setList(merchantProfit);
					} else {
						listAdapter.addAll(merchantProfit);
					}
					// A nextPage of 0, or no nextPage field, since optInt then returns 0, marks
					// the last page. For example, nextPage 3 keeps loading enabled, while nextPage
					// 0 turns the next pull into a toast.
					if(0 ==  jsonObject.optInt("nextPage"))
						lastPage =  true;
					else
						lastPage =  false;
				} catch (Exception e) {
					checkoutRefreshIsOver();
					e.printStackTrace();
				}
				// 当没有记录时显示别的界面
				if (listAdapter.getCount() == 0) {
					ll_empty.setVisibility(View.VISIBLE);
					mSwipeLayout.setVisibility(View.GONE);
				} else {
					ll_empty.setVisibility(View.GONE);
					mSwipeLayout.setVisibility(View.VISIBLE);
				}
			}
		}, ApiUtil.cloudPayProfitDetail);
		
	}

	@Override
	public void onLoad() {
		onLoadMore();
	}

	@Override
	public void onRefresh() {
		onMyRefresh();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Uses the URL value that selectSettleRecord passes as the last argument of postAsyn.
		OkHttpClientManager.cancel(ApiUtil.cloudPayProfitDetail);
	}
}
