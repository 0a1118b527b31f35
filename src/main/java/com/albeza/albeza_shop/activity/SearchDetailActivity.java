/*
 * Lets a merchant search shops by phone number or name and open the chosen shop's page.
 * eventOnClick first checks the stored merchant status. Unless it is "4", it shows a dialog and
 * returns before any listener is attached, so searching and tapping do nothing. Otherwise the
 * keyboard search action and every text edit call shopShowApi, and a row tap opens
 * ShopIndexActivity. shopShowApi posts the query with the merchant number, and its callback passes
 * the parsed "shoplist" array to the adapter, using searchSeq to ignore replies to older requests.
 */
package com.albeza.albeza_shop.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.adapter.SearchResultAdapter;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.TradeShop;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.AllUtils;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.log.LogUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索结果界面
 */
public class SearchDetailActivity extends BaseActivity implements View.OnClickListener {

	private EditText tv_search;
	private ListView mListView;

	private SearchResultAdapter searchResultAdapter;

	private String merStatus;
	private String merchantNo;
	/**
	 * Count of search requests sent so far; each request keeps its own copy of the value to
	 * compare with when its reply arrives.
	 */
	private int searchSeq;

	@Override
	protected int getLayoutId() {

		return R.layout.activity_search_detail;
	}

	@Override
	protected void initView() {

		tv_search = (EditText) getViewById(R.id.et_search);

		mListView = (ListView) getViewById(R.id.search_detail_lv);
		searchResultAdapter = new SearchResultAdapter(mContext);
		mListView.setAdapter(searchResultAdapter);

	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void eventOnClick() {
		// Read from stored user data each time eventOnClick runs; the merchantNo read here is also
		// what the row-tap check uses later, since that handler does not read it again.
		merStatus = UserData.getUserDataInSP().getMerStatus();
		merchantNo = UserData.getUserDataInSP().getMerchantNo();
		// An empty merchant number gets the general dialog; a non-empty one gets the review dialog
		// for the current status. The early return leaves the search field and list without
		// listeners.
		if (!"4".equals(merStatus)) {
			if (TextUtils.isEmpty(merchantNo)) {
				AllUtils.showDialog(this);
			} else {
				AllUtils.showExamDialog(mContext, merStatus);
			}
			return;
		}
		tv_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					// 隐藏软键盘
					InputMethodManager imm = (InputMethodManager) tv_search.getContext()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					// Hides the keyboard using the window token of whichever view currently has
					// focus.
					imm.hideSoftInputFromWindow(mContext.getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					// Trimmed here, while afterTextChanged sends the raw text, so the same typed
					// query can be sent in both forms.
					String search_key = tv_search.getText().toString().trim();
					shopShowApi(search_key);

					LogUtils.d("TAG", "onEditorAction");
					return true;
				}
				return false;
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The status is read again on each tap, but merchantNo keeps the value read in
				// eventOnClick.
				merStatus = UserData.getUserDataInSP().getMerStatus();
				if (!"4".equals(merStatus)) {
					if (TextUtils.isEmpty(merchantNo)) {
						AllUtils.showDialog(getParent());
					} else {
						AllUtils.showExamDialog(mContext, merStatus);
					}
					return;
				}
				// The position indexes the adapter's data list directly. The shop id is turned
				// into a string by concatenation before it goes into the bundle.
				TradeShop tradeShop = searchResultAdapter.getDatas().get(position);
				Bundle bundle = new Bundle();
				bundle.putString("id", tradeShop.getId() + "");
				bundle.putString("phone", tradeShop.getPhone());
				bundle.putString("name", tradeShop.getShopkeeper());
				goActivity(ShopIndexActivity.class, bundle);
			}
		});
		tv_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// A request goes out on every edit, including an empty field. Responses arrive in
				// any order; only the reply to the latest request fills the list.
				shopShowApi(s.toString());
			}
		});
	}

	// 店铺搜索接口
	private void shopShowApi(String str) {
		// Pre-increment, so the first request gets 1. If requests 1, 2 and 3 go out and the reply
		// to 2 arrives after 3 was sent, 2 != 3 and that reply is dropped.
		final int seq = ++searchSeq;
		Map<String, String> params = ApiUtil.getParams();
		params.put("phoneOrName", str);
		params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
		OkHttpClientManager.postAsyn(ApiUtil.shop_search_url, params,
				new OkHttpClientManager.ResultCallback<String>() {
					@Override
					public void onError(
							Request request,
							Exception e) {
						// Errors are not checked against the sequence, so a failed older request
						// still shows the toast.
						showToast(getString(R.string.network_err));
					}

					@Override
					public void onResponse(
							String response) {
						// Logged before the staleness check, so dropped replies are logged too.
						LogUtils.d("TAG", "shop_search response = " + response);
						if (seq != searchSeq) {
							return;
						}
						Gson gson = new Gson();
						// The header is parsed with Gson first. On failure the server's message is
						// shown and the current list stays as it is.
						JsonHeader jsonHeader = gson.fromJson(response, JsonHeader.class);
						if (!jsonHeader.getHeader().getSucceed()) {
							showToast(jsonHeader.getHeader().getErrMsg());
							return;
						} else {
							try {
								// The body is parsed again with org.json. A missing "body" or
								// "shoplist" throws JSONException, which is printed, and the list
								// is left unchanged.
								JSONObject jsonObject = new JSONObject(response);
								JSONObject jsonBody = jsonObject.getJSONObject("body");
								JSONArray jsonArray = jsonBody.getJSONArray("shoplist");
								ArrayList<TradeShop> list = gson.fromJson(
										jsonArray.toString(),
										new TypeToken<ArrayList<TradeShop>>() {
										}.getType());
								searchResultAdapter.setList(list);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}, ApiUtil.shop_search_url);
	}

}
