/*
 * Shows a merchant list passed in the intent one batch at a time, with the earlier choice or a
 * random entry pinned at the top, and returns the tapped entry. initView reads the extras, moves
 * any matching entry out of the list into mTempListAcqData2, and sets the batch size. It hides the
 * refresh text when the rest fits in one batch, then shows the batch starting at beforeStartIndex.
 * getmTempListAcqData builds each visible batch and advances startIndex, wrapping to the list
 * start, and tapping the refresh text calls it again. A tap returns the entry plus the batch
 * start, so reopening with that value shows the same batch.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.adapter.ChoseAcqMerchantAdapter;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.AcqMerTypeInfo;
import com.albeza.shop_library.log.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 分批循环显示进件列表，点击刷新显示下一批
 */

public class ChooseMerchantActivity2 extends BaseActivity {
    private ListView listView;
    private ChoseAcqMerchantAdapter mChoseAcqMerchantAdapter;
    private List<AcqMerTypeInfo.BodyEntity.DataEntity> mTempListAcqData;//要显示的集合
    /**
     * Batches are cut from this list. initView removes the pinned entry from it, and
     * getmTempListAcqData only reads it.
     */
    private List<AcqMerTypeInfo.BodyEntity.DataEntity> mListAcqData;//接收的进件列表

    private TextView txtRefresh;
    /**
     * These rows go above every batch: a copy of the earlier choice, the random entry, or nothing
     * when no entry matches acqMerchantNo.
     */
    private List<AcqMerTypeInfo.BodyEntity.DataEntity> mTempListAcqData2;//整理后的附加项，如随机进件，选中项
    private AcqMerTypeInfo.BodyEntity.DataEntity mDataEntity;

    private int selectItem = -1;
    private String acqMerchantNo;//接收的选中项的值
    private String groupCodeFlag;//判断是随机还是机具中
    /**
     * Recomputed after the pinned entry is removed, and batch bounds in getmTempListAcqData are
     * checked against the new value.
     */
    private int mListSize = -1;//进件列表的数量
    /**
     * Items per batch. With a pinned row a full page has seven rows: 1+6, 6+1, or 1+5 plus the
     * trailing random row.
     */
    private int defaultSize = 5;//默认5个显示，刚开始进入的时候
    /**
     * Start of the batch now on screen. It goes back with the result and is read from the intent
     * on the next launch.
     */
    private int beforeStartIndex = 0;//上一次显示的起始位置
    /**
     * Start of the next batch, advanced by each getmTempListAcqData call.
     */
    private int startIndex = 0;//统计队列的标准，从哪里开始进队列


    @Override
    protected int getLayoutId() {
        return R.layout.activity_choose_merchant;
    }

