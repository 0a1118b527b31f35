/*
 * Profit history shown as two tabs in a pager: income (ProfitInFragment) and withdrawals
 * (ProfitOutFragment). initView finds the views and creates both fragments. eventOnClick then
 * links an adapter and the tab indicator to the pager. That step needs mFragments filled first,
 * because the adapter returns array entries directly.
 */
package com.albeza.albeza_shop.activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.fragment.BaseFragment;
import com.albeza.albeza_shop.fragment.ProfitInFragment;
import com.albeza.albeza_shop.fragment.ProfitOutFragment;
import com.albeza.albeza_shop.view.SimpleViewPagerIndicator;

/**
 * 历史记录-收益
 */

public class RecordProfitActivity extends BaseActivity {
    private SimpleViewPagerIndicator mIndicator;
    private ViewPager mViewPager;
    private FragmentPagerAdapter mAdapter;

    private String[] mTitles = new String[]{"收入", "提现"};
    /**
     * Sized from mTitles, so each title has exactly one fragment at the same index.
     */
    private BaseFragment[] mFragments = new BaseFragment[mTitles.length];

    @Override
    protected int getLayoutId() {
        return R.layout.activity_record_profit;
    }

    @Override
    protected void initView() {
        mIndicator = (SimpleViewPagerIndicator) getViewById(R.id.books_tabs);
        mViewPager = (ViewPager) getViewById(R.id.books_pager);
        mFragments[0] = new ProfitInFragment();
        mFragments[1] = new ProfitOutFragment();
    }

    @Override
    protected void eventOnClick() {
        mIndicator.setTitles(mTitles);
        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public int getCount()
            {
                return mTitles.length;
            }

            @Override
            public Fragment getItem(int position)
            {
                // Returns the same instance each time; FragmentPagerAdapter calls getItem only
                // when no fragment exists yet for that position.
                return mFragments[position];
            }
        };
        mViewPager.setAdapter(mAdapter);
        // The indicator starts on the first tab, "收入".
        mIndicator.setViewPager(mViewPager, 0);
        // All three callbacks are empty, so page changes trigger no extra work here.
        mIndicator.setOnPageChangeListener(new SimpleViewPagerIndicator.PageChangeListener()
        {
            @Override
            public void onPageScrollStateChanged(int state)
            {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels)
            {
            }

            @Override
            public void onPageSelected(int position)
            {
            }
        });
    }

}
