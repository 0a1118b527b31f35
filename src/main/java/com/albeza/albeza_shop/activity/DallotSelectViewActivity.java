/*
 * Offers a single-choice list of dictionary entries passed in the launching bundle and returns the
 * chosen entry to the caller. initView reads the title, the caller's flag and the entry list, and
 * initData adds one CustomChooseView per entry, tagged with both its index and its value. A tap
 * marks that row as selected, and getChooseResult then puts the selected row's name, its value and
 * the flag into the result Intent and finishes.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.albeza.albeza_kq_asb.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.SelectSearchParamsRsBean;
import com.albeza.albeza_shop.view.CustomChooseView;
import com.albeza.shop_library.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class DallotSelectViewActivity extends BaseActivity implements View.OnClickListener {


    private TitleBar titleBar;
    private LinearLayout layout_content;
    private List<String> datas;
    /**
     * Sent back unchanged as "select_title", so the caller can tell which field the choice belongs
     * to.
     */
    private String intentFlag;
    private String mSysKeyType;

    private List<SelectSearchParamsRsBean.BodyBean.SelectSearchBean> sysDictLists;




    @Override
    protected void initView() {
        datas = new ArrayList<>();
        titleBar = (TitleBar) getViewById(R.id.title_bar);
        layout_content = (LinearLayout) getViewById(com.albeza.albeza_shop.R.id.layout_content);

        // Without a bundle, no rows are built and the screen stays empty.
        if(null != bundle){
            intentFlag = bundle.getString("intent_flag");
            mSysKeyType = bundle.getString("select_key", "");
            sysDictLists = (List<SelectSearchParamsRsBean.BodyBean.SelectSearchBean>) bundle.getSerializable("select_search_params");
            titleBar.setTiteTextView(bundle.getString("select_title", "选择"));
            initData();
        }
    }


    private void initData() {
        for (int i=0; i<sysDictLists.size(); i++){
            String mSysName = sysDictLists.get(i).getSys_name();
            String mSysValue = sysDictLists.get(i).getSys_value();

            CustomChooseView customChooseView = new CustomChooseView(mContext);
            customChooseView.setTitle(mSysName);
            // The plain tag holds the row index that onClick passes to singleSelect; the keyed tag
            // holds the value returned as sys_Value.
            customChooseView.setTag(i);
            customChooseView.setTag(com.albeza.albeza_shop.R.id.tag_dallot,mSysValue);
            customChooseView.setOnClickListener(this);
            layout_content.addView(customChooseView);
        }

    }

    /**
     * 单选操作
     *
     */
    private void singleSelect(int position) {
        // Leaves exactly one child selected: tapping index 2 of 4 sets child 2 to true and
        // children 0, 1 and 3 to false.
        for (int i = 0; i < layout_content.getChildCount(); i++) {
            CustomChooseView child = (CustomChooseView) layout_content.getChildAt(i);
            if (i == position) {
                child.setIsSelected(true);
            } else {
                child.setIsSelected(false);
            }
        }
    }


    @Override
    protected int getLayoutId() {
        return com.albeza.albeza_shop.R.layout.activity_dallot_selectview;
    }

    @Override
    protected void eventOnClick() {
    }

    @Override
    public void onClick(View v) {
        if(v.getTag() != null){
            singleSelect((int) v.getTag());
        }
        // Every tap finishes the screen with RESULT_OK; a view without a tag returns extras only
        // if some row was already selected.
        getChooseResult();
    }


    /**
     * 获取选中的结果
     */
    private void getChooseResult() {
        Intent intent = new Intent();
        // If no row is selected, the Intent carries no extras; if several were, the last one's
        // values are kept.
        for (int i = 0; i < layout_content.getChildCount(); i++) {
            CustomChooseView customChooseView = (CustomChooseView) layout_content.getChildAt(i);
            if (customChooseView.getIsSelected()) {
                intent.putExtra("select_title",intentFlag);
                intent.putExtra("sys_Name", customChooseView.getLeftTitle());
                intent.putExtra("sys_Value", (String) customChooseView.getTag(com.albeza.albeza_shop.R.id.tag_dallot));
            }
        }
        setResult(RESULT_OK, intent);
        finish();
    }
}