    @Override
    protected void initView() {
        txtRefresh = (TextView) getViewById(R.id.txt_refresh_merchantname);
        listView = (ListView) getViewById(R.id.chose_merchant_listview);
        mChoseAcqMerchantAdapter = new ChoseAcqMerchantAdapter(mContext);
        listView.setAdapter(mChoseAcqMerchantAdapter);
        mListAcqData = (List<AcqMerTypeInfo.BodyEntity.DataEntity>) getIntent().getSerializableExtra("list");
        //接收传过来的值
        selectItem = getIntent().getIntExtra("tag", -1);
        acqMerchantNo = getIntent().getStringExtra("acqMerchantNo");
        groupCodeFlag = getIntent().getStringExtra("GroupCodeFlag");
        beforeStartIndex = getIntent().getIntExtra("beforeStartIndex", 0);
        mTempListAcqData = new ArrayList<>();
        mTempListAcqData2 = new ArrayList<>();
        // The thresholds below compare this size before any entry is removed.
        mListSize = mListAcqData.size();

        // Outside the default group a match is pinned and the batch holds 6. At most 7 items means
        // at most 6 remain after removal, which fit in one batch. With no match nothing is pinned
        // and the batch stays 5.
        if (!TextUtils.equals(groupCodeFlag, "defaultGroupCode")) {//判断是随机还是机具中
            for (int j = 0; j < mListSize; j++) {
                if (TextUtils.equals(acqMerchantNo, mListAcqData.get(j).getAcqMerchantNo())) {
                    if (mListSize <= 7) {
                        txtRefresh.setVisibility(View.GONE);
                    }
                    AcqMerTypeInfo.BodyEntity.DataEntity tempDataEntity = new AcqMerTypeInfo.BodyEntity.DataEntity();
                    tempDataEntity.setAcqMerchantName(mListAcqData.get(j).getAcqMerchantName());
                    tempDataEntity.setAcqMerchantNo(mListAcqData.get(j).getAcqMerchantNo());
                    tempDataEntity.setDayQuota(mListAcqData.get(j).getDayQuota());
                    tempDataEntity.setPrice(mListAcqData.get(j).getPrice());
                    mTempListAcqData2.add(tempDataEntity);

                    defaultSize = 6;
                    // Breaking right after the removal matters because the loop bound is the old
                    // size, so further steps could read past the new end.
                    mListAcqData.remove(j);//删除列表中已存在的被选择项

                    break;//不用在遍历，跳出循环
                }
            }
        } else {
            // Default group with an earlier choice: the choice is pinned, a batch holds 5, and
            // getmTempListAcqData appends the random entry. At most 6 items leaves at most 5 after
            // removal.
            if (-1 != selectItem) {
                for (int j = 0; j < mListSize; j++) {
                    if (TextUtils.equals(acqMerchantNo, mListAcqData.get(j).getAcqMerchantNo())) {
                        if (mListSize <= 6) {
                            txtRefresh.setVisibility(View.GONE);
                        }
                        AcqMerTypeInfo.BodyEntity.DataEntity tempDataEntity = new AcqMerTypeInfo.BodyEntity.DataEntity();
                        tempDataEntity.setAcqMerchantName(mListAcqData.get(j).getAcqMerchantName());
                        tempDataEntity.setAcqMerchantNo(mListAcqData.get(j).getAcqMerchantNo());
                        tempDataEntity.setDayQuota(mListAcqData.get(j).getDayQuota());
                        tempDataEntity.setPrice(mListAcqData.get(j).getPrice());
                        mTempListAcqData2.add(tempDataEntity);

                        defaultSize = 5;
                        mListAcqData.remove(j);//删除列表中已存在的被选择项

                        break;//不用在遍历，跳出循环
                    }
                }
            } else {//随机进件，原来没选
                // With no earlier choice the random entry is pinned and nothing is removed, so up
                // to 6 items fit in one batch of 6.
                if (mListSize <= 6) {
                    txtRefresh.setVisibility(View.GONE);
                }
                AcqMerTypeInfo.BodyEntity.DataEntity tempDataEntity = new AcqMerTypeInfo.BodyEntity.DataEntity();
                tempDataEntity.setAcqMerchantName(mContext.getString(R.string.random_ticket));
                tempDataEntity.setAcqMerchantNo("0");
                tempDataEntity.setDayQuota("9999999999");
                tempDataEntity.setPrice("0.00");
                mTempListAcqData2.add(tempDataEntity);//添加随机进件项

                defaultSize = 6;
            }
        }

        mListSize = mListAcqData.size();

        // Resuming here shows the batch that was on screen when the last result was returned.
        startIndex = beforeStartIndex;//从上一次显示的起始位置开始
        mChoseAcqMerchantAdapter.setList(getmTempListAcqData());
        // Row 0 is the pinned row whenever one exists.
        mChoseAcqMerchantAdapter.setSelectItem(0);
    }


    @Override
    protected void eventOnClick() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mChoseAcqMerchantAdapter.setSelectItem(position);//设置能够改变颜色
                mChoseAcqMerchantAdapter.notifyDataSetChanged();
                Intent intent = new Intent();//根据显示的位置取得进件号，回调到页面
                intent.putExtra("text", mChoseAcqMerchantAdapter.getItem(position).getAcqMerchantNo());
                intent.putExtra("acqMerchantName", mChoseAcqMerchantAdapter.getItem(position).getAcqMerchantName());
                intent.putExtra("dayQuota", mChoseAcqMerchantAdapter.getItem(position).getDayQuota());
                //通过position的比较，判断传过来的tag是多少
                int tempPosition;
                // Rows 1 up to selectItem shift down by one, and other rows keep their position.
                // Example: with selectItem 2, row 1 gives 0 and row 4 gives 4.
                if (position <= selectItem && position > 0) {
                    tempPosition = position - 1;
                } else {
                    tempPosition = position;
                }
                intent.putExtra("selectFlag", tempPosition);//回传去除选中项后的位置


                // The last getmTempListAcqData call set this, so it names the batch on screen, not
                // the next one.
                intent.putExtra("beforeStartIndex", beforeStartIndex);//回传上一次开始显示的位置

