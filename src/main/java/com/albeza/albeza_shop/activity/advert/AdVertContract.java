/*
 * Pairs a presenter that queries and downloads the launch advert with a BaseView that also
 * receives query failure messages.
 */
package com.albeza.albeza_shop.activity.advert;

import android.app.Activity;

import com.albeza.albeza_shop.activity.BaseView;
import com.albeza.albeza_shop.model.AdQueryRsBean;

public interface AdVertContract {
    interface Presenter {
        void AdQueryData(Activity mActivity);

        void toDownVideoData(AdQueryRsBean.DataBean advertBean);
    }

    interface View extends BaseView {
        void AdQueryDataFiled(String err);
    }

}
