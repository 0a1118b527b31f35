/*
 * Shows a grid of the AcqMerTypeEntity options handed over by the caller, with the entry at
 * itemIndex highlighted. It returns the tapped position as "itemIndex" through setResult. finish
 * is overridden so every exit plays the top-slide animations.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.adapter.TypeGirdSelectAdapter;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.AcqMerTypeEntity;
import com.albeza.albeza_shop.view.ScrollGridView;
import com.albeza.shop_library.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 商户列表筛选
 *
 */
public class MerChantSelectAct extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
	private TitleBar titlebar;
	private Intent mIntent;
	private ScrollGridView wareGridView;//商户列表
	private TypeGirdSelectAdapter girdAdapter;
	private ImageView ivDropDown;
	private View bottomView;
	private int itemIndex=0;
	private List<AcqMerTypeEntity> groupCodeList = new ArrayList<>();

	@Override
	public void eventOnClick() {

	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_mer_chant_sel;
	}

	@Override
	public void initView() {
		titlebar = (TitleBar)getViewById(R.id.titlebar);
		wareGridView = (ScrollGridView) this.getViewById(R.id.gv_type);
		ivDropDown = (ImageView) getViewById(R.id.iv_drop_down);
		bottomView = getViewById(R.id.bottom_view);
		// The caller must supply both itemIndex and groupCodeList in the extras, with the list
		// passed as a Serializable.
		itemIndex = getIntent().getExtras().getInt("itemIndex");
		groupCodeList = (List<AcqMerTypeEntity>) getIntent().getExtras().getSerializable("groupCodeList");
		girdAdapter = new TypeGirdSelectAdapter(mContext);
		wareGridView.setAdapter(girdAdapter);
		wareGridView.setOnItemClickListener(this);
		girdAdapter.setList(groupCodeList);
		// The highlight is applied after the list is set, so the index refers to this list.
		girdAdapter.setSelectItem(itemIndex);
	}


	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_drop_down:
				finish();
				break;
			case R.id.bottom_view:
				finish();
				break;
			default:
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		itemIndex=position;
		// The highlight is redrawn before finishing. The result carries only the position, which
		// the caller resolves against its own list.
		girdAdapter.setSelectItem(position);
		girdAdapter.notifyDataSetChanged();//动态改变选中背景色
		mIntent = new Intent();
		bundle = new Bundle();
		bundle.putInt("itemIndex", itemIndex);
		mIntent.putExtras(bundle);
		setResult(RESULT_OK,mIntent);
		finish();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void finish() {
		super.finish();
		// Called right after super.finish() so that the transition applies to every way this
		// screen closes.
		overridePendingTransition(R.anim.activity_top_in, R.anim.activity_top_out);
	}

}
