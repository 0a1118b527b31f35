/*
 * Shows two pages of records in a ViewPager driven by a tab indicator, one page per title, and
 * lets the user open a filter screen for the page in view. The title bar's right text opens
 * RecordDateActivity with the current page index, and an OK result under request code 107 is
 * passed on to the fragment of the page in view. Selecting any page but the first calls onShow on
 * the second fragment. Pending HTTP requests for the record URLs are cancelled when the activity
 * is destroyed.
 */
package com.albeza.albeza_shop.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.albeza.albeza_kq_asb.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.fragment.BaseFragment;
import com.albeza.albeza_shop.fragment.RecordFragment;
import com.albeza.albeza_shop.fragment.RecordGetFragment;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.view.SimpleViewPagerIndicator;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.view.TitleBar;

public class RecordActivity extends BaseActivity implements View.OnClickListener {
	private Context mContext;
	private TitleBar titleBar;
	private TextView rightTv;
	private TextView titleTv;
	private SimpleViewPagerIndicator mIndicator;
	private ViewPager mViewPager;
	/**
	 * Tab titles; their count sets the page count and the size of mFragments, and the title at
	 * index i labels mFragments[i].
	 */
	private String[] mTitles = new String[] { "收款记录", "到账记录" };
	/**
	 * Holds the fragment for each page; entries are replaced in instantiateItem so later calls
	 * reach the instance the ViewPager actually shows.
	 */
	private BaseFragment[] mFragments = new BaseFragment[mTitles.length];
	private FragmentPagerAdapter mAdapter;
	private PopupWindow popupWindow;
	/** 显示日期时间 */
	private static final int SHOW_DATAPICK = 0;
	/** 日期时间 */
	private static final int DATE_DIALOG_ID = 1;
	private RelativeLayout endTimeRl;
	private TextView endTimeTv;
	private RelativeLayout beginTimeRl;
	private TextView begintimeTv;
	@Override
	protected int getLayoutId() {
		return com.albeza.albeza_shop.R.layout.activity_record;
	}

	@Override
	protected void initView() {
		mContext = this;
		titleBar = (TitleBar) getViewById(R.id.title_bar);
		rightTv = (TextView) getViewById(com.albeza.albeza_shop.R.id.tv_right);
		titleBar.setShowRight(0);
		titleBar.setRightResource(com.albeza.albeza_shop.R.drawable.record_icon);
		titleTv = (TextView) getViewById(com.albeza.albeza_shop.R.id.tv_title);
		titleBar.setLeftResource(com.albeza.albeza_shop.R.drawable.titlebar_back_black_bg_select);
		titleBar.setBackgroundColor(mContext.getResources().getColor(com.albeza.albeza_shop.R.color.white));
		titleTv.setTextColor(mContext.getResources().getColor(com.albeza.albeza_shop.R.color.black));
		mIndicator = (SimpleViewPagerIndicator) getViewById(com.albeza.albeza_shop.R.id.books_tabs);
		mViewPager = (ViewPager) getViewById(com.albeza.albeza_shop.R.id.books_pager);
		// Order matters: index 0 must be a RecordFragment and index 1 a RecordGetFragment, because
		// onPageSelected casts entry 1 and the filter screen is told the page index.
		mFragments[0] = new RecordFragment();
		mFragments[1] = new RecordGetFragment();
	}

	@Override
	protected void eventOnClick() {
		rightTv.setOnClickListener(this);

		mIndicator.setTitles(mTitles);
		mAdapter = new FragmentPagerAdapter(getSupportFragmentManager())
		{
			@Override
			public int getCount()
			{
				return mTitles.length;
			}

			@Override
			public Fragment getItem(int position)
			{
				return mFragments[position];
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position)
			{
				// After the activity is recreated, the fragment manager may hand back an already
				// attached fragment rather than the one from getItem; storing it keeps mFragments
				// pointing at the live page.
				BaseFragment fragment = (BaseFragment) super.instantiateItem(container, position);
				mFragments[position] = fragment;
				return fragment;
			}
		};
		mViewPager.setAdapter(mAdapter);
		mIndicator.setViewPager(mViewPager, 0);
		mIndicator.setOnPageChangeListener(new SimpleViewPagerIndicator.PageChangeListener()
		{

			@Override
			public void onPageSelected(int position)
			{
				// With two pages, any position other than 0 is the second page, so entry 1 is
				// refreshed through onShow; the first page gets no call here.
				if (position!=0) {
					((RecordGetFragment)mFragments[1]).onShow();//调用fragment的方法  
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
			{
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state)
			{
				
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case com.albeza.albeza_shop.R.id.tv_right:
				Intent intent = new Intent(mContext,RecordDateActivity.class);
				// The filter screen reads "tag" to choose its filter sections: 0 for the first
				// page, 1 for the second.
				intent.putExtra("tag", mViewPager.getCurrentItem());
				startActivityForResult(intent, 107);
				overridePendingTransition(com.albeza.albeza_shop.R.anim.activity_top_in,
						com.albeza.albeza_shop.R.anim.activity_top_out);

				break;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtils.d(getClass().getName() + "--onActivityResult");
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 107:
					// getItem returns mFragments at the current index, so the filter result goes
					// to the page in view now.
					mAdapter.getItem(mViewPager.getCurrentItem()).onActivityResult(requestCode, resultCode, data);
					break;
			}
		}
	}

	@Override
    protected void onDestroy() {
        super.onDestroy();
        // Asks OkHttpClientManager to cancel requests made to each of these record URLs once the
        // screen is gone.
        OkHttpClientManager.cancel(ApiUtil.selectCollectionRecord_url);
        OkHttpClientManager.cancel(ApiUtil.selectCollectionRecordByParam_url);
        OkHttpClientManager.cancel(ApiUtil.selectCollectionRecordDetail_url);
        OkHttpClientManager.cancel(ApiUtil.selectQuerySettle_url);
        OkHttpClientManager.cancel(ApiUtil.selectQuerySettledDetail_url);
    }

}
