/*
 * Hosts three MerchantFragment pages, labelled one, two and three stars, in a tabbed pager; each
 * page gets its level ("1" to "3") through its arguments. The title bar's right button opens
 * MerAndTradeQuery with request code 108. Its search result is handed to the page on screen, after
 * which the tabs are hidden and swiping between pages is turned off.
 */
package com.albeza.albeza_shop.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.fragment.BaseFragment;
import com.albeza.albeza_shop.fragment.MerchantFragment;
import com.albeza.albeza_shop.view.NoSlidingViewPager;
import com.albeza.albeza_shop.view.SimpleViewPagerIndicator;
import com.albeza.shop_library.view.TitleBar;

/**
 *商户管理界面
 */
public class MyMerchantActivity extends BaseActivity {

	private TitleBar titleBar;
	private SimpleViewPagerIndicator mIndicator;
	private NoSlidingViewPager mViewPager;
	private FragmentPagerAdapter mAdapter;
	private Bundle bundle;
	private View indicatorLayout;

	private String[] mTitles = new String[]{
			"一星",
			"二星",
			"三星"
	};
	/**
	 * Same length as mTitles; the adapter's count comes from mTitles, so the two arrays must stay
	 * the same size.
	 */
	private BaseFragment[] mFragments = new BaseFragment[mTitles.length];

	@Override
	protected int getLayoutId() {
		return R.layout.activity_my_merchant;
	}

	@Override
	protected void initView() {
		titleBar = (TitleBar) getViewById(R.id.titleBar);
		mIndicator = (SimpleViewPagerIndicator) getViewById(R.id.books_tabs);
		mViewPager = (NoSlidingViewPager) getViewById(R.id.books_pager);
		indicatorLayout = getViewById(R.id.layout_indicator);
		mFragments[0] = new MerchantFragment();
		mFragments[1] = new MerchantFragment();
		mFragments[2] = new MerchantFragment();
		for(int i=0; i < mFragments.length; i++) {
			bundle = new Bundle();
			// Levels start at 1: index 0 gets "1" and index 2 gets "3".
			bundle.putString("level", (i+1)+"");
			mFragments[i].setArguments(bundle);
		}
	}

	@Override
	protected void eventOnClick() {
		titleBar.setRightBtnOnClickListener(new TitleBar.RightBtnOnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, MerAndTradeQuery.class);
				intent.putExtra("tag", "my_merchant");
				startActivityForResult(intent, 108);
			}
		});
		mIndicator.setTitles(mTitles);
		mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public Fragment getItem(int position) {
				return mFragments[position];
			}

			@Override
			public int getCount() {
				return mTitles.length;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// The fragment manager may return an existing fragment instead of the one from
				// getItem. Storing it keeps mFragments pointing at the fragment that is actually
				// attached, so later lookups reach the live page.
				BaseFragment fragment = (BaseFragment) super.instantiateItem(container, position);
				mFragments[position] = fragment;
				return fragment;
			}
		};
		mViewPager.setAdapter(mAdapter);
		mIndicator.setViewPager(mViewPager, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(data != null && resultCode == Activity.RESULT_OK){
			if(resultCode == Activity.RESULT_OK){
				if(requestCode == 108){
					// getItem returns the array entry for the current page, which instantiateItem
					// keeps up to date, so the result reaches the fragment on screen.
					Fragment fg= mAdapter.getItem(mViewPager.getCurrentItem());
					fg.onActivityResult(requestCode,resultCode, data);
                    //搜索的情况将viewpager的tab隐藏
					indicatorLayout.setVisibility(View.GONE);
					mViewPager.setEnbleSliding(false);
				}
			}
		}
	}
}
