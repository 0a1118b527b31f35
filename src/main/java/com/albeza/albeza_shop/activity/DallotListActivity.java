/*
 * Shows a paged list of survey orders for the merchant stored in UserData, fetched as JSON by an
 * HTTP GET that carries the page number and page size in its query string. Pull-to-refresh resets
 * to page 1 and load-more advances currPage; both call GetQuerySureryOrderData, whose callback
 * replaces or appends adapter rows. currPage, isEnd and selectBySyskeyInfo are shared between the
 * listeners and that callback. A filter picked in DallotActivity (request 102) restarts the list
 * at page 1, and tapping a row opens DollotDetailActivity with its order number.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.albeza.albeza_kq_asb.R;
import com.albeza.albeza_shop.adapter.DallotAdapter;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.QuerySureryOrderRsBean;
import com.albeza.albeza_shop.model.SelectBySyskeyInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.NetworkUtils;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.squareup.okhttp.Request;

import java.util.List;

public class DallotListActivity extends BaseActivity {

	private static final String TAG = "DallotListActivity";

	private TitleBar titleBar;
	private RefreshLayout refreshLayout;
	private ListView listView;
	private DallotAdapter adapter;

	private final int TASKID = 1001;
	/**
	 * Sent as page_size, and also used as the end test: a page shorter than this, e.g. 7 rows when
	 * 10 were asked for, sets isEnd.
	 */
	public static final int PAGE_SIZE = 10;
	/**
	 * 1-based page to request. It is reset to 1 on refresh or a new filter, raised before each
	 * load-more request, and lowered again on a network error while above 1.
	 */
	private int currPage = 1;
	private int mTotal = 0;
	/**
	 * While true, load-more only shows a toast and sends no request; a refresh or a new filter
	 * clears it.
	 */
	private boolean isEnd = false;
	
	private String url = "";
	private List<QuerySureryOrderRsBean.BodyBean> mDatas;
	/**
	 * Current filter; when null, every filter parameter is sent with an empty value.
	 */
	private SelectBySyskeyInfo selectBySyskeyInfo;

	private QuerySureryOrderRsBean mQuerySureryOrderRsBean;

	@Override
	protected void initView() {
		titleBar = (TitleBar) getViewById(R.id.title_bar);
		titleBar.setShowRight(View.VISIBLE);
		titleBar.setRightTextView("筛选");
		refreshLayout = (RefreshLayout) getViewById(com.albeza.albeza_shop.R.id.refreshLayout);
		listView = (ListView) getViewById(com.albeza.albeza_shop.R.id.lv_result);
		// Blocking focus for row children keeps focusable widgets inside a row from taking the
		// click, so onItemClick still fires.
		listView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

		LogUtils.d(TAG, "=======initView()");
		init();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		LogUtils.d(TAG, "=======onNewIntent");
		// bundle is the inherited field that init reads the filter from; autoRefresh then goes
		// through onRefresh, so the list restarts at page 1.
		bundle = getIntent().getExtras();
		init();
		refreshLayout.autoRefresh();
	}
	
	private void init() {
		LogUtils.d(TAG, "=======init()");
		if(null != bundle){
			selectBySyskeyInfo = (SelectBySyskeyInfo) bundle.getSerializable("selectBySyskeyInfo");
		}
		// The adapter is created and bound only once; later init calls just notify it, so the rows
		// already shown stay attached.
		if (adapter == null) {
			adapter = new DallotAdapter(this);
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected int getLayoutId() {
		return com.albeza.albeza_shop.R.layout.activity_dollot_list;
	}

	@Override
	protected void eventOnClick() {
		titleBar.setRightBtnOnClickListener(new TitleBar.RightBtnOnClickListener() {
			@Override
			public void onClick(View view) {
				// The chosen filter comes back in onActivityResult under this request code.
				goActivityForResult(DallotActivity.class, 102);
			}
		});

		refreshLayout.setRefreshHeader(new ClassicsHeader(mContext).setSpinnerStyle(SpinnerStyle.Translate));
		refreshLayout.setRefreshFooter(new ClassicsFooter(mContext).setSpinnerStyle(SpinnerStyle.Translate));
		refreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
			@Override
			public void onLoadmore(RefreshLayout refreshlayout) {
				if (isEnd) {
					showToast("已经是最后一页了");
					// Nothing is requested here; the load-more indicator is just closed after a
					// 1000 ms delay.
					refreshlayout.finishLoadmore(1000);
				} else {
					LogUtils.d(TAG, "===========onLoadmore");
					// Page is advanced before the request; on a network error it is stepped back,
					// so the next load-more asks for the failed page again.
					currPage++;
					GetQuerySureryOrderData();
				}
			}

			@Override
			public void onRefresh(RefreshLayout refreshlayout) {
				LogUtils.d(TAG, "===========onRefresh");
				currPage = 1;
				isEnd = false;
				GetQuerySureryOrderData();
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				QuerySureryOrderRsBean.BodyBean mBodyBean = (QuerySureryOrderRsBean.BodyBean) parent.getAdapter()
						.getItem(position);

				String order_no = mBodyBean.getOrder_no();
				Bundle bundle = new Bundle();
				bundle.putString("orderNo", order_no);
				goActivity(DollotDetailActivity.class, bundle);
			}
		});

		// The first load starts on its own only when a network is available; otherwise the list
		// stays empty until the user pulls to refresh.
		if (NetworkUtils.isNetworkAvailable(mContext)) {
			refreshLayout.autoRefresh();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled filter screen leaves both the filter and the shown rows unchanged.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
			case 102:
				if(null != data){
					selectBySyskeyInfo = (SelectBySyskeyInfo) data.getSerializableExtra("selectBySyskeyInfo");
					// a new filter starts again from the first page
					currPage = 1;
					isEnd = false;
					GetQuerySureryOrderData();
				}
				break;
		}
	}

	/**
	 * Builds the full query URL from the merchant number, the filter and currPage, then sends it
	 * asynchronously. The callback closes both indicators, checks the header, and uses currPage to
	 * choose between replacing and appending rows.
	 */
	private void GetQuerySureryOrderData() {
		if (selectBySyskeyInfo != null) {
			url = ApiUtil.dallot_querySurveyOrder + "merchant_no=" + UserData.getUserDataInSP().getMerchantNo()
					+ "&order_no=" + selectBySyskeyInfo.getOrder_no() + "&acq_reference_no="
					+ selectBySyskeyInfo.getAcq_reference_no() + "&trans_account_no="
					+ selectBySyskeyInfo.getTrans_account_no() + "&reply_status=" + selectBySyskeyInfo.getReply_status()
					+ "&deal_status=" + selectBySyskeyInfo.getAgent_issue_deal_status() + "&pay_method="
					+ selectBySyskeyInfo.getPay_method() + "&trans_status=" + selectBySyskeyInfo.getTrans_status()
					+ "&start_create_time=" + selectBySyskeyInfo.getCreate_time_start() + "&end_create_time="
					+ selectBySyskeyInfo.getCreate_time_end() + "&start_reply_time="
					+ selectBySyskeyInfo.getReply_end_time_start() + "&end_reply_time="
					+ selectBySyskeyInfo.getReply_end_time_end() + "&page_no=" + currPage + "&page_size="
					+ PAGE_SIZE;
		} else {
			// Without a filter, only merchant_no, page_no and page_size carry values; every other
			// parameter is present but empty.
			url = ApiUtil.dallot_querySurveyOrder + "merchant_no=" + UserData.getUserDataInSP().getMerchantNo() + "&order_no="
					+ "" + "&acq_reference_no=" + "" + "&trans_account_no=" + "" + "&reply_status=" + "" + "&deal_status="
					+ "" + "&pay_method=" + "" + "&trans_status=" + "" + "&start_create_time=" + "" + "&end_create_time="
					+ "" + "&start_reply_time=" + "" + "&end_reply_time=" + "" + "&page_no=" + currPage + "&page_size="
					+ PAGE_SIZE;
		}

		showProgressDialog();
		OkHttpClientManager.getAsyn(url, new OkHttpClientManager.ResultCallback<String>() {

			@Override
			public void onError(Request request, Exception e) {
				dismissProgressDialog();
				showToast(getString(com.albeza.albeza_shop.R.string.network_err));
				// This undoes the increment from onLoadmore, so the next load-more asks for the
				// failed page again; page 1 is never lowered.
				if (currPage > 1) {
					currPage--;
				}
				// Both indicators are closed because the callback does not know whether a refresh
				// or a load-more started the request.
				refreshLayout.finishRefresh(1000);
				refreshLayout.finishLoadmore(1000);
			}

			@Override
			public void onResponse(String response) {
				dismissProgressDialog();
				LogUtils.d(TAG, "currPage::" + currPage + "----response::" + response);
				refreshLayout.finishRefresh(1000);
				refreshLayout.finishLoadmore(1000);
				if (null == response || TextUtils.isEmpty(response)) {
					showToast(getString(com.albeza.albeza_shop.R.string.data_exception));
					return;
				}

				try {
					Gson gson = new Gson();
					mQuerySureryOrderRsBean = gson.fromJson(response, QuerySureryOrderRsBean.class);
					// A response whose header does not report success keeps the rows already shown
					// and leaves isEnd as it was.
					if (mQuerySureryOrderRsBean == null || !mQuerySureryOrderRsBean.getHeader().isSucceed()) {
						showToast(getString(com.albeza.albeza_shop.R.string.data_exception));
						return;
					}

					mDatas = mQuerySureryOrderRsBean.getBody();
					if ((mDatas != null && mDatas.size() > 0)) {
						// For example, if page 3 returns 4 rows, isEnd becomes true and those 4
						// rows are appended.
						if(mDatas.size() < PAGE_SIZE){
							isEnd = true;
						}

						// Page 1 comes from a refresh or a new filter and replaces the list; any
						// later page is appended.
						if (currPage == 1) {
							adapter.setList(mDatas);
						} else {
							adapter.addAll(mDatas);
						}
					} else {
						// An empty first page clears the old rows; an empty later page keeps what
						// is shown and only marks the end.
						if (currPage == 1) {
							adapter.removeAll();
							showToast("暂无数据");
						}
						isEnd = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
					showToast(getString(com.albeza.albeza_shop.R.string.data_exception));
				}
			}
		}, url);
	}
}
