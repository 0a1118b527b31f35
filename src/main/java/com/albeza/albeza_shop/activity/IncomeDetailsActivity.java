/*
 * Shows a two-tab screen under a title bar, with each tab backed by one fragment in a ViewPager
 * and a tab indicator above the pager. initView builds both fragments into mFragments.
 * eventOnClick reads that array when it builds the pager adapter, so initView has to run first.
 */
package com.albeza.albeza_shop.activity;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.fragment.BaseFragment;
import com.albeza.albeza_shop.fragment.RebateFragment;
import com.albeza.albeza_shop.fragment.UseDetailsFragment;
import com.albeza.albeza_shop.view.SimpleViewPagerIndicator;
import com.albeza.shop_library.view.TitleBar;

public class IncomeDetailsActivity extends BaseActivity {

    private Context mContext;
    private TitleBar titleBar;
    private SimpleViewPagerIndicator mIndicator;
    private ViewPager mViewPager;
    /**
     * The tab titles. The length of this array sets both the page count and the size of
     * mFragments, so adding a tab means adding a title here and a fragment in initView.
     */
    private String[] mTitles = new String[]{"赠送明细", "使用明细"};
    private BaseFragment[] mFragments = new BaseFragment[mTitles.length];
    private FragmentPagerAdapter mAdapter;

    @Override
    protected void initView() {

        this.titleBar = (TitleBar) this.getViewById(com.albeza.albeza_kq_asb.R.id.title_bar);
        this.titleBar.setTitleText(getResources().getString(R.string.income_details));

        mIndicator = (SimpleViewPagerIndicator) getViewById(R.id.books_tabs);
        mViewPager = (ViewPager) getViewById(R.id.books_pager);


        // The slot order must match mTitles: index 0 is shown under the first title and index 1
        // under the second.
        mFragments[0] = new RebateFragment();
        mFragments[1] = new UseDetailsFragment();

    }

    @Override
    protected void eventOnClick() {

        mIndicator.setTitles(mTitles);
        // The adapter returns the same pre-built fragment instance for each position. getCount
        // follows mTitles, so a title with no fragment in its slot would make getItem return null.
        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public int getCount() {
                return mTitles.length;
            }

            @Override
            public Fragment getItem(int position) {
                return mFragments[position];
            }
        };
        mViewPager.setAdapter(mAdapter);

        // 设置关联的ViewPager
        mIndicator.setViewPager(mViewPager, 0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_record;
    }

}