                setResult(RESULT_OK, intent);
                ChooseMerchantActivity2.this.finish();
            }
        });

        txtRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap refills the same mTempListAcqData list with the following batch.
                mChoseAcqMerchantAdapter.setList(getmTempListAcqData());
            }
        });
    }


    //说明：
    //1、当起始下标+默认值>列表大小，取起始下标到列表末尾，再从下标0补足差值，下次从差值处开始；
    //2、当起始下标+默认值==列表大小，取到列表末尾，下次从0开始；
    //3、当起始下标+默认值<列表大小，从起始下标取默认值个，下次从结束位置开始；
    //4、有选中项且属于随机进件时，最后添加一个随机进件项
    private List<AcqMerTypeInfo.BodyEntity.DataEntity> getmTempListAcqData() {
        // The same list object is cleared and refilled on every call.
        mTempListAcqData.clear();
        mTempListAcqData.addAll(mTempListAcqData2);//先把选中项，也就是预留项放进去

        // When refresh is hidden the whole list fits, so it is added in full and startIndex and
        // beforeStartIndex stay unchanged.
        if (txtRefresh.getVisibility() == View.VISIBLE) {//根据显示的数量分别进行
            //记录本次的起始位置
            beforeStartIndex = startIndex;
            int startTeam = startIndex;
            // endTeam is exclusive.
            int endTeam = startTeam + defaultSize;//根据结束位置确定循环的次数，也就是结束的位置
            int fillNum = 0;//需要从头补足的数量
            List<AcqMerTypeInfo.BodyEntity.DataEntity> dataEntities = null;


            // Wraparound example: size 8, start 5, batch 6 gives rows 5..7 and then 0..2, with the
            // next start at 3. The fill is read from index 0 and stops before startTeam, so no
            // item repeats within one batch.
            if (endTeam > mListSize) {
                // With startTeam 0 the fill is empty, fillNum stays 0, and the next batch restarts
                // at 0.
                int tempChaNum = Math.min(endTeam - mListSize, startTeam);
                fillNum = tempChaNum;
                endTeam = mListSize;
                dataEntities = new ArrayList<>();
                LogUtils.d("---------------------数据不够 startIndex=" + 0 + ";tempChaNum=" + tempChaNum);
                for (int i = 0; i < tempChaNum; i++) {//从头取出不足的元素先放到元素容器中
                    dataEntities.add(mListAcqData.get(i));
                }
                LogUtils.d("---------------------数据不够，开始来凑");
            } else if (endTeam < mListSize) {//列表还没有显示到末尾
                fillNum = -1;
            }

            LogUtils.d("---------------------startIndex=" + startTeam + "endIndex=" + endTeam);
            for (int i = startTeam; i < endTeam; i++) {//进行初步集合放进去
                mTempListAcqData.add(mListAcqData.get(i));
            }
            //缺几位的时候就，就操作fillNum，有几位就吧几位放到尾部


            if (fillNum > 0) {
                LogUtils.d("---------------------数据不够，开始拼接到最后");
                mTempListAcqData.addAll(mTempListAcqData.size(), dataEntities);//遍历完之后在尾部添尾部
                startIndex = fillNum;//设置后一次循环的起始位置
            } else if (fillNum == 0) {
                startIndex = fillNum;//设置后一次循环的起始位置
            } else {
                // Example: size 20, start 5, batch 5 shows rows 5..9, and the next batch starts at
                // 10.
                startIndex = endTeam;
            }
        } else {
            mTempListAcqData.addAll(mListAcqData);
        }

        // The random entry is added after the batch, so it is the last row, and it is added
        // whether or not a match was pinned.
        if (-1 != selectItem && TextUtils.equals(groupCodeFlag, "defaultGroupCode")) {//属于随机进件的时候才添加随机进件项
            AcqMerTypeInfo.BodyEntity.DataEntity tempDataEntity = new AcqMerTypeInfo.BodyEntity.DataEntity();
            tempDataEntity.setAcqMerchantName(mContext.getString(R.string.random_ticket));
            tempDataEntity.setAcqMerchantNo("0");
            tempDataEntity.setDayQuota("9999999999");
            tempDataEntity.setPrice("0.00");
            mTempListAcqData.add(mTempListAcqData.size(), tempDataEntity);//在列表尾部添加随机数据
        }
        return mTempListAcqData;
    }

}
