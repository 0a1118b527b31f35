/*
 * Shows a three-level province, city and district picker as a dialog and hands the chosen place
 * back through a callback. A caller goes through with(activity) and build(), then calls
 * start(callback). start loads the three shared lists from CityPickerUtils, sets up and shows the
 * dialog, and on confirm turns the three selected indices into a full address plus separate
 * province, city and district names for ResultCallBack.onSucceed.
 */
package com.albeza.albeza_shop.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import com.contrarywind.builder.SimpleOptionsPickerBuilder;
import com.contrarywind.listener.OnSimpleOptionsSelectListener;
import com.contrarywind.view.SimpleOptionsPickerView;
import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.Cityinfo;

import java.util.ArrayList;

public final class CityPickerTools {

    private SimpleOptionsPickerView pvOptions;
    /**
     * Index i holds the provinces; options2Items.get(i) holds the cities of province i.
     */
    private ArrayList<Cityinfo> options1Items;
    private ArrayList<ArrayList<Cityinfo>> options2Items;
    /**
     * options3Items.get(i).get(j) holds the districts of city j in province i; that list may be
     * empty.
     */
    private ArrayList<ArrayList<ArrayList<Cityinfo>>> options3Items;
    private Activity mContext;

    /**
     * Private, so instances come only from Builder, and only the activity is copied over.
     */
    private CityPickerTools(Builder builder) {
        this.mContext = builder.mContext;
    }

    /**
     * 创建一个构造者
     */
    public static Builder with(Activity context) {
        return new CityPickerTools.Builder(context);
    }

    /**
     * 开始选择
     */
    public void start(final ResultCallBack mResultCallBack) {
        // Fails before any data loading or dialog creation happens.
        if (mResultCallBack == null) {
            throw new IllegalStateException("===ResultCallBack is null,you can must implement.===");
        }
        //弹出选择器
        options1Items = CityPickerUtils.getOptions1Items(mContext);
        // Each getter calls initData, but the JSON is parsed only while a cached list is still
        // null, so these three calls parse at most once.
        options2Items = CityPickerUtils.getOptions2Items(mContext);
        options3Items = CityPickerUtils.getOptions3Items(mContext);
        pvOptions = new SimpleOptionsPickerBuilder(mContext, new OnSimpleOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = CityPickerUtils.getArea(options1, options2,options3);//完整地址
                // These helpers index the same static lists that the getters above filled, which
                // is why they work only after start has loaded them.
                String province = CityPickerUtils.getProvince(options1);//省
                String city = CityPickerUtils.getCity(options1, options2);//市
                String district = CityPickerUtils.getDistrict(options1,options2,options3);//区
                // district can be empty when the chosen city has no districts, and then address
                // has only two parts.
                mResultCallBack.onSucceed(tx, province, city, district);
            }
        }).setTitleText("城市选择")
                .setDividerColor(Color.GRAY)
                .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                .setTitleColor(Color.BLACK)
                .setSubmitColor(Color.RED)
                .setCancelColor(Color.RED)
                .setTitleBgColor(Color.WHITE)
                .setBgColor(mContext.getResources().getColor(R.color.gray_color))
                .setOutSideCancelable(false)
                .setContentTextSize(20)
                .isDialog(true)//弹出Dialog
                .build();
        // The lists are bound before show so that the dialog opens with all three columns filled.
        pvOptions.setPicker(options1Items, options2Items, options3Items);//三级选择器
        pvOptions.show();

    }

    /**
     * 建造者
     */
    public static class Builder {

        private Activity mContext;

        /**
         * The activity supplies the asset access, the resources and the host window for the
         * dialog.
         */
        public Builder(Activity context) {
            this.mContext = context;
        }

        /**
         * build方法
         */
        public CityPickerTools build() {
            return new CityPickerTools(this);
        }
    }

    /**
     * 数据返回接口
     */
    public interface ResultCallBack {

        /**
         * address joins the names with "-", for example "A-B-C", or "A-B" when there is no
         * district.
         */
        void onSucceed(String address, String province, String city, String area);

    }
}
