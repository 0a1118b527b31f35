/*
 * Lets the user pick a merchant entry from a list passed in the launching intent, with an extra
 * random entry added, and returns the pick as an activity result. initView inserts the random
 * entry and reorders the list so the earlier choice sits at row 0 and is highlighted. The click
 * listener set in eventOnClick reads the tapped row from the adapter, maps it back to the caller's
 * tag numbering and finishes. Both methods share the reordered list and selectItem, so the click
 * mapping depends on the order initView produced.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.adapter.ChoseAcqMerchantAdapter;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.AcqMerTypeInfo;
import com.albeza.shop_library.log.LogUtils;

import java.util.List;

public class ChooseMerchantActivity extends BaseActivity {
    private ListView listView;
    private ChoseAcqMerchantAdapter mChoseAcqMerchantAdapter;
    private List<AcqMerTypeInfo.BodyEntity.DataEntity> mListAcqData;
    /**
     * Tag from the intent: -1 means no earlier choice, 0 the random entry, and values of 1 or more
     * index the list after the random entry is inserted at 1.
     */
    private int selectItem = -1;
    /**
     * Holds the chosen entry while it is removed and put back at row 0.
     */
    private AcqMerTypeInfo.BodyEntity.DataEntity mDataEntity;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_choose_merchant;
    }

    @Override
    protected void initView() {
        listView = (ListView) getViewById(R.id.chose_merchant_listview);
        mChoseAcqMerchantAdapter = new ChoseAcqMerchantAdapter(mContext);
        listView.setAdapter(mChoseAcqMerchantAdapter);
        // The received list is changed in place below, with entries inserted, removed and moved.
        mListAcqData = (List<AcqMerTypeInfo.BodyEntity.DataEntity>) getIntent().getSerializableExtra("list");
        //接收传过来的值
        selectItem = getIntent().getIntExtra("tag", -1);
        if (mListAcqData != null && mListAcqData.size() > 0) {
            // With no prior selection (tag -1) or a prior random pick (tag 0) the random entry goes
            // first, so index 0 is both the random entry and the default highlight.
            if (selectItem <= 0) {
                AcqMerTypeInfo.BodyEntity.DataEntity tempDataEntity = new AcqMerTypeInfo.BodyEntity.DataEntity();
                tempDataEntity.setAcqMerchantName(mContext.getString(R.string.random_ticket));
                tempDataEntity.setAcqMerchantNo("0");
                tempDataEntity.setDayQuota("9999999999");
                tempDataEntity.setPrice("0.00");
                mListAcqData.add(0, tempDataEntity);//添加随机进件的对象
            } else {
                AcqMerTypeInfo.BodyEntity.DataEntity tempDataEntity = new AcqMerTypeInfo.BodyEntity.DataEntity();
                tempDataEntity.setAcqMerchantName(mContext.getString(R.string.random_ticket));
                tempDataEntity.setAcqMerchantNo("0");
                tempDataEntity.setDayQuota("9999999999");
                tempDataEntity.setPrice("0.00");
                // With a prior selection the random entry is inserted at 1; if the incoming list
                // has a single element, index 1 is the end, which add still accepts.
                mListAcqData.add(1, tempDataEntity);//在位置1添加随机进件的对象
            }

        }
        // Every non-empty branch below replaces this selection; with a null or empty list it is
        // the only state set, and the adapter gets no list.
        mChoseAcqMerchantAdapter.setSelectItem(selectItem);
        if (mListAcqData != null && mListAcqData.size() > 0) {

            if (-1 == selectItem) {
                mChoseAcqMerchantAdapter.setSelectItem(0);//将第0个设置为选中
                mChoseAcqMerchantAdapter.setList(mListAcqData);
            } else {
                // With tag 1 the random entry was just inserted at index 1, so the name check
                // matches and the order stays [first item, random, ...], with the incoming first
                // item highlighted.
                if (1 == selectItem && TextUtils.equals(mContext.getString(R.string.random_ticket), mListAcqData.get(selectItem).getAcqMerchantName())) {
                    mChoseAcqMerchantAdapter.setSelectItem(0);

                } else if (selectItem >= 2) {
                    // Example: incoming [A,B,C] with tag 3 becomes [A,R,B,C] after the insert.
                    // Moving C to the front gives [C,A,R,B], which shifts R to index 2. R is
                    // dropped there and re-added at 1, giving [C,R,A,B].
                    mDataEntity = mListAcqData.get(selectItem);
                    mListAcqData.remove(selectItem);//删除已存在的select元素
                    mListAcqData.add(0, mDataEntity);//在0位置添加select元素
                    mChoseAcqMerchantAdapter.setSelectItem(0);

                    mListAcqData.remove(2);//删除原先添加的随机进件元素
                    AcqMerTypeInfo.BodyEntity.DataEntity tempDataEntity = new AcqMerTypeInfo.BodyEntity.DataEntity();
                    tempDataEntity.setAcqMerchantName(mContext.getString(R.string.random_ticket));
                    tempDataEntity.setAcqMerchantNo("0");
                    tempDataEntity.setDayQuota("9999999999");
                    tempDataEntity.setPrice("0.00");
                    mListAcqData.add(1, tempDataEntity);//位置1为随机进件元素

                } else {
                    // Reached with tag 0. The random entry is at index 0, so removing it and
                    // adding it back at 0 leaves the order unchanged.
                    mDataEntity = mListAcqData.get(selectItem);
                    mListAcqData.remove(selectItem);//删除已存在的select元素
                    mListAcqData.add(0, mDataEntity);//在0位置添加select元素
                    mChoseAcqMerchantAdapter.setSelectItem(0);
                }
                mChoseAcqMerchantAdapter.setList(mListAcqData);
            }
        } else {
            LogUtils.d("数据为空");
        }
    }

    @Override
    protected void eventOnClick() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mChoseAcqMerchantAdapter.setSelectItem(position);//设置能够改变颜色
                mChoseAcqMerchantAdapter.notifyDataSetChanged();
                Intent intent = new Intent();
                // Values come from the adapter's list, which is the reordered one, so they match
                // the row the user saw.
                intent.putExtra("text", mChoseAcqMerchantAdapter.getItem(position).getAcqMerchantNo());
                intent.putExtra("acqMerchantName", mChoseAcqMerchantAdapter.getItem(position).getAcqMerchantName());
                intent.putExtra("dayQuota", mChoseAcqMerchantAdapter.getItem(position).getDayQuota());
                //通过position的比较，判断传过来的tag是多少
                int tempPosition;
                // Maps the clicked row back to the tag scheme the caller sends in. Rows
                // 1..selectItem drop by one because the chosen item was moved to the front.
                // Example: selectItem 3, click row 2 gives selectFlag 1.
                // Row 0 holds the chosen item and returns its own tag.
                if (position <= selectItem && position > 0) {
                    tempPosition = position - 1;
                } else if (position == 0 && selectItem > 0) {
                    tempPosition = selectItem;
                } else {
                    tempPosition = position;
                }
                intent.putExtra("selectFlag", tempPosition);
                // The caller gets RESULT_OK with these extras in onActivityResult, and finishing
                // here closes the picker after one tap.
                setResult(RESULT_OK, intent);
                ChooseMerchantActivity.this.finish();
            }
        });
    }
}
