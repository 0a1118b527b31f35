/*
 * Shows the merchant's records as a paged pull-to-refresh list, each record carrying coupon data
 * and split into effective and invalid groups, and opens a detail screen when a row is tapped.
 * Setup binds the views and starts the first request. Pull-down resets paging and pull-up advances
 * it, and both go through selectCollectionRecord, which posts mer_no and page and hands the parsed
 * body to the adapter. currPage and lastPage are the paging state shared by the listeners and the
 * network callbacks. After each request, every callback stops the refresh or load indicator and
 * shows or hides the empty view based on the adapter's row count.
 */
package com.albeza.albeza_shop.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.RebateInfoActivity;
import com.albeza.albeza_shop.adapter.RebateAdapter;
import com.albeza.albeza_shop.model.GiveMoney;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.whos.swiperefreshandload.view.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RebateFragment extends BaseFragment implements
		SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener, AdapterView.OnItemClickListener {
	protected SwipeRefreshLayout mSwipeLayout;
	LinearLayout ll_empty;
	TextView tv_empty_text;
	ImageView iv_empty_icon;
	protected ListView listView;
	private RebateAdapter rebateAdapter;

	/**
	 * 1-based page number, sent as the "page" parameter; onLoadMore raises it, onMyRefresh resets
	 * it to 1, and onError lowers it again.
	 */
	private int currPage = 1;
	/**
	 * Set once the server's total_page is not above currPage; while true, a pull-up only shows a
	 * toast and sends no request.
	 */
	boolean lastPage = false;
	@Override
	protected int getLayoutId() {
		return R.layout.refresh_fragment_listview;
	}

	@Override
	protected void initView() {
		rebateAdapter = new RebateAdapter(mContext);
		mSwipeLayout = getViewById(R.id.id_swipe_ly);
		ll_empty = getViewById(R.id.ll_empty);
		tv_empty_text = getViewById(R.id.tv_empty_text);
		iv_empty_icon = getViewById(R.id.iv_empty_icon);
		listView = getViewById(R.id.listView);
		listView.setAdapter(rebateAdapter);


	}

	@Override
	protected void eventOnClick() {
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setOnLoadListener(this);
		mSwipeLayout.setColor(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		mSwipeLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_END); // 设置模式
		mSwipeLayout.setLoadNoFull(false);

		listView.setOnItemClickListener(this);

		// The first request runs during setup with currPage still 1, so the adapter is cleared and
		// filled from the first page.
		selectCollectionRecord();

		//加载为空的显示
		tv_empty_text.setText("您还没有赠送记录，可以参加活动获得");
		iv_empty_icon.setImageResource(R.mipmap.icon_norecord_bg);
	}

	@Override
	public void onLoad() {
		onLoadMore();
	}

	@Override
	public void onRefresh() {
		onMyRefresh();
	}

	public void onMyRefresh() {
		// The page number and the last-page flag are reset here, so after a refresh
		// further pages can be loaded again by pull-up.
		currPage=1;
		lastPage=false;
		selectCollectionRecord();
	}

	public void onLoadMore() {

		// The load indicator must still be stopped here, since no request will run to stop it.
		if (lastPage) {
			showToast("已获取全部记录");
			checkoutRefreshIsOver();
			return;
		}

		// The page is advanced before the request and rolled back on a network error, so a
		// retried pull-up asks for the same page again.
		currPage++;

		selectCollectionRecord();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The cast relies on the adapter's items being GiveMoney; the record is passed to
		// RebateInfoActivity under the key "tag".
		GiveMoney item = (GiveMoney) parent.getItemAtPosition(position);
		Bundle bundle = new Bundle();
		bundle.putSerializable("tag", item);
		goActivity(RebateInfoActivity.class, bundle);
	}



	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pending requests for the rebate url are cancelled by that url when the fragment is
		// destroyed.
		OkHttpClientManager.cancel(ApiUtil.get_rebate_url);
	}

	/**
	 * Only one indicator is cleared per call, and refreshing is checked before loading.
	 */
	public void checkoutRefreshIsOver(){
		if(mSwipeLayout.isRefreshing()){
			mSwipeLayout.setRefreshing(false);
		}else if(mSwipeLayout.isLoading()){
			mSwipeLayout.setLoading(false);//  设置上啦加载为false
		}
	}

	private void selectCollectionRecord() {
		Map<String, String> params = ApiUtil.getParams();
		params.put("mer_no", UserData.getUserDataInSP().getMerchantNo());
		params.put("page", String.valueOf(currPage));

		// The dialog is shown for every request, and both callbacks dismiss it.
		showProgressDialog();
		OkHttpClientManager.postAsyn(ApiUtil.get_rebate_url, params, new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				// The guard keeps the page at 1 or more; for example, a failed load of page 3 sets
				// currPage back to 2.
				if (currPage > 1) {
					currPage--;
				}
				checkoutRefreshIsOver();
				dismissProgressDialog();
				showToast(getString(R.string.network_err));
				if(rebateAdapter.getCount()==0){
					ll_empty.setVisibility(View.VISIBLE);
				}else{
					ll_empty.setVisibility(View.GONE);
				}
			}

			@Override
			public void onResponse(String response) {
				dismissProgressDialog();
				checkoutRefreshIsOver();
				try {
					JsonHeader header = new Gson().fromJson(response,JsonHeader.class);
					// On a server-side failure the message is shown and the list, the empty view
					// and the paging state are left as they were.
					if(!header.getHeader().getSucceed()){
						showToast(header.getHeader().getErrMsg());
						return;
					}

					JSONObject body = new JSONObject(response).getJSONObject("body");
					// For example, total_page 3 and currPage 3 gives lastPage true; a total_page
					// of 0 also sets it on the first page.
					if (body.getInt("total_page") <= currPage) {
						lastPage = true;
					}

					// Page 1 replaces the list while later pages are added to it, so refresh and
					// pull-up share this callback.
					if(currPage==1){
						rebateAdapter.clearALL();
					}

					List<GiveMoney> giveMoneys_e = new ArrayList<>();
					List<GiveMoney> giveMoneys_i = new ArrayList<>();
					JSONArray data_e = body.getJSONArray("effective");
					JSONArray data_i = body.getJSONArray("invalid");
					// Effective records get itemType 0 and invalid ones get 1; a missing key or
					// array throws into the catch below.
					for (int i = 0; i < data_e.length(); i++) {
						JSONObject item = data_e.getJSONObject(i);
						GiveMoney giveMoney = new GiveMoney();
						giveMoney.setItemType(0);
						giveMoney.setCid(item.getInt("cid"));
						giveMoney.setBalance(item.getDouble("balance"));
						giveMoney.setCancel_verification_code(item.getString("cancel_verification_code"));
						giveMoney.setCoupon_code(item.getString("coupon_code"));
						giveMoney.setCoupon_name(item.getString("coupon_name"));
						giveMoney.setCreate_time(item.getString("create_time"));
						giveMoney.setEnd_time(item.getString("end_time"));
						giveMoney.setStart_time(item.getString("start_time"));
						giveMoney.setRem(item.getDouble("rem"));
						giveMoney.setFace_value(item.getDouble("face_value"));//金额
						giveMoneys_e.add(giveMoney);
					}

					for (int i = 0; i < data_i.length(); i++) {
						JSONObject item = data_i.getJSONObject(i);
						GiveMoney giveMoney = new GiveMoney();
						giveMoney.setItemType(1);
						giveMoney.setCid(item.getInt("cid"));
						giveMoney.setBalance(item.getDouble("balance"));
						giveMoney.setCancel_verification_code(item.getString("cancel_verification_code"));
						giveMoney.setCoupon_code(item.getString("coupon_code"));
						giveMoney.setCoupon_name(item.getString("coupon_name"));
						giveMoney.setEnd_time(item.getString("end_time"));
						giveMoney.setStart_time(item.getString("start_time"));
						giveMoney.setRem(item.getDouble("rem"));
						giveMoney.setCreate_time(item.getString("create_time"));
						giveMoney.setFace_value(item.getDouble("face_value"));//金额
						giveMoneys_i.add(giveMoney);
					}

					// Both groups are handed to the adapter before setAllList is called, which
					// keeps that call last.
					rebateAdapter.addEf_List(giveMoneys_e);
					rebateAdapter.addIn_List(giveMoneys_i);
					rebateAdapter.setAllList();

					// The empty view appears only when the adapter has no rows after this page is
					// merged.
					if(rebateAdapter.getCount()==0){
						ll_empty.setVisibility(View.VISIBLE);
					}else{
						ll_empty.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					checkoutRefreshIsOver();
					e.printStackTrace();
					if(rebateAdapter.getCount()==0){
						ll_empty.setVisibility(View.VISIBLE);
					}else{
						ll_empty.setVisibility(View.GONE);
					}
				}
			}
		});
	}

}
