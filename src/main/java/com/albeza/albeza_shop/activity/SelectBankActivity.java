/*
 * Shows the bank branch list passed in the "list" extra, narrows it as the user types, and returns
 * the tapped branch to the caller. initView reads the extra. eventOnClick builds the BankAdapter,
 * fills it and attaches it, then wires the text filter and the item click. A tap finishes the
 * screen with result code 100, with the chosen BankInfo.Body under "tag".
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.adapter.BankAdapter;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.BankInfo;

import java.util.List;

/**
 * 选择开户行支行类
 */
public class SelectBankActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private ListView listView;
	private EditText branchEt;
	private BankAdapter adapter;
	private BankInfo.Body bankInfo;
	private List<BankInfo.Body> bankList; // 接收银行数据列表
	private Intent intent;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_select_branch;
	}

	@Override
	protected void initView() {
		branchEt = (EditText) getViewById(R.id.et_zh);
		listView = (ListView) getViewById(R.id.lv_select_branch);

		Log.d("bank", "SelectBankActivity");

		Bundle b = getIntent().getExtras();
		if (b != null) {
			bankList = (List<BankInfo.Body>) b.getSerializable("list");
		}
	}

	@Override
	protected void eventOnClick() {
		adapter = new BankAdapter(this);

		// With a null or empty list the adapter is never attached, so the list stays blank. Typing
		// still runs the filter on the unattached adapter.
		if (bankList != null && bankList.size() > 0) {
			adapter.setAllList(bankList);
			adapter.addAll(bankList);
			listView.setAdapter(adapter);
		}

		listView.setOnItemClickListener(this);

		branchEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Both branches run the filter; empty input is passed as "".
				if (!TextUtils.isEmpty(s)) {
					adapter.getFilter().filter(s);
				} else {
					adapter.getFilter().filter("");
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// getItemAtPosition goes through the adapter, so the position refers to the rows the
		// adapter currently reports.
		bankInfo = (BankInfo.Body) parent.getItemAtPosition(position);
		adapter.getFilter().filter("*");
		intent = new Intent();
		intent.putExtra("tag", bankInfo);

		// Uses result code 100 rather than RESULT_OK, so the caller has to test for 100.
		setResult(100, intent);
		finish();
	}

}
